/*
 * Root index for the core module: maps the group name "purchase" to the group class that loads its
 * routes.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.router.template.IRouteGroup;
import com.lanrato.riversdk.router.template.IRouteRoot;

import java.util.Map;

public class RiverRouter$$Root$$core implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("purchase", RiverRouter$$Group$$purchase.class);
  }
}
