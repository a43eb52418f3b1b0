package com.lanrato.riversdk.router.annotation.model;

/**
 * What a route leads to. A CUSTOM_SERVICE route leads to an IServices implementation, created
 * once and shared.
 */
public enum RouteType {
    CUSTOM_SERVICE
}
