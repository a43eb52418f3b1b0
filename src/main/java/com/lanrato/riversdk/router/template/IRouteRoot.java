package com.lanrato.riversdk.router.template;

import java.util.Map;

/**
 * The root of one module: maps each group name to the class that registers that group's routes.
 */
public interface IRouteRoot {

    /**
     * Load the groups of this module into input
     *
     * @param routes input, group name -> group class
     */
    void loadInto(Map<String, Class<? extends IRouteGroup>> routes);
}
