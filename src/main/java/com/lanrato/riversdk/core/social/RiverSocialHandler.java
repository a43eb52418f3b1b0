/*
 * Routes social-center requests to per-platform SocialHandler implementations that are loaded by
 * reflection from class names. The static block fixes the platform-to-class list, and the
 * singleton's constructor runs init, which instantiates each class and fills the shared
 * HANDLER_MAP. showSocialCenter remembers the requested SocialAction, and onActivityResult and
 * dispose later use that stored action to pick the same platform's handler. Those two methods
 * therefore do nothing until showSocialCenter has accepted an action.
 */
package com.lanrato.riversdk.core.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.social.actions.SocialAction;
import com.lanrato.riversdk.core.social.listener.SocialListener;
import com.lanrato.riversdk.core.social.model.SocialPlatformInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * =====================
 * @Description
 *
 * SOCIAL 对外的APIS
 * =====================
 */
public class RiverSocialHandler {
    private static final String TAG = "RiverSocialHandler";

    public static final String FACEBOOK_FULL_CLASS_PATH = "";
    public static final String TWITTER_FULL_CLASS_PATH = "";
    public static final String LINE_FULL_CLASS_PATH = "";
    public static final String KAKAO_FULL_CLASS_PATH = "";
    /**
     * Fully qualified names that init loads with Class.forName; a platform gets a handler only
     * when its named class can be loaded and instantiated.
     */
    public static final String NAVER_FULL_CLASS_PATH = "com.lanrato.riversdk.functions.naver.handler.NaverSocialHandler";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile RiverSocialHandler instance;

    /**
     * Last action accepted by showSocialCenter; it decides which handler receives activity results
     * and dispose.
     */
    private SocialAction socialAction;
    /**
     * Static and keyed by platform; a value is null when reflection failed, and ConfigHelper
     * treats such platforms as unavailable.
     */
    protected static final Map<SocialPlatformInfo.Platform, SocialHandler> HANDLER_MAP = new HashMap<>();
    /**
     * A list of pairs keeps init's loading order, from FACEBOOK through NAVER.
     */
    protected static final List<Pair<SocialPlatformInfo.Platform, String>> HANDLER_CLASS_LIST = new ArrayList<>();

    static {
        HANDLER_CLASS_LIST.add(new Pair<>(SocialPlatformInfo.Platform.FACEBOOK, FACEBOOK_FULL_CLASS_PATH));
        HANDLER_CLASS_LIST.add(new Pair<>(SocialPlatformInfo.Platform.TWITTER, TWITTER_FULL_CLASS_PATH));
        HANDLER_CLASS_LIST.add(new Pair<>(SocialPlatformInfo.Platform.LINE, LINE_FULL_CLASS_PATH));
        HANDLER_CLASS_LIST.add(new Pair<>(SocialPlatformInfo.Platform.KAKAO, KAKAO_FULL_CLASS_PATH));
        HANDLER_CLASS_LIST.add(new Pair<>(SocialPlatformInfo.Platform.NAVER, NAVER_FULL_CLASS_PATH));
    }

    private RiverSocialHandler() {
        init();
    }

