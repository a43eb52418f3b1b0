/*
 * Runs a list of purchase steps one at a time, and each step hands its result to the next. A chain
 * holds a position in the shared actions list. proceed runs the action at that position and passes
 * it a new chain one position further on, so all chains share one list, handler, purchase action
 * and listener. When the position passes the end of the list, the last result becomes a final
 * callback chosen by its type. Steps can be inserted at either end of the shared list, and
 * cancellation is checked before each step.
 */
package com.lanrato.riversdk.core.purchase.actions;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.purchase.PurchaseAction;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.ServerAction;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseStatusCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionChain implements PurchaseNameAction.Chain{
    public static final String TAG = "ActionChain";
    /**
     * Held weakly so the chain does not keep the activity alive. get() returns null once the
     * activity is gone, and only the cancel path checks for that.
     */
    public WeakReference<Activity> weakReference;
    /**
     * Shared by every chain built from this one, so inserting actions changes what all of them
     * run.
     */
    public List<PurchaseNameAction> actions;
    public PurchaseHandler purchaseHandler;  //商品操作管理类
    public PurchaseAction purchaseAction;
    public final int index;
    public PurchaseListener<Bundle> purchaseListener;

    public PurchaseInfo purchaseInfo;
    public ServerAction serverAction;

    public List<PurchaseNameAction> preActions = new ArrayList<>();

    public List<PurchaseNameAction> afterActions =new ArrayList<>();

    public ActionChain(Activity activity, List<PurchaseNameAction> actions, int index, PurchaseHandler purchaseHandler, PurchaseAction purchaseAction){
        this.weakReference = new WeakReference<>(activity);
        this.actions = actions;
        this.index = index;
        this.purchaseHandler = purchaseHandler;
        this.purchaseAction = purchaseAction;
        this.purchaseInfo = purchaseAction.getPurchaseInfo();
        this.serverAction = purchaseAction.getServerAction();
        this.purchaseListener = purchaseAction.getPurchaseListener();
    }

    @Override
    public void proceed(Object object){
        // Uses this chain's own position. Example: with actions [A, B], chain 0 runs A with chain
        // 1. A calling proceed(x) runs B with chain 2, and chain 2 calling proceed(bundle) is past
        // the end.
        proceed(object, index);
    }

    @Override
    public void proceed(Object object, int index){
        if(index < 0){
            throw new RuntimeException("proceed error index = " + index);
        }

        // Past the end, a Bundle is a success. A List is sent to the network-error callback under
        // PURCHSEDATA_LIST. Any other type, null included, is reported as FAILED. With no
        // listener, nothing is reported.
        if(index >= actions.size()){
            if (purchaseListener != null){
                if (object instanceof Bundle) {
                    purchaseListener.onSuccess((Bundle) object);
                } else if (object instanceof List) {
                    Map<String,Object> params = new HashMap<>();
                    params.put("PURCHSEDATA_LIST", object);
                    PurchaseNameAction.netErrorCallback(weakReference.get().getApplicationContext(), params, purchaseListener);
                } else {
                    PurchaseNameAction.unKnownErrorCallback(PurchaseStatusCode.FAILED, purchaseListener);
                }
            }
            return;
        }

        PurchaseNameAction currentAction = actions.get(index);
        LogHelper.d(TAG, "proceed index = " + index + " currentAction is " + currentAction.name);

        // Cancel is checked only between steps. A cancelled flow reports onFailure with -1 and the
        // r1_user_cancel string (onCancel once the activity is gone), and runs no further action.
        if (isCancel()) {
            LogHelper.d(TAG, "user cancel! currentAction is " + currentAction.name);
            if (purchaseListener != null) {
                Activity activity = weakReference.get();
                if (activity == null) {
                    purchaseListener.onCancel();
                } else {
                    purchaseListener.onFailure(PurchaseStatusCode.CANCEL, activity.getString(ResourceUtils.getStringId(activity, "r1_user_cancel")));
                }
            }
        } else {
            // The next chain keeps the shared references and only moves the position by one. The
            // current action decides whether and when to call it.
            ActionChain next = new ActionChain(weakReference.get(), actions, index + 1, purchaseHandler, purchaseAction);
            currentAction.run(next, object);
        }
    }

    /**
     * 用户主动取消商品操作流程
     */
    public boolean isCancel() {
        return purchaseAction != null && purchaseAction.isCancel();
    }

    /**
     * Returns the position of the first action with this name, or -1 for an empty name or no
     * match. The result fits proceed(object, index) for a jump.
     */
    public int nameOfActionIndex(String name) {
        if (StringVerifyUtil.isEmpty(name)){
            return -1;
        } else {
            for (int i = 0; i < actions.size(); i++) {
                if (name.equals(actions.get(i).name)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Inserts the actions at the front of the shared list in the given order, and replaces
     * preActions with just these. Existing chains keep their index, so later positions shift by
     * the number added.
     */
    public void addPreAction(PurchaseNameAction... actions) {
        if (actions != null && actions.length > 0) {
            preActions = Arrays.asList(actions);
            this.actions.addAll(0, preActions);
        }
    }

    /**
     * Appends the actions at the end of the shared list and replaces afterActions with just these.
     * A null or empty argument changes nothing.
     */
    public void addAfterAction(PurchaseNameAction... actions) {
        if (actions != null && actions.length > 0) {
            afterActions = Arrays.asList(actions);
            this.actions.addAll(afterActions);
        }
    }
}
