/*
 * Routes purchase and product-detail requests to a per-platform PurchaseHandler. The constructor,
 * run once through getInstance, loads three handler classes by name into a static map; a class
 * that fails to load leaves null for its platform, which ConfigHelper later reports as a missing
 * jar. startPurchase checks platform and activity, remembers the request and builds an ordered
 * step chain for a one-time or subscription purchase; onActivityResult and dispose then reach the
 * handler of that remembered request.
 */
package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.purchase.actions.ActionChain;
import com.lanrato.riversdk.core.purchase.actions.ConsumeAction;
import com.lanrato.riversdk.core.purchase.actions.DeliverAction;
import com.lanrato.riversdk.core.purchase.actions.GetOrderIdAction;
import com.lanrato.riversdk.core.purchase.actions.InAppPurchaseAction;
import com.lanrato.riversdk.core.purchase.actions.InitAction;
import com.lanrato.riversdk.core.purchase.actions.PurchaseNameAction;
import com.lanrato.riversdk.core.purchase.actions.QueryProductAction;
import com.lanrato.riversdk.core.purchase.actions.QueryPurchasesAction;
import com.lanrato.riversdk.core.purchase.actions.SubsInitAction;
import com.lanrato.riversdk.core.purchase.actions.SubsPurchaseAction;
import com.lanrato.riversdk.core.purchase.actions.SubsQueryAction;
import com.lanrato.riversdk.core.purchase.model.PurchasePlatformInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseStatusCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类名 : RiverPurchaseHandler
 */
public class RiverPurchaseHandler {

    private static final String TAG = RiverPurchaseHandler.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile RiverPurchaseHandler instance;

    /**
     * Filled once by the constructor: the list fixes the platform and class-name pairs and their
     * load order, and the map holds the loaded handler or null for each platform.
     */
    private static final Map<PurchasePlatformInfo.Platform, PurchaseHandler> HANDLER_MAP = new HashMap<>();
    private static final List<Pair<PurchasePlatformInfo.Platform, String>> HANDLER_CLASS_LIST = new ArrayList<>();
    private static final String ONESTORE_FULL_CLASS_PATH = "com.lanrato.riversdk.functions.onestore.billing.handler.OneStorePurchaseHandler";
    private static final String GOOGLEPLAY_FULL_CLASS_PATH = "com.lanrato.riversdk.functions.googleplay.handler.GooglePlayPurchaseHandler";
    private static final String HUAWEI_FULL_CLASS_PATH = "com.lanrato.riversdk.functions.huawei.billing.HuaweiPurchaseHandler";

    static {
        HANDLER_CLASS_LIST.add(new Pair<>(PurchasePlatformInfo.Platform.ONESTORE, ONESTORE_FULL_CLASS_PATH));
        HANDLER_CLASS_LIST.add(new Pair<>(PurchasePlatformInfo.Platform.GOOGLEPLAY, GOOGLEPLAY_FULL_CLASS_PATH));
        HANDLER_CLASS_LIST.add(new Pair<>(PurchasePlatformInfo.Platform.HUAWEI, HUAWEI_FULL_CLASS_PATH));
    }

    /**
     * Most recent request accepted by startPurchase; each accepted call replaces it and nothing
     * clears it.
     */
    private PurchaseAction purchaseAction;

