package com.lanrato.riversdk.router.annotation.model;

/**
 * One route as the generated classes register it: its type, the class it leads to, its path and
 * group, and an extra value the generator may attach (null for every route here).
 */
public class RouteInfo {

    private RouteType type;
    private Class<?> destination;
    private String path;
    private String group;
    private Object extra;

    public RouteInfo() {
    }

    public static RouteInfo build(RouteType type, Class<?> destination, String path, String group, Object extra) {
        RouteInfo routeInfo = new RouteInfo();
        routeInfo.setType(type);
        routeInfo.setDestination(destination);
        routeInfo.setPath(path);
        routeInfo.setGroup(group);
        routeInfo.extra = extra;
        return routeInfo;
    }

    public RouteType getType() {
        return type;
    }

    public void setType(RouteType type) {
        this.type = type;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public void setDestination(Class<?> destination) {
        this.destination = destination;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public String toString() {
        return "RouteInfo{type=" + type + ", destination=" + destination + ", path='" + path
                + "', group='" + group + "'}";
    }
}
