package com.lanrato.riversdk.router.template;

import com.lanrato.riversdk.router.annotation.model.RouteInfo;

import java.util.Map;

public interface IServicesGroup {

    /**
     * Load services to input
     * @param services
     */
    void loadInto(Map<String, RouteInfo> services);
}
