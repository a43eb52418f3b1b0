/*
 * String constants, each prefixed with "RiverSDK.", for SDK settings such as version, debug mode,
 * store, orientation, floating view, logo, publish platform and deep link. The final class holds
 * nothing else.
 */
package com.lanrato.riversdk.core.model;

public final class MetaDataKey {

    public static final String SDK_VERSION = "RiverSDK.Version";     // SDK-Version
    public static final String DEBUG_MODE = "RiverSDK.DebugMode";   // Debug Mode

    public static final String SLD = "RiverSDK.SLD";
    public static final String STORE = "RiverSDK.Store";          // 计费渠道
    public static final String PID = "RiverSDK.Pid";
    public static final String SHOW_FLOAT_VIEW = "RiverSDK.ShowFloatView";
    public static final String IS_LANDSCAPE = "RiverSDK.IsLandscape";                 //游戏竖屏/横屏
    public static final String CLOSEBTN_STATUS_LABEL = "RiverSDK.LoginClose"; // 关闭按钮状态标识
    public static final String HIDE_SDKLOGO = "RiverSDK.HideSDKLogo";
    public static final String PUBLISH_PLATFORM = "RiverSDK.PublishPlatform";
    public static final String DEEPLINK = "RiverSDK.DeepLink";               //DeepLink
}
