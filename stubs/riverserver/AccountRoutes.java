// Stand-in for the River passport server's account paths: register, login, guest, auto, third-party and migrate-code login, logout, role report.
package riverserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the River passport server's account paths: register, account login, guest login
 * per device id, auto login with user id + token, third-party login (platform "fb"/"gp"/"tw" and
 * its user id), migrate-code login, logout and the role report. Every login answers the data of
 * Accounts.login.
 */
public final class AccountRoutes {

    /** The last role each user reported (serverCode, roleId, roleName), by user id. */
    public static final Map<String, JSONObject> ROLES = new ConcurrentHashMap<>();

    private AccountRoutes() {
    }

    public static void register() {
        RiverServer.route("/passport/register", p -> {
            String account = p.get("account");
            String pwd = p.get("pwd");
            if (isEmpty(account) || isEmpty(pwd)) {
                return RiverServer.fail("Account and password are required");
            }
            synchronized (AccountRoutes.class) {
                if (Accounts.byAccount(account) != null) {
                    return RiverServer.fail("This account already exists");
                }
                Accounts.Account a = Accounts.create();
                a.account = account;
                a.pwd = pwd;
                return RiverServer.ok("Register success", Accounts.login(a));
            }
        });
        RiverServer.route("/passport/login", p -> {
            Accounts.Account a = Accounts.byAccount(p.get("account"));
            if (a == null || !a.pwd.equals(p.get("pwd"))) {
                return RiverServer.fail("Wrong account or password");
            }
            return RiverServer.ok("Login success", Accounts.login(a));
        });
        RiverServer.route("/passport/guest_login", p -> {
            String device = p.get("device");
            if (isEmpty(device)) {
                return RiverServer.fail("No device id");
            }
            synchronized (AccountRoutes.class) {
                Accounts.Account a = Accounts.byDevice(device);
                if (a == null) {
                    a = Accounts.create();
                    a.device = device;
                }
                return RiverServer.ok("Login success", Accounts.login(a));
            }
        });
        RiverServer.route("/passport/auto_login", p -> {
            Accounts.Account a = Accounts.withToken(p.get("userId"), p.get("token"));
            if (a == null) {
                return RiverServer.fail("Your login has expired. Please log in again");
            }
            return RiverServer.ok("Login success", Accounts.login(a));
        });
        RiverServer.route("/passport/third_login", p -> {
            String platform = p.get("platform");
            String platformId = p.get("platformId");
            if (!("fb".equals(platform) || "gp".equals(platform) || "tw".equals(platform)) || isEmpty(platformId)) {
                return RiverServer.fail("Third-party login failed");
            }
            synchronized (AccountRoutes.class) {
                Accounts.Account a = Accounts.byPlatform(platform, platformId);
                if (a == null) {
                    a = Accounts.create();
                    a.platformIds.put(platform, platformId);
                    a.platformNames.put(platform, p.getOrDefault("name", ""));
                }
                return RiverServer.ok("Login success", Accounts.login(a));
            }
        });
        RiverServer.route("/passport/migrate_login", p -> {
            Accounts.Account a = Accounts.byMigrateCode(p.get("migrateCode"));
            if (a == null || a.pwd == null || !a.pwd.equals(p.get("pwd"))) {
                return RiverServer.fail("Wrong migrate code or password");
            }
            return RiverServer.ok("Login success", Accounts.login(a));
        });
        RiverServer.route("/passport/logout", p -> {
            Accounts.Account a = Accounts.withToken(p.get("userId"), p.get("token"));
            if (a != null) {
                a.token = null;
            }
            return RiverServer.ok("Logout success", null);
        });
        RiverServer.route("/passport/report_role", p -> {
            String userId = p.get("userId");
            if (Accounts.withToken(userId, p.get("token")) == null) {
                return RiverServer.fail("Not logged in");
            }
            ROLES.put(userId, new JSONObject()
                    .put("serverCode", p.getOrDefault("serverCode", ""))
                    .put("roleId", p.getOrDefault("roleId", ""))
                    .put("roleName", p.getOrDefault("roleName", "")));
            return RiverServer.ok("Report success", null);
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
