package com.lanrato.riversdk.permission;

import android.Manifest;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.utils.Utils;

/**
 * Asks the player for a permission group. PermissionActivity, a see-through activity over the
 * game, shows the PermissionLang texts for the device language (the rationale before asking
 * again, the denied-forever text with a way to the app's settings) and asks the system; the
 * answer comes back through the listeners: granted, or denied with always = true when the player
 * has refused for good (the system will not ask again).
 */
public final class PermissionHelper {
    private static final String TAG = "PermissionHelper";

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        /**
         * @param always true when the permission is denied for good
         */
        void onPermissionDenied(boolean always);
    }

    static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};

    /**
     * The request PermissionActivity works on; the latest request replaces an earlier one.
     */
    static Request sRequest;

    private PermissionHelper() {
    }

    public static void requestStorage(OnPermissionGrantedListener grantedListener,
                                      OnPermissionDeniedListener deniedListener) {
        request(Manifest.permission_group.STORAGE, STORAGE, true, grantedListener, deniedListener);
    }

    /**
     * @param showRationale whether the rationale text is shown before the system is asked again
     *                      after an earlier refusal
     */
    public static void requestMicroPhone(boolean showRationale,
                                         OnPermissionGrantedListener grantedListener,
                                         OnPermissionDeniedListener deniedListener) {
        request(Manifest.permission_group.MICROPHONE, MICROPHONE, showRationale, grantedListener, deniedListener);
    }

    private static void request(String group, String[] permissions, boolean showRationale,
                                OnPermissionGrantedListener grantedListener,
                                OnPermissionDeniedListener deniedListener) {
        if (PermissionUtils.isGranted(permissions)) {
            LogHelper.d(TAG, group + " already granted");
            if (grantedListener != null) {
                grantedListener.onPermissionGranted();
            }
            return;
        }
        LogHelper.d(TAG, "request " + group);
        sRequest = new Request(group, permissions, showRationale, grantedListener, deniedListener);
        Intent intent = new Intent(Utils.getApp(), PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }

    /**
     * One request: the group (the key of the PermissionLang texts), its permissions and where the
     * answer goes. The answer is given once.
     */
    static final class Request {
        final String group;
        final String[] permissions;
        final boolean showRationale;
        private OnPermissionGrantedListener grantedListener;
        private OnPermissionDeniedListener deniedListener;

        Request(String group, String[] permissions, boolean showRationale,
                OnPermissionGrantedListener grantedListener, OnPermissionDeniedListener deniedListener) {
            this.group = group;
            this.permissions = permissions;
            this.showRationale = showRationale;
            this.grantedListener = grantedListener;
            this.deniedListener = deniedListener;
        }

        void granted() {
            LogHelper.d(TAG, group + " granted");
            OnPermissionGrantedListener listener = grantedListener;
            finish();
            if (listener != null) {
                listener.onPermissionGranted();
            }
        }

        void denied(boolean always) {
            LogHelper.d(TAG, group + " denied, always=" + always);
            OnPermissionDeniedListener listener = deniedListener;
            finish();
            if (listener != null) {
                listener.onPermissionDenied(always);
            }
        }

        private void finish() {
            grantedListener = null;
            deniedListener = null;
            if (sRequest == this) {
                sRequest = null;
            }
        }
    }
}
