package com.lanrato.riversdk.global.model;

import java.util.List;

/**
 * The data part of the user centre's JS answer (serialized with Gson): the bind state of every
 * platform and the direct-login URL.
 */
public class BindInfo {

    private List<PlatBindInfo> bind_info;
    private String loginPath;

    public void setBind_info(List<PlatBindInfo> bind_info) {
        this.bind_info = bind_info;
    }

    public void setLoginPath(String loginPath) {
        this.loginPath = loginPath;
    }
}
