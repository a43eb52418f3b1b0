/*
 * Shows short toasts on the main thread, posting the call over to that thread when it comes from
 * any other one.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, always shown from the main thread.
 */
public class ToastUtil {

    public static void toastByData(final Context context, final String msg) {
        // A call from another thread posts the same call to the main looper and returns at once,
        // so the toast appears later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    toastByData(context, msg);
                }
            });
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the string resource of that name.
     */
    public static void toastByResName(Context context, String resName) {
        // A name with no string resource gives id 0, and getString then throws
        // Resources.NotFoundException.
        toastByData(context, context.getString(ResourceUtils.getStringId(context, resName)));
    }
}
