/*
 * Process-wide singleton holding the current user's session, role and app-state values in memory,
 * with LoginDao as persistent storage behind it. Most getters fall back to loginDao when the field
 * is empty or at its sentinel, but only after init has stored an application context. Before that,
 * reads return the in-memory values and writes are never persisted. Some setters only change
 * memory while others also write through to loginDao. resetUserInformation clears the session
 * fields and the stored real-time login data, and clearInfo adds resets of the deep-link and
 * first-run flags.
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;

import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.login.model.UserType;

public class UserInformation {

    public static final String TAG = "UserInformation";

    private volatile static UserInformation instance;
    /**
     * Zero-length array used only as the monitor for the double-checked creation in getInstance.
     */
    private static byte[] lock = new byte[0];

    /**
     * Set once by init to the application context. Every loginDao read or write below requires it
     * to be non-null.
     */
    private Context context;
    private boolean isInit = false;
    private UserType userType = null;

    private boolean loginStatus = false;
    private String userId = "";
    private String gameToken = "";   // 登录时游戏动态参数
    private String loginToken = "";   // SDK动态token
    private String loginTimeStamp = "";   // 登录时间戳


    private boolean isBind = false;
    private String bingingUser = "";
    private String loginAccount = "";
    private String serverId = "";       // 服务器ID
    private String roleName = "";       // 角色名
    private String roleId = "";         // 角色ID
    private String roleLevel = "";      // 角色等级
    private String appLanguage = "";
    /**
     * 0 means "not loaded", so getAppLocale rereads storage while the value is 0.
     */
    private int appLocale = 0;
    private String thirdPlatform = "";  //第三方登录的平台名称
    /**
     * -1 means "not loaded". clearInfo sets 0, which stops further reloads.
     */
    private int firstRunFlag = -1;  //首次运行标记    -1为初始值
    private int deeplinkFlag = -1;  //deeplink 是否激活成功标记    -1为初始值
    private String deepLinkURL = ""; //deeplinkURL


    private LoginDao loginDao;

    /**
     * resetUserInformation runs before loginDao is created, so here it only sets defaults and
     * clears no stored data.
     */
    private UserInformation() {
        resetUserInformation();
        loginDao = new LoginDao();
    }

    public static UserInformation getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserInformation();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first non-null context is kept. Later calls with another context do not replace it.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        if (loginDao == null) {
            loginDao = new LoginDao();
        }
        if (!isInit){
        }
    }

    /**
     * Sets the session fields to null, not "", and userType to NULL_TYPE. The storage-backed
     * getters then refill from loginDao. appLanguage, appLocale, thirdPlatform and the flags stay
     * untouched.
     */
    public void resetUserInformation() {
        this.userType = UserType.NULL_TYPE;
        this.loginStatus = false;

        this.loginAccount = null;
        this.userId = null;
        this.bingingUser = null;
        this.isBind = false;
        this.gameToken = null;
        this.loginToken = null;
        this.loginTimeStamp = null;
        this.serverId = null;
        this.roleId = null;
        this.roleName = null;
        this.roleLevel = null;
        if (loginDao != null && context != null) {
            loginDao.clearRealtimeLoginData(context);
        }
    }


    /**
     * Reloads only when the field is null. After a reset it holds NULL_TYPE, so the stored type is
     * not read again unless setCurUserType(null) is called first.
     */
    public UserType getCurUserType() {
        if (userType == null && loginDao != null && context != null) {
            userType = loginDao.getCurUserType(context);
        }
        return userType;
    }

    public void setCurUserType(UserType userType) {
        this.userType = userType;
    }

    /**
     * Once a context exists, every call reads storage and overwrites the field, so a value from
     * setLoginStatus is not what this returns unless it was also stored elsewhere.
     */
    public boolean getLoginStatus() {
        if (loginDao != null && context != null) {
            loginStatus = loginDao.getLoginStatus(context);
        }
        return loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * Lazy pattern used by the string getters below: an empty or null field is loaded from
     * loginDao once, and later calls return the cached value.
     */
    public String getUserId() {
        if (StringVerifyUtil.isEmpty(userId) && loginDao != null && context != null) {
            userId = loginDao.getUserId(context);
        }
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBingingUser() {
        return bingingUser;
    }

    public void setBingingUser(String bingingUser) {
        this.bingingUser = bingingUser;
    }

    public String getLoginAccount() {
        if (StringVerifyUtil.isEmpty(loginAccount) && loginDao != null && context != null) {
            loginAccount = loginDao.getLoginAccount(context);
        }
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    /**
     * Like getLoginStatus, this rereads storage on every call once a context exists.
     */
    public boolean isBind() {
        if (loginDao != null && context != null) {
            isBind = loginDao.isBind(context);
        }

        return isBind;
    }

    /**
     * Writes through to storage, unlike setUserId and the other session setters, which only change
     * memory.
     */
    public void setBind(boolean isBind) {
        this.isBind = isBind;
        if (loginDao != null && context != null) {
            loginDao.setIsBind(context, isBind);
        }
    }

    /**
     * Falls back to loginDao.getLoginToken, the same stored value that getLoginToken reads.
     */
    public String getGameToken() {
        if (StringVerifyUtil.isEmpty(gameToken) && loginDao != null && context != null) {
            gameToken = loginDao.getLoginToken(context);
        }
        return gameToken;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public String getLoginToken() {
        if (StringVerifyUtil.isEmpty(loginToken) && loginDao != null && context != null) {
            loginToken = loginDao.getLoginToken(context);
        }
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getLoginTimeStamp() {
        if (StringVerifyUtil.isEmpty(loginTimeStamp) && loginDao != null && context != null) {
            loginTimeStamp = loginDao.getLoginTimeStamp(context);
        }
        return loginTimeStamp;
    }

    public void setLoginTimeStamp(String loginTimeStamp) {
        this.loginTimeStamp = loginTimeStamp;
    }

    public String getServerId() {
        if (StringVerifyUtil.isEmpty(serverId) && loginDao != null && context != null) {
            serverId = loginDao.getServerId(context);
        }
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }


    public String getRoleName() {
        if (StringVerifyUtil.isEmpty(roleName) && loginDao != null && context != null) {
            roleName = loginDao.getRoleName(context);
        }
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        if (StringVerifyUtil.isEmpty(roleId) && loginDao != null && context != null) {
            roleId = loginDao.getRoleId(context);
        }
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        if (StringVerifyUtil.isEmpty(roleLevel) && loginDao != null && context != null) {
            roleLevel = loginDao.getRoleLevel(context);
        }
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getAppLanguage() {
        if (StringVerifyUtil.isEmpty(appLanguage) && loginDao != null && context != null) {
            appLanguage = loginDao.getAppLanguage(context);
        }
        return appLanguage;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
        if (loginDao != null && context != null) {
            loginDao.setAppLanguage(context, appLanguage);
        }
    }

    /**
     * Example: if storage also holds 0, each call asks loginDao again, since 0 never counts as
     * loaded.
     */
    public int getAppLocale() {
        if (0 == appLocale && loginDao != null && context != null) {
            appLocale = loginDao.getAppLocale(context);
        }
        return appLocale;
    }

    public void setAppLocale(int appLocale) {
        this.appLocale = appLocale;
        if (loginDao != null && context != null) {
            loginDao.setAppLocale(context, appLocale);
        }
    }

    public String getThirdPlatform() {
        if (StringVerifyUtil.isEmpty(thirdPlatform) && loginDao != null && context != null) {
            thirdPlatform = loginDao.getThridPlatform(context);
        }
        return thirdPlatform;
    }

    public void setThirdPlatform(String thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
        if (loginDao != null && context != null) {
            loginDao.setThridPlatform(context, thirdPlatform);
        }
    }

    /**
     * Loads once from getFirstLoginFlag while the field is -1. Any stored value other than -1 is
     * then cached.
     */
    public int getFirstRunFlag() {
        if (firstRunFlag == -1 && loginDao != null && context != null) {
            firstRunFlag = loginDao.getFirstLoginFlag(context);
        }
        return firstRunFlag;
    }

    public void setFirstRunFlag(int firstRunFlag) {
        this.firstRunFlag = firstRunFlag;
        if (loginDao != null && context != null) {
            loginDao.setFirstLoginFlag(context, firstRunFlag);
        }
    }

    public int getDeeplinkFlag() {
        if (deeplinkFlag == -1 && loginDao != null && context != null) {
            deeplinkFlag = loginDao.getDeeplinkFlag(context);
        }
        return deeplinkFlag;
    }

    /**
     * Persists using the passed context, not the field, so it can write before init, but it still
     * needs loginDao.
     */
    public void setDeeplinkFlag(Context context, int deeplinkFlag) {
        this.deeplinkFlag = deeplinkFlag;
        if (loginDao != null && context != null) {
            loginDao.setDeeplinkFlag(context, deeplinkFlag);
        }
    }

    public String getDeepLinkURL() {
        if (StringVerifyUtil.isEmpty(deepLinkURL) && loginDao != null && context != null) {
            deepLinkURL = loginDao.getDeeplinkUrl(context);
        }
        return deepLinkURL;
    }

    public void setDeepLinkURL(Context context, String deepLinkURL) {
        this.deepLinkURL = deepLinkURL;
        if (loginDao != null && context != null) {
            loginDao.setDeeplinkUrl(context, deepLinkURL);
        }
    }

    /**
     * Clears the session first. deepLinkURL is not touched by resetUserInformation, so the check
     * below sees its cached value.
     */
    public void clearInfo(Context context) {
        resetUserInformation();

        // Only when no deep-link URL is cached are the flag and URL stored as 0 and "". A known
        // URL keeps its flag. The first-run flag is then always set to 0.
        if(StringVerifyUtil.isEmpty(deepLinkURL)){
            setDeeplinkFlag(context ,0);
            setDeepLinkURL(context, "");
        }
        setFirstRunFlag(0);
    }

}
