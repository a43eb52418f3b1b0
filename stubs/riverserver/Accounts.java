// Stand-in for the River servers' account store (part of the server stand-in).
package riverserver;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The server stand-in's account store, shared by AccountRoutes and BindRoutes: every account by
 * user id, with its name and password, guest device, bound platform ids and names, migrate code,
 * and the token of its last login.
 */
public final class Accounts {

    public static final class Account {
        public final String userId;
        public String account;
        public String pwd;
        public String device;
        public String token;
        public String timeStamp;
        public final String migrateCode;
        /** Bound platforms ("gp", "fb", "tw") to their ids and names. */
        public final Map<String, String> platformIds = new ConcurrentHashMap<>();
        public final Map<String, String> platformNames = new ConcurrentHashMap<>();

        Account(String userId) {
            this.userId = userId;
            this.migrateCode = "MG" + userId;
        }
    }

    private static final AtomicLong NEXT_ID = new AtomicLong(100000);
    private static final Map<String, Account> BY_ID = new ConcurrentHashMap<>();

    private Accounts() {
    }

    public static Account create() {
        Account account = new Account(String.valueOf(NEXT_ID.incrementAndGet()));
        BY_ID.put(account.userId, account);
        return account;
    }

    public static Account byUserId(String userId) {
        return userId == null ? null : BY_ID.get(userId);
    }

    public static Account byAccount(String name) {
        for (Account a : BY_ID.values()) {
            if (name != null && name.equals(a.account)) {
                return a;
            }
        }
        return null;
    }

    public static Account byDevice(String device) {
        for (Account a : BY_ID.values()) {
            if (device != null && device.equals(a.device) && a.account == null) {
                return a;
            }
        }
        return null;
    }

    public static Account byPlatform(String platform, String platformId) {
        for (Account a : BY_ID.values()) {
            if (platformId != null && platformId.equals(a.platformIds.get(platform))) {
                return a;
            }
        }
        return null;
    }

    public static Account byMigrateCode(String code) {
        for (Account a : BY_ID.values()) {
            if (a.migrateCode.equals(code)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Logs the account in: a new token and timestamp, and the login data the SDK reads
     * (userId, account, token, timeStamp, sign = MD5 of userId + token + timeStamp, migrateCode,
     * and the bind states and names).
     */
    public static JSONObject login(Account a) throws Exception {
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.timeStamp = String.valueOf(System.currentTimeMillis());
        return bindInfo(a)
                .put("userId", a.userId)
                .put("account", a.account == null ? "" : a.account)
                .put("token", a.token)
                .put("timeStamp", a.timeStamp)
                .put("sign", md5(a.userId + a.token + a.timeStamp))
                .put("migrateCode", a.migrateCode);
    }

    /** The bind states ("1" bound, "0" not) and names, under the keys the SDK reads. */
    public static JSONObject bindInfo(Account a) throws Exception {
        return new JSONObject()
                .put("IS_BIND_GP", a.platformIds.containsKey("gp") ? "1" : "0")
                .put("IS_BIND_FB", a.platformIds.containsKey("fb") ? "1" : "0")
                .put("IS_BIND_TW", a.platformIds.containsKey("tw") ? "1" : "0")
                .put("GP_NAME", a.platformNames.getOrDefault("gp", ""))
                .put("FB_NAME", a.platformNames.getOrDefault("fb", ""))
                .put("TW_NAME", a.platformNames.getOrDefault("tw", ""));
    }

    /** The account whose user id and current token are both given, or null. */
    public static Account withToken(String userId, String token) {
        Account a = byUserId(userId);
        return a != null && a.token != null && a.token.equals(token) ? a : null;
    }

    public static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
