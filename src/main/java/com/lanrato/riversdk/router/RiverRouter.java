package com.lanrato.riversdk.router;

import android.app.Application;
import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.core.NavigationCallback;
import com.lanrato.riversdk.router.core.RouterCenter;
import com.lanrato.riversdk.router.core.model.Card;
import com.lanrato.riversdk.router.template.IRouteGroup;
import com.lanrato.riversdk.router.template.IRouteRoot;
import com.lanrato.riversdk.router.template.IServices;
import com.lanrato.riversdk.router.template.IServicesGroup;
import com.lanrato.riversdk.router.utils.Constant;

/**
 * Finds routes and services in the classes the route generator wrote into router.routes.
 * init loads the root (group name -> group class) and the services index (interface name ->
 * RouteInfo) of the "core" module into RouterCenter; a group's routes are loaded on first use.
 * A service is created once, given the application context through init, and kept in
 * RouterCenter.services under its implementation class, so both lookups answer the same object.
 */
public class RiverRouter {

    private static final String TAG = Constant.TAG + "RiverRouter";

    /**
     * The module whose generated classes init loads: RiverRouter$$Root$$core and
     * RiverRouter$$Serivces$$core.
     */
    private static final String MODULE_NAME = "core";

    private static volatile RiverRouter instance = null;

    private Context mContext;

    private RiverRouter() {
    }

    public static RiverRouter getInstance() {
        if (instance == null) {
            synchronized (RiverRouter.class) {
                if (instance == null) {
                    instance = new RiverRouter();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the generated root and services classes of the module into RouterCenter. A class that
     * cannot be loaded is logged and leaves its map as it was.
     */
    public synchronized void init(Application application) {
        mContext = application;
        String rootClassName = Constant.ROUTE_ROOT_PAKCAGE + Constant.DOT + Constant.SDK_NAME
                + Constant.SEPARATOR + Constant.SUFFIX_ROOT + Constant.SEPARATOR + MODULE_NAME;
        String servicesClassName = Constant.ROUTE_ROOT_PAKCAGE + Constant.DOT + Constant.SDK_NAME
                + Constant.SEPARATOR + Constant.SUFFIX_SERIVCES + Constant.SEPARATOR + MODULE_NAME;
        try {
            IRouteRoot root = (IRouteRoot) Class.forName(rootClassName).getConstructor().newInstance();
            root.loadInto(RouterCenter.groupsIndex);
        } catch (Exception e) {
            LogHelper.e(TAG, "load " + rootClassName + " error: " + e);
        }
        try {
            IServicesGroup services = (IServicesGroup) Class.forName(servicesClassName).getConstructor().newInstance();
            services.loadInto(RouterCenter.servicesIndex);
        } catch (Exception e) {
            LogHelper.e(TAG, "load " + servicesClassName + " error: " + e);
        }
        LogHelper.i(TAG, "init groups=" + RouterCenter.groupsIndex.keySet()
                + " services=" + RouterCenter.servicesIndex.keySet());
    }

    /**
     * Answers the service registered for the given interface, or null when none is registered or
     * it cannot be created.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T navigation(Class<? extends T> service) {
        RouteInfo routeInfo = RouterCenter.servicesIndex.get(service.getName());
        if (routeInfo == null) {
            LogHelper.w(TAG, "no service registered for " + service.getName());
            return null;
        }
        try {
            return (T) getService(routeInfo);
        } catch (Exception e) {
            LogHelper.e(TAG, "create service " + routeInfo.getDestination() + " error: " + e);
            return null;
        }
    }

    /**
     * Finds the card's route (loading the route's group on first use), fills the card from it and
     * answers the service of a CUSTOM_SERVICE route. The callback hears onFound and onSuccess, or
     * notFound when the path is unknown, or error when the service cannot be created. The request
     * code is for routes that open an activity, which this module has none of.
     */
    public synchronized Object navigation(Context context, Card card, int requestCode, NavigationCallback callback) {
        RouteInfo routeInfo = findRoute(card);
        if (routeInfo == null) {
            LogHelper.w(TAG, "route not found: path=" + card.getPath() + " group=" + card.getGroup());
            if (callback != null) {
                callback.notFound(card);
            }
            return null;
        }
        card.setType(routeInfo.getType());
        card.setDestination(routeInfo.getDestination());
        card.setGroup(routeInfo.getGroup());
        if (callback != null) {
            callback.onFound(card);
        }

        Object result = null;
        if (routeInfo.getType() == RouteType.CUSTOM_SERVICE) {
            try {
                IServices service = getService(routeInfo);
                card.setServices(service);
                result = service;
            } catch (Exception e) {
                LogHelper.e(TAG, "create service " + routeInfo.getDestination() + " error: " + e);
                if (callback != null) {
                    callback.error(e.toString());
                }
                return null;
            }
        }
        if (callback != null) {
            callback.onSuccess(card);
        }
        return result;
    }

    /**
     * Empties RouterCenter; a later init fills it again.
     */
    public synchronized void destroy() {
        LogHelper.i(TAG, "destroy");
        RouterCenter.clear();
    }

    private RouteInfo findRoute(Card card) {
        RouteInfo routeInfo = RouterCenter.routes.get(card.getPath());
        if (routeInfo != null) {
            return routeInfo;
        }
        Class<? extends IRouteGroup> groupClass = RouterCenter.groupsIndex.get(card.getGroup());
        if (groupClass == null) {
            return null;
        }
        try {
            IRouteGroup group = groupClass.getConstructor().newInstance();
            group.loadInto(RouterCenter.routes);
            // A group is loaded once: its routes now sit in RouterCenter.routes.
            RouterCenter.groupsIndex.remove(card.getGroup());
            LogHelper.i(TAG, "group " + card.getGroup() + " loaded");
        } catch (Exception e) {
            LogHelper.e(TAG, "load group " + card.getGroup() + " error: " + e);
            return null;
        }
        return RouterCenter.routes.get(card.getPath());
    }

    private IServices getService(RouteInfo routeInfo) throws Exception {
        Class<?> destination = routeInfo.getDestination();
        IServices service = RouterCenter.services.get(destination);
        if (service == null) {
            service = (IServices) destination.getConstructor().newInstance();
            service.init(mContext);
            RouterCenter.services.put(destination, service);
            LogHelper.i(TAG, "service " + service.getName() + " created");
        }
        return service;
    }
}
