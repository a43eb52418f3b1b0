/*
 * Static constants naming the game, product and region codes plus keys for third-party services.
 */
package com.lanrato.riversdk.core.config;

public class SDKConfig {

    /**
     * Blank finals assigned in the static block below; having no initializer at declaration, they
     * are not compile-time constants, so other classes read them at run time instead of inlining
     * them.
     */
    public static final String GAMECODE;
    public static final String PRODUCTID;

    public static final String LOCATION;

    public static final String USER_MODE;

    public static final String LANGUAGE;

    public static final String SECRETKEY = "YOUR_SECRET_KEY";
    public static final String PASSPORTKEY = "YOUR_PASSPORT_KEY";

    public static final String PTCODE;

    public static final String CHARTBOOST_APP_ID = "";
    public static final String CHARTBOOST_APP_SIGNATURE = "";
    public static final String APPFLYER_KEY = "YOUR_APPSFLYER_DEV_KEY";
    public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String ADWORDS_APP_ID = "";
	public static final String ADWORDS_APP_INSTALL_VALUE = "0.00";
	public static final String ADWORDS_APP_INSTALL_LABEL = "";
	public static final String ADWORDS_PURCHASE_LABEL = "";
	public static final String GA_USER_ID = "";

    public static final String INMOBI_APP_ID = "";

    static {
        // Runs once when the class is initialized; each blank final above must be assigned here
        // exactly once or compilation fails.
        GAMECODE = "gymc";
        PRODUCTID = "125";
        LOCATION = "";
        LANGUAGE = "0";
        USER_MODE = "1";
        PTCODE = "global";
    }
}
