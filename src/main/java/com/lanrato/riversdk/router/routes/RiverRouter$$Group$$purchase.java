/*
 * Route group for "purchase": loadInto registers one CUSTOM_SERVICE route that maps
 * /purchase/analyze to PurchaseAnalyzeHandlerImpl.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.core.purchase.dao.PurchaseAnalyzeHandlerImpl;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.template.IRouteGroup;

import java.util.Map;

public class RiverRouter$$Group$$purchase implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteInfo> atlas) {
    // The map key equals the RouteInfo's own path, so a lookup by path finds this entry.
    atlas.put("/purchase/analyze", RouteInfo.build(RouteType.CUSTOM_SERVICE, PurchaseAnalyzeHandlerImpl.class, "/purchase/analyze", "purchase", null));
  }
}
