/*
 * Service index for the core module: keys a RouteInfo by a fully qualified interface name,
 * pointing at the same implementation, path and group as the purchase route group.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.core.purchase.dao.PurchaseAnalyzeHandlerImpl;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.template.IServicesGroup;

import java.util.Map;

public class RiverRouter$$Serivces$$core implements IServicesGroup {
  @Override
  public void loadInto(Map<String, RouteInfo> services) {
    services.put("com.lanrato.riversdk.core.purchase.utils.PurchaseAnalyzeHandler", RouteInfo.build(RouteType.CUSTOM_SERVICE, PurchaseAnalyzeHandlerImpl.class, "/purchase/analyze", "purchase", null));
  }
}
