package com.lanrato.riversdk.global.purchase.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.riversdk.core.purchase.view.PurchaseView;
import com.lanrato.riversdk.global.purchase.presenter.GlobalPurchasePresenter;

/**
 * The content of the purchase carrier GooglePlayV3Activity, built by it by reflection: a pulsing
 * dot while the purchase runs. The purchase starts when the carrier is created.
 */
public class GlobalPurchaseView extends PurchaseView {

    public static final String TAG = "GlobalPurchaseView";

    private final ImageView loadingView;

    public GlobalPurchaseView(Activity activity, Bundle bundle) {
        super(activity, bundle);
        presenter = new GlobalPurchasePresenter();

        int size = (int) (24 * activity.getResources().getDisplayMetrics().density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.WHITE);
        loadingView = new ImageView(activity);
        loadingView.setBackground(dot);
        addView(loadingView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        showAnim(loadingView);
        purchase(activity);
    }
}
