/*
 * Full-screen dialog pinned top-centre that greets a user by id, slides in, then slides out and
 * dismisses itself after a delay. show(userId) shows the dialog, appends the id to a string
 * resource, starts the slide-in and hands DismissTimer to SDKExecutorService. The timer sleeps
 * time milliseconds on that worker and then posts hide to the main thread. hide runs the slide-up
 * animation whose end dismisses the dialog and calls FinishCallback. Touches go on to the activity
 * and back is ignored, so only the timer closes it.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.executors.SDKExecutorService;
import com.lanrato.riversdk.core.view.BaseDialog;

public class WelcomeDialog extends BaseDialog {

    public static final String TAG = "WelcomeDialog";

    public interface FinishCallback {
        void onFinished();
    }

    private Activity activity;

    /**
     * Delay in milliseconds before sliding out, 3000 by default; DismissTimer reads it when it
     * starts sleeping, so setTime must come before show to apply.
     */
    private int time = 3000;

    /**
     * One Runnable instance, handed to the executor again on each show.
     */
    private DismissTimer dismissTimer;

    private RelativeLayout contentView;
    private TextView tvWelcome;

    private WelcomeDialog.FinishCallback callback;

    public WelcomeDialog(Activity activity) {
        this(activity, null);
    }

    public WelcomeDialog(Activity activity, WelcomeDialog.FinishCallback callback) {
        super(activity, ResourceUtils.getStyleId(activity, "g1_welcome_dialog_style"));
        this.activity = activity;
        this.callback = callback;

        initView();

        fullScreen();

        dismissTimer = new DismissTimer();
    }


    private void initView() {
        View view = LayoutInflater.from(activity).inflate(
                ResourceUtils.getLayoutId(activity, "g1_sdk_layout_welcome"), null);
        setContentView(view);

        contentView = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(activity, "rl_welcome"));
        tvWelcome = (TextView) view.findViewById(ResourceUtils.getResourceId(activity, "tv_welcome"));

        setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Pins the window to the top-centre of the screen so the banner slides down from the top
        // edge.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the dialog's views don't take are sent to the activity, so the screen beneath
        // keeps receiving them.
        return activity.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {

    }

    private class DismissTimer implements Runnable {

        @Override
        public void run() {
            try {
                // If interrupted, the stack trace is printed and the hide still happens, only
                // sooner.
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The sleep ran on an executor thread, so the view work is posted to the main thread
            // instead of done here.
            hideInMainThread();
        }
    }

    public void show(String userId) {
        // A blank id or an invalid activity returns early: no dialog, no timer, and FinishCallback
        // never fires.
        if (!StringVerifyUtil.isNotEmpty(userId) || !CommonUtils.isValidActivity(activity)) {
            return;
        }

        show();
        String welcomeStr = activity.getString(ResourceUtils.getStringId(activity, "g1_sdk_welcome_back"));
        // The id is appended with no separator: a string "Hi " and id "42" give "Hi 42".
        welcomeStr += userId;

        tvWelcome.setText(welcomeStr);

        if (contentView != null) {
            invokeAnim(true);
        }

        if (dismissTimer != null) {
            SDKExecutorService.getInstance().execute(dismissTimer);
        }
    }

    /**
     * Offsets are fractions of the view's own height: showing moves from -1.0 (one full height
     * above) to 0, hiding from 0 to -1.0, over 500 ms. fillAfter keeps the end position, so the
     * hidden banner stays off-screen until dismiss.
     */
    private void invokeAnim(final boolean isShow) {
        Animation anim = null;
        if (!isShow) {
            anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
        } else {
            anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        }

        anim.setFillAfter(true);
        anim.setDuration(500);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the end of the hide animation dismisses through CommonUtils and then calls
                // the finish callback.
                if (!isShow) {
                    CommonUtils.dismissWithCheck(WelcomeDialog.this);

                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        contentView.startAnimation(anim);
    }


    @Override
    public void hide() {
        if (contentView != null) {
            invokeAnim(false);
        }
    }

    private void hideInMainThread() {
        SDKExecutorService.getInstance().executeInMainThread(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }


    public void setTime(int time) {
        this.time = time;
    }

}
