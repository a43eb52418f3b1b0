/*
 * Container for the login flow. It holds the login and register screens as children of one
 * FrameLayout, shows one at a time, and keeps a stack of the screens shown, so that a back press
 * returns to the previous screen. It creates its own GlobalLoginPresenter, which it hands to each
 * child and which calls back into showView and onBackPressed. The stack holds each view at most
 * once, with the latest shown on top. The showing view alone also receives the lifecycle and
 * activity-result calls forwarded from the host.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.global.login.presenter.GlobalLoginPresenter;

import java.util.Stack;

public class GlobalLoginContentView extends IView{

    public static final String TAG = "GlobalLoginContentView";

    /**
     * Navigation history; putView2Stack keeps each view in it once, with the latest shown on top.
     */
    private Stack<IView> viewStack;
    /**
     * The visible child; lifecycle and activity-result calls are forwarded to it alone.
     */
    private IView showingView;

    private GlobalLoginPresenter presenter;

    private ImageView ivSdkIcon;
    private ImageView ivSdkLogo;
    private FrameLayout flContentView;

    public GlobalLoginContentView(Activity activity) {
        super(activity);
        // Stack and presenter are created before initView, because addDefaultView pushes to the
        // stack and passes the presenter to the children.
        viewStack = new Stack<IView>();
        presenter = new GlobalLoginPresenter(this);
        initView();
    }

    public GlobalLoginContentView(Activity activity, Bundle bundle) {
        super(activity, bundle);
        viewStack = new Stack<IView>();
        presenter = new GlobalLoginPresenter(this);
        initView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void initView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        this.setLayoutParams(layoutParams);
        // ARGB colour with alpha 0x80, a roughly half-opaque black backdrop behind the inflated
        // layout.
        this.setBackgroundColor(Color.parseColor("#80000000"));
        // Layout and view ids are resolved by name at runtime through ResourceUtils, so these
        // resource names must exist in the resources.
        int layoutId = ResourceUtils.getLayoutId(mActivity, "g1_sdk_login_content_view_layout");
        inflate(mActivity, layoutId, this);
        ivSdkIcon = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_sdk_icon"));
        ivSdkLogo = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_sdk_logo"));
        flContentView = (FrameLayout) findViewById(ResourceUtils.getResourceId(getContext(), "fl_content_view"));
        setTag(TAG);

        addDefaultView();
    }

    /**
     * Both screens are added at once, with register starting GONE. Only the login view is pushed,
     * so the stack starts as [login].
     */
    private void addDefaultView() {
        GlobalLoginView loginView = GlobalLoginView.newInstance(getActivity(), presenter);
        addChild(loginView);
        showingView = loginView;
        GlobalRegisterView registerView = GlobalRegisterView.newInstance(getActivity(), presenter);
        registerView.setVisibility(View.GONE);
        addChild(registerView);

        putView2Stack(showingView);
    }

    /**
     * Does nothing when no child has the tag or that child is already showing; otherwise it swaps
     * visibility and moves the view to the top of the stack. Example: from [login], showView of
     * register gives [login, register]; showing login again gives [register, login], since the old
     * login entry is removed first.
     */
    public void showView(String tag) {
        View willShowView = findChild(tag);
        if (willShowView != null && !willShowView.equals(showingView)) {
            showingView.setVisibility(View.GONE);
            willShowView.setVisibility(View.VISIBLE);
            showingView = (IView) willShowView;
            putView2Stack(showingView);
        }
    }

    public void putView2Stack(IView view) {
        // Removing before adding keeps each view in the stack at most once and moves a repeated
        // view to the top.
        if(viewStack.contains(view)) {
            viewStack.remove(view);
        }
        viewStack.add(view);
    }

    public IView popViewFormStack() {
        // Returns null rather than letting Stack throw EmptyStackException when nothing is left.
        if (!viewStack.empty()) {
            return viewStack.pop();
        }
        return null;
    }

    public IView peekViewFormStack(){
        if(!viewStack.empty()){
            return viewStack.peek();
        }
        return null;
    }

    public void addChild(IView view) {
        if (view != null) {
            flContentView.addView(view);
        }
    }

    public void addChild(IView view,FrameLayout.LayoutParams layoutParams) {
        if (view != null && layoutParams != null) {
            flContentView.addView(view,layoutParams);
        }
    }

    public void removeChild(View view) {
        if (view != null) {
            flContentView.removeView(view);
        }
    }

    public View findChild(String tag) {
        // Searches only inside flContentView, and returns null for an empty or null tag without
        // searching.
        if (StringVerifyUtil.isNotEmpty(tag)) {
            return flContentView.findViewWithTag(tag);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (presenter != null) {
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (showingView != null) {
            showingView.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (showingView != null) {
            showingView.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (showingView != null) {
            showingView.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (showingView != null) {
            showingView.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (showingView != null) {
            showingView.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (showingView != null) {
            showingView.onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (showingView != null) {
            showingView.onRestart(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (showingView != null) {
            showingView.onActivityResult(activity,requestCode,resultCode,data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops the current screen, then shows the one beneath it. With [login, register], back
        // pops register and shows login; back from [login] empties the stack, so the presenter
        // finishes the activity.
        popViewFormStack();
        IView backShowView = peekViewFormStack();
        if(backShowView!=null){
            // Each stacked view needs a non-null tag. Since the popped view is still the showing
            // one, showView swaps to this view and re-pushes it, which leaves it on top.
            showView(backShowView.getTag().toString());
        }else{
            if (presenter != null) {
                presenter.close(getActivity());
            }
        }
    }

}
