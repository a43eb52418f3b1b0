/*
 * Static, process-wide routing registries: group names to group loader classes, route paths to
 * RouteInfo, service keys to RouteInfo, and service classes to their created service objects.
 */
package com.lanrato.riversdk.router.core;

import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.template.IRouteGroup;
import com.lanrato.riversdk.router.template.IServices;

import java.util.HashMap;
import java.util.Map;

public class RouterCenter {

    //key 为group value 为对应的IRouteGroup实现类
    public static Map<String, Class<? extends IRouteGroup>> groupsIndex = new HashMap<>();
    //key 为路由path value 为RouteInfo
    public static Map<String, RouteInfo> routes = new HashMap<>();
    //存放对应的服务对象的MAP
    public static Map<Class, IServices> services = new HashMap<>();
    //ActionService group 服务的key value的class具体服务实现的对象的class需要通过反射获取实放到services中
    public static Map<String, RouteInfo> servicesIndex = new HashMap<>();


    /**
     * Empties all four registries, so every later lookup finds nothing until the maps are loaded
     * again.
     */
    public static void clear(){
        routes.clear();
        groupsIndex.clear();
        services.clear();
        servicesIndex.clear();
    }
}
