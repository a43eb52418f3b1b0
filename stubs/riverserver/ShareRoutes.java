// Stand-in for the River Facebook-apps server's share record.
package riverserver;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Server stand-in: the social app host's share record ("/fbapps/share"). A role's share (id,
 * serverId, roleId, roleName, platform "facebook" or "kakao") by the account logged in with userId
 * and token is recorded under a new share id, when its sign is the MD5 of userId + id + serverId +
 * roleId + time + the share key.
 */
public final class ShareRoutes {

    /** The share key the SDK signs with: the value GlobalSDKApi hands to FacebookShare and KakaoShare. */
    private static final String SHARE_KEY = "YOUR_SHARE_SECRET_KEY";

    private static final AtomicLong NEXT_SHARE = new AtomicLong(1);

    /** The shares recorded, in order. */
    public static final List<JSONObject> RECORDED = new CopyOnWriteArrayList<>();

    private ShareRoutes() {
    }

    public static void register() {
        RiverServer.route("/fbapps/share", ShareRoutes::share);
    }

    private static JSONObject share(Map<String, String> params) throws Exception {
        String userId = params.get("userId");
        if (Accounts.withToken(userId, params.get("token")) == null) {
            return RiverServer.fail("Please log in before sharing");
        }
        String sign = Accounts.md5(userId + params.get("id") + params.get("serverId") + params.get("roleId")
                + params.get("time") + SHARE_KEY);
        if (!sign.equals(params.get("sign"))) {
            return RiverServer.fail("Invalid sign");
        }
        String platform = params.get("platform");
        if (!"facebook".equals(platform) && !"kakao".equals(platform)) {
            return RiverServer.fail("Unknown platform");
        }
        String roleId = params.get("roleId");
        if (roleId == null || roleId.isEmpty()) {
            return RiverServer.fail("No role given");
        }
        JSONObject record = new JSONObject()
                .put("shareId", String.valueOf(NEXT_SHARE.getAndIncrement()))
                .put("platform", platform)
                .put("id", params.get("id"))
                .put("serverId", params.get("serverId"))
                .put("roleId", roleId)
                .put("roleName", params.get("roleName"));
        RECORDED.add(record);
        return RiverServer.ok("Share recorded", record);
    }
}
