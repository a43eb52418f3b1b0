// Stand-in for the River web servers' pages (the user centre, FAQ, recharge, terms, privacy,
// find-password and direct-login pages under /web/). Each page is plain HTML; its script reaches
// the SDK through the injected object "sdkCtrl" and its entry callNativeMethod(name, jsonText).
package riverserver;

import java.util.Map;

public final class PageRoutes {

    private PageRoutes() {
    }

    public static void register() {
        RiverServer.route("/web/account", PageRoutes::account);
        RiverServer.route("/web/dir_login", PageRoutes::dirLogin);
        RiverServer.route("/web/recharge", params -> page("Recharge",
                "<button onclick=\"call('startPayPage',{way:'googlePay'})\">Google Play</button>"
                        + "<button onclick=\"call('startPayPage',{way:'thridType'})\">Other ways</button>"
                        + "<button onclick=\"call('closeWebview',{})\">Close</button>", ""));
        RiverServer.route("/web/faq", params -> page("FAQ",
                "<h3>How do I bind my account?</h3><p>Open the user centre and choose a platform to bind.</p>"
                        + "<h3>I lost my password.</h3><p>Use the find-password page on the login screen.</p>", ""));
        RiverServer.route("/web/service", params -> page("Terms of Service",
                "<p>By playing you agree to these terms of service.</p>", ""));
        RiverServer.route("/web/privacy", params -> page("Privacy Policy",
                "<p>We keep the account data the game needs and nothing more.</p>", ""));
        RiverServer.route("/web/find_pwd", params -> page("Find Password",
                "<p>Enter the e-mail address of your account and we will send you a new password.</p>", ""));
        // The privacy dialog's Accept runs callJavascriptMethod("showNextProtocol", ""): with no
        // further terms to show, the page confirms through viewProtocolFinish.
        RiverServer.route("/web/install_services", params -> page("Install Services",
                "<p>To play, please accept the terms of service and the privacy policy.</p>",
                "function callJavascriptMethod(name, params) {"
                        + " if (name == 'showNextProtocol') { call('viewProtocolFinish', {accept: 1}); } }"));
    }

    /** The user centre of the user whose id and current token are given. */
    private static Object account(Map<String, String> params) {
        Accounts.Account a = Accounts.withToken(params.get("userId"), params.get("token"));
        if (a == null) {
            return page("User Centre", "<p>Please log in again.</p>", "");
        }
        return page("User Centre",
                "<p>User id: " + escape(a.userId) + "</p><pre id=\"info\"></pre>"
                        + "<button onclick=\"call('bindAccount',{type:'gp',callback:'onPageInfo'})\">Bind Google</button>"
                        + "<button onclick=\"call('bindAccount',{type:'fb',callback:'onPageInfo'})\">Bind Facebook</button>"
                        + "<button onclick=\"call('switchAccount',{type:'fb',callback:'onPageInfo'})\">Switch to Facebook</button>"
                        + "<button onclick=\"call('copyText',{content:'" + escape(a.userId) + "'})\">Copy user id</button>"
                        + "<button onclick=\"call('openBrowser',{url:location.origin+'/web/faq',appendParams:1,loginDir:1})\">FAQ</button>"
                        + "<button onclick=\"call('startPayPage',{way:'thridType'})\">Recharge</button>"
                        + "<button onclick=\"call('logout',{})\">Log out</button>"
                        + "<button onclick=\"call('closeWebview',{})\">Close</button>",
                "function onPageInfo(answer) {"
                        + " document.getElementById('info').textContent = answer.msg + '\\n' + JSON.stringify(answer.data, null, 1); }"
                        + " window.onload = function () { call('initPageInfo', {callback: 'onPageInfo'}); };");
    }

    /** Signs the user in on the web site, then goes on to the forward address. */
    private static Object dirLogin(Map<String, String> params) {
        Accounts.Account a = Accounts.withToken(params.get("userId"), params.get("token"));
        String forward = params.getOrDefault("forward", "");
        if (a == null) {
            return page("Sign In", "<p>Sign-in failed, please log in again.</p>", "");
        }
        String next = forward.startsWith("http://") || forward.startsWith("https://")
                ? "<p><a href=\"" + escape(forward) + "\">Continue</a></p>" : "";
        return page("Sign In", "<p>Signed in as " + escape(a.userId) + ".</p>" + next, "");
    }

    private static String page(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title><script>"
                + "function call(name, params) { if (window.sdkCtrl) { sdkCtrl.callNativeMethod(name, JSON.stringify(params)); } }"
                + script + "</script></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
