// Stand-in for the River passport server's bind and unbind paths.
package riverserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Server stand-in: binding and unbinding a third-party platform ("gp", "fb", "tw") for the account
 * logged in with userId and token. A platform id bound to another account is refused; binding again
 * replaces the account's earlier id of that platform. Both answer the account's bind states and names.
 */
public final class BindRoutes {

    private static final Map<String, String> PLATFORMS = new HashMap<>();

    static {
        PLATFORMS.put("gp", "Google");
        PLATFORMS.put("fb", "Facebook");
        PLATFORMS.put("tw", "Twitter");
    }

    private BindRoutes() {
    }

    public static void register() {
        RiverServer.route("/passport/bind", BindRoutes::bind);
        RiverServer.route("/passport/unbind", BindRoutes::unbind);
    }

    private static synchronized JSONObject bind(Map<String, String> params) throws Exception {
        Accounts.Account account = Accounts.withToken(params.get("userId"), params.get("token"));
        if (account == null) {
            return RiverServer.fail("Your login has expired, please log in again");
        }
        String platform = params.get("platform");
        if (!PLATFORMS.containsKey(platform)) {
            return RiverServer.fail("Unknown platform");
        }
        String platformId = params.get("platformId");
        if (platformId == null || platformId.isEmpty()) {
            return RiverServer.fail("No " + PLATFORMS.get(platform) + " account given");
        }
        Accounts.Account holder = Accounts.byPlatform(platform, platformId);
        if (holder != null && holder != account) {
            return RiverServer.fail("This " + PLATFORMS.get(platform) + " account is already bound to another game account");
        }
        account.platformIds.put(platform, platformId);
        String name = params.get("name");
        account.platformNames.put(platform, name == null ? "" : name);
        return RiverServer.ok("Bound successfully", Accounts.bindInfo(account));
    }

    private static synchronized JSONObject unbind(Map<String, String> params) throws Exception {
        Accounts.Account account = Accounts.withToken(params.get("userId"), params.get("token"));
        if (account == null) {
            return RiverServer.fail("Your login has expired, please log in again");
        }
        String platform = params.get("platform");
        if (!PLATFORMS.containsKey(platform)) {
            return RiverServer.fail("Unknown platform");
        }
        if (account.platformIds.remove(platform) == null) {
            return RiverServer.fail("No " + PLATFORMS.get(platform) + " account is bound");
        }
        account.platformNames.remove(platform);
        return RiverServer.ok("Unbound successfully", Accounts.bindInfo(account));
    }
}
