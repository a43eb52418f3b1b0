/*
 * Base purchase screen that hands each Activity lifecycle event, activity result and back press to
 * a BasePurchasePresenter. It can also start a purchase with the registered purchase callback, or
 * run a pulsing progress animation on an image.
 */
package com.lanrato.riversdk.core.purchase.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.purchase.presenter.BasePurchasePresenter;
import com.lanrato.riversdk.core.view.IView;

public abstract class PurchaseView extends IView {
    public static final String TAG = "PurchaseView";

    public static final String API_KEY = "API_KEY";
    public static final String PURCHASEINFO = "PURCHASEINFO";

    public PurchaseView(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    /**
     * Nothing in this class assigns it; while it is null, every forwarding method and purchase do
     * nothing.
     */
    protected BasePurchasePresenter presenter;

    public void hide() {
        // INVISIBLE, rather than GONE, keeps the space the view occupies in its parent's layout.
        setVisibility(View.INVISIBLE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Activity activity) {
        if (presenter != null) {
            presenter.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (presenter != null) {
            presenter.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (presenter != null) {
            presenter.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (presenter != null) {
            presenter.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (presenter != null) {
            presenter.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (presenter != null) {
            presenter.onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (presenter != null) {
            presenter.onRestart(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (presenter != null) {
            presenter.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (presenter != null) {
            presenter.onBackPressed();
        }
    }

    /**
     * 发起购买
     *
     * @param activity
     */
    protected void purchase(Activity activity) {
        // Looks up the callback registered for the PURCHASE type, casts it to SDKCallback, and
        // hands it with the view's mBundle to the presenter's startPurchase.
        if (presenter != null) {
            SDKCallback purchaseCallback = (SDKCallback) SDKCallbackInstance.getInstance()
                    .getCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE);
            presenter.startPurchase(activity, mBundle, purchaseCallback);
        }
    }

    /**
     * 展示购买中动画
     *
     * @param imageView
     */
    protected void showAnim(ImageView imageView) {
        // Alpha goes from 1 to 0 and, with REVERSE and INFINITE repeat, back to 1 without end. The
        // set's 800 ms duration applies to the animator, so one full fade out and back in takes
        // 1600 ms.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        set.play(animator);
        set.setDuration(800);
        // Starts at full opacity, so the first visible change is a fade out.
        set.start();
    }
}
