// Stand-in for the River pay server's paths: order ids and deliveries.
package riverserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The server stand-in's pay paths (on GlobalUrlConstant.getPayHost(), "/pay/"):
 * "order" gives a logged-in user (userId with the token of its last login) a counted order id for
 * the product asked; "deliver" delivers an order once, when the store's purchase data name that
 * order (as developer payload) and its product. A second delivery of the same order is refused.
 */
public final class PurchaseRoutes {

    /** One order: its user and product, and whether it has been delivered. */
    public static final class Order {
        public final String orderId;
        public final String userId;
        public final String productId;
        public volatile boolean delivered;

        Order(String orderId, String userId, String productId) {
            this.orderId = orderId;
            this.userId = userId;
            this.productId = productId;
        }
    }

    private static final AtomicLong NEXT_ORDER = new AtomicLong(0);
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();

    private PurchaseRoutes() {
    }

    public static void register() {
        RiverServer.route("/pay/order", PurchaseRoutes::order);
        RiverServer.route("/pay/deliver", PurchaseRoutes::deliver);
    }

    /** The order with this id, or null. */
    public static Order order(String orderId) {
        return orderId == null ? null : ORDERS.get(orderId);
    }

    private static Object order(Map<String, String> params) throws Exception {
        String productId = params.get("productId");
        if (Accounts.withToken(params.get("userId"), params.get("token")) == null) {
            return RiverServer.fail("please log in first");
        }
        if (productId == null || productId.isEmpty()) {
            return RiverServer.fail("productId is empty");
        }
        Order order = new Order("RV" + NEXT_ORDER.incrementAndGet(), params.get("userId"), productId);
        ORDERS.put(order.orderId, order);
        return RiverServer.ok("success", new JSONObject().put("orderId", order.orderId).put("productId", productId));
    }

    private static Object deliver(Map<String, String> params) throws Exception {
        Order order = order(params.get("orderId"));
        if (order == null) {
            return RiverServer.fail("no such order");
        }
        JSONObject purchase;
        try {
            purchase = new JSONObject(params.get("purchaseData"));
        } catch (Exception e) {
            return RiverServer.fail("bad purchase data");
        }
        if (!order.orderId.equals(purchase.optString("developerPayload")) || !order.productId.equals(purchase.optString("productId"))) {
            return RiverServer.fail("the purchase does not match the order");
        }
        synchronized (order) {
            if (order.delivered) {
                return RiverServer.fail("the order has been delivered");
            }
            order.delivered = true;
        }
        return RiverServer.ok("success", new JSONObject().put("orderId", order.orderId).put("productId", order.productId));
    }
}