    private RiverPurchaseHandler() {
        init();
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from creating two instances and loading the handlers twice.
     */
    public static RiverPurchaseHandler getInstance() {
        if (instance == null) {
            synchronized (RiverPurchaseHandler.class) {
                if (instance == null) {
                    instance = new RiverPurchaseHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Each platform is put in the map even when reflection fails, so the map has one key per
     * listed platform and a null value marks a class that could not be loaded.
     */
    private void init() {
        for (Pair<PurchasePlatformInfo.Platform, String> pair : HANDLER_CLASS_LIST) {
            HANDLER_MAP.put(pair.first, reflectHandler(pair.second));
        }
    }

    /**
     * Both checks must pass: ConfigHelper needs a configured platform with a loaded handler, and
     * CommonUtils must accept the activity. Otherwise the listener gets FAILED with a message
     * naming the platform, or "null".
     */
    public void startPurchase(Activity activity, PurchaseAction purchaseAction) {
        ConfigHelper check = new ConfigHelper(HANDLER_MAP);
        if (check.checked(purchaseAction.getPlatform()) && CommonUtils.isValidActivity(activity)) {
            WeakReference<Activity> act = new WeakReference<>(activity);
            this.purchaseAction = purchaseAction;
            PurchasePlatformInfo.PlatformConfig config = PurchasePlatformInfo.configs.get(purchaseAction.getPlatform());
            PurchaseHandler handler = HANDLER_MAP.get(purchaseAction.getPlatform());

            // Type 0x01 builds the one-time chain and 0x02 the subscription chain; any other value
            // starts no chain and calls no listener, though the request is already stored.
            if(purchaseAction.getPurchaseInfo().getPurchaseType() == 0x01){ //单次
                purchaseWithActionChain(act.get(), config, handler, purchaseAction);
            }else if(purchaseAction.getPurchaseInfo().getPurchaseType() == 0x02){ //订阅
                subPurchaseWithActionChain(act.get(), config, handler, purchaseAction);
            }
        } else {
            PurchasePlatformInfo.Platform platform = purchaseAction.getPlatform();
            String msg = "params is empty or the " + (platform == null ? "null" : platform.name()) + " jar is not found!";
            purchaseAction.getPurchaseListener().onFailure(PurchaseStatusCode.FAILED, msg);
        }
    }

    /**
     * Lists the seven one-time steps in order, from InitAction through ConsumeAction to
     * DeliverAction, creates the chain at index 0, passes the request's pre and after steps to it,
     * then starts it with proceed(config).
     */
    private void purchaseWithActionChain(Activity activity, PurchasePlatformInfo.PlatformConfig config, PurchaseHandler handler, PurchaseAction purchaseAction){
        List<PurchaseNameAction> actionList = new ArrayList<>();
        {
            actionList.add(new InitAction("InitAction"));
            actionList.add(new QueryPurchasesAction("QueryPurchasesAction"));
            actionList.add(new QueryProductAction("QueryAction"));
            actionList.add(new GetOrderIdAction("GetOrderIdAction"));
            actionList.add(new InAppPurchaseAction("InAppPurchaseAction"));
            actionList.add(new ConsumeAction("ConsumeAction"));
            actionList.add(new DeliverAction("DeliverAction"));
        }
        ActionChain chain = new ActionChain(activity, actionList, 0, handler, purchaseAction);
        chain.addPreAction(purchaseAction.getPreActions());
        chain.addAfterAction(purchaseAction.getAfterActions());
        chain.proceed(config);
    }


    /**
     * Unlike the one-time chain, adds SubsInitAction after InitAction, uses SubsQueryAction and
     * SubsPurchaseAction for the query and purchase steps, and has no QueryPurchasesAction or
     * ConsumeAction, six steps in all.
     */
    private void subPurchaseWithActionChain(Activity activity, PurchasePlatformInfo.PlatformConfig config, PurchaseHandler handler, PurchaseAction purchaseAction){
        List<PurchaseNameAction> actionList = new ArrayList<>();
        {
            actionList.add(new InitAction("InitAction"));
            actionList.add(new SubsInitAction("SubsInitAction"));
            actionList.add(new SubsQueryAction("SubsQueryAction"));
            actionList.add(new GetOrderIdAction("GetOrderIdAction"));
            actionList.add(new SubsPurchaseAction("SubsPurchaseAction"));
            actionList.add(new DeliverAction("DeliverAction"));
        }
        ActionChain chain = new ActionChain(activity, actionList, 0, handler, purchaseAction);
        chain.addPreAction(purchaseAction.getPreActions());
        chain.addAfterAction(purchaseAction.getAfterActions());
        chain.proceed(config);
    }

    /**
     * Runs the same checks as startPurchase but leaves the stored purchase request unchanged, and
     * calls getSkuDetails directly without a step chain.
     */
    public void queryProductDetails(Activity activity, QueryProductDetailsAction queryAction) {
        ConfigHelper check = new ConfigHelper(HANDLER_MAP);
        if (check.checked(queryAction.getPlatform()) && CommonUtils.isValidActivity(activity)) {
            WeakReference<Activity> act = new WeakReference<>(activity);
            PurchaseHandler handler = HANDLER_MAP.get(queryAction.getPlatform());
            handler.getSkuDetails(act.get(), queryAction.getProductIds(), queryAction.getQueryListener());
        } else {
            PurchasePlatformInfo.Platform platform = queryAction.getPlatform();
            String msg = "params is empty or the " + (platform == null ? "null" : platform.name()) + " jar is not found!";
            queryAction.getQueryListener().onFailure(PurchaseStatusCode.FAILED, msg);
        }
    }

    /**
     * Does nothing until a purchase has been accepted; after that, every result goes to that
     * request's platform handler, whatever the request and result codes.
     */
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        if (purchaseAction != null) {
            ConfigHelper check = new ConfigHelper(HANDLER_MAP);
            if (check.checked(purchaseAction.getPlatform())) {
                PurchaseHandler handler = HANDLER_MAP.get(purchaseAction.getPlatform());
                handler.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Disposes only the handler for the last accepted purchase's platform.
     */
    public void dispose(Context context) {
        if (purchaseAction != null) {
            ConfigHelper check = new ConfigHelper(HANDLER_MAP);
            if (check.checked(purchaseAction.getPlatform())) {
                PurchaseHandler handler = HANDLER_MAP.get(purchaseAction.getPlatform());
                handler.dispose(context);
            }
        }
    }

    /**
     * Loads the class by full name and calls its no-argument constructor; a missing class, an
     * abstract class or an inaccessible constructor is logged and gives null instead of an
     * exception.
     */
    private PurchaseHandler reflectHandler(final String className) {
        PurchaseHandler purchaseHandler = null;
        try {
            Class<?> handlerClass = Class.forName(className);
            purchaseHandler = (PurchaseHandler) handlerClass.newInstance();
        } catch (ClassNotFoundException e) {
            LogHelper.e(TAG, "reflectHandler error:" + e.getMessage());
        } catch (InstantiationException e) {
            LogHelper.e(TAG, "reflectHandler error:" + e.getMessage());
        } catch (IllegalAccessException e) {
            LogHelper.e(TAG, "reflectHandler error:" + e.getMessage());
        }
        return purchaseHandler;
    }

    /**
     * Created fresh for each check and holds only a reference to the shared handler map.
     */
    private static class ConfigHelper {

        private Map<PurchasePlatformInfo.Platform, PurchaseHandler> handlerMap;

        public ConfigHelper(Map<PurchasePlatformInfo.Platform, PurchaseHandler> map) {
            this.handlerMap = map;
        }

        /**
         * Passes only when the platform is non-null, its PurchasePlatformInfo.configs entry
         * reports isConfigured, and a handler was loaded for it; each failed check after the null
         * test is logged.
         */
        public boolean checked(PurchasePlatformInfo.Platform platform) {
            boolean result;
            if (platform == null) {
                result = false;
            } else {
                if (!PurchasePlatformInfo.configs.get(platform).isConfigured()) {
                    LogHelper.e(TAG,"请配置 " + platform + " API KEY!!");
                    result = false;
                } else {
                    result = this.checkedJar(platform);
                }
            }
            return result;
        }

        public boolean checkedJar(PurchasePlatformInfo.Platform platform) {
            PurchaseHandler handler = handlerMap.get(platform);
            boolean result;
            if (handler == null) {
                LogHelper.e(TAG,"未找到 " + platform + " 的JAR包！");
                result = false;
            } else {
                result = true;
            }
            return result;
        }
    }
}