    public static RiverSocialHandler getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (RiverSocialHandler.class) {
                if (instance == null) {
                    instance = new RiverSocialHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 反射实例化所有社交方式
     */
    public void init() {
        // Each put overwrites the platform's earlier entry, so calling init again replaces every
        // handler with a new instance.
        for (Pair<SocialPlatformInfo.Platform, String> socialPair : HANDLER_CLASS_LIST) {
            SocialHandler handler = reflectHandler(socialPair.second);
            HANDLER_MAP.put(socialPair.first, handler);
        }
    }

    /**
     * 打开社交中心
     *
     * @param activity
     * @param socialAction
     */
    public void showSocialCenter(Activity activity, SocialAction socialAction) {
        // A null action or an invalid activity returns before socialAction is replaced, so later
        // callbacks still go to the previous platform.
        if (socialAction == null) {
            return;
        }
        if (!CommonUtils.isValidActivity(activity)) {
            return;
        }
        // The listener below holds only this weak reference, so it does not keep the activity
        // alive; get() may return null once the activity is collected.
        final WeakReference<Activity> weakReference = new WeakReference<>(activity);
        this.socialAction = socialAction;
        ConfigHelper configHelper = new ConfigHelper(HANDLER_MAP);

        // This overload checks only that a handler was loaded for the platform.
        if (configHelper.checked(socialAction.getPlatform())) {
            SocialHandler handler = HANDLER_MAP.get(socialAction.getPlatform());
            SocialPlatformInfo.PlatformConfig config = SocialPlatformInfo.configs.get(socialAction.getPlatform());
            handler.showSocialCenter(weakReference.get(), config, new SocialListener<Bundle>() {
                // Success shows nothing; only failure, cancel and error produce a toast.
                @Override
                public void onFailure(int code, String msg) {
                    ToastUtil.toastByData(weakReference.get(), msg);
                }

                @Override
                public void onSuccess(Bundle data) {
                }

                @Override
                public void onCancel() {
                    ToastUtil.toastByData(weakReference.get(), "user cancel!");
                }

                @Override
                public void onError(int code, String message, Map<String, Object> errorMap) {
                    ToastUtil.toastByData(weakReference.get(), message);
                }
            });
        }
    }

    /**
     * 统一处理结果回调
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (socialAction == null) {
            return;
        }
        ConfigHelper configHelper = new ConfigHelper(HANDLER_MAP);
        if (configHelper.checked(socialAction.getPlatform())) {
            HANDLER_MAP.get(socialAction.getPlatform()).onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * 销毁
     */
    public void dispose(Context context) {
        if (socialAction == null) {
            return;
        }
        ConfigHelper configHelper = new ConfigHelper(HANDLER_MAP);
        if (configHelper.checked(socialAction.getPlatform())) {
            HANDLER_MAP.get(socialAction.getPlatform()).dispose(context);
        }
    }

    /**
     * 实例化各个social中心
     *
     * @param fullClassPath
     * @return
     */
    protected SocialHandler reflectHandler(String fullClassPath) {
        // Returns null when the class is missing, cannot be instantiated, or its no-argument
        // constructor is not accessible; each case is logged.
        SocialHandler handler = null;
        try {
            Class handlerCls = Class.forName(fullClassPath);
            // newInstance calls the public no-argument constructor.
            handler = (SocialHandler) handlerCls.newInstance();
        } catch (ClassNotFoundException e) {
            LogHelper.e(TAG, "reflectHandler error:" + e.getMessage());
        } catch (InstantiationException e) {
            LogHelper.e(TAG, "reflectHandler error:" + e.getMessage());
        } catch (IllegalAccessException e) {
            LogHelper.e(TAG, "reflectHandler error:" + e.getMessage());
        }
        return handler;
    }

    /**
     * 判断config文件是否配置，及HANDLER_MAP中是否包含相关的实现类
     */
    protected static class ConfigHelper {
        private Map<SocialPlatformInfo.Platform, SocialHandler> handlerMap;

        public ConfigHelper(Map<SocialPlatformInfo.Platform, SocialHandler> handlerMap) {
            this.handlerMap = handlerMap;
        }

        /**
         * 判断config配置内容 及HANDLER_MAP
         *
         * @param socialAction
         * @return
         */
        public boolean checked(SocialAction socialAction) {
            // For example, a platform whose config reports isConfigured as false returns false
            // with a log before the handler map is consulted, even if a handler was loaded.
            SocialPlatformInfo.Platform platform = socialAction.getPlatform();

            if (platform == null) {
                return false;
            }
            SocialPlatformInfo.PlatformConfig config = SocialPlatformInfo.configs.get(platform);
            if (!config.isConfigured()) {
                LogHelper.e(TAG, "请配置 " + platform + " 所需参数!!");
                return false;
            }
            return checked(platform);
        }

        /**
         * 判断HANDLER_MAP中是否包含相关的实现类
         *
         * @param platform
         * @return
         */
        public boolean checked(SocialPlatformInfo.Platform platform) {
            // A platform that is absent from the map and one mapped to null both fail here.
            SocialHandler handler = handlerMap.get(platform);
            if (handler == null) {
                LogHelper.e(TAG, "未找到 " + platform + " 的JAR包！");
                return false;
            }
            return true;
        }
    }
}
