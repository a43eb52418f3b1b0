package com.lanrato.riversdk.router.template;

import com.lanrato.riversdk.router.annotation.model.RouteInfo;

import java.util.Map;

public interface IRouteGroup {

    /**
     * Load routes to input
     *
     * @param atlas input
     */
    void loadInto(Map<String, RouteInfo> atlas);

}
