// Stand-in for the River passport server's core paths: the version check and the install report.
package riverserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * "/passport/check_version" answers the latest app version the server holds (latestVersion, set
 * by whoever publishes one; 1, the app's own versionCode, to begin with).
 * "/passport/install_info" checks the sign MD5(gameId + gameCode + timeStamp + secretKey) with
 * the game's secret key and records the install.
 */
public final class CoreRoutes {

    /** The game's secret key, the config's SECRETKEY. */
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    public static volatile int latestVersion = 1;

    /** Every accepted install report, with its parameters. */
    public static final List<Map<String, String>> installs = new CopyOnWriteArrayList<>();

    private CoreRoutes() {
    }

    public static void register() {
        RiverServer.route("/passport/check_version", params ->
                RiverServer.ok("", new JSONObject().put("version", latestVersion)));
        RiverServer.route("/passport/install_info", params -> {
            String sign = Accounts.md5(params.get("gameId") + params.get("gameCode") + params.get("timeStamp") + SECRET_KEY);
            if (!sign.equals(params.get("sign"))) {
                return RiverServer.fail("sign error");
            }
            installs.add(new HashMap<>(params));
            return RiverServer.ok("install recorded", null);
        });
    }
}
