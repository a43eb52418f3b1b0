package com.lanrato.riversdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * The see-through prompt that PermissionHelper opens over the game. It asks the system for the
 * request's permissions, first showing the rationale text when the player refused before (and
 * the request wants it); a refusal for good shows the denied-forever text, with a button to the
 * app's settings. It answers the request and closes.
 */
public class PermissionActivity extends Activity {
    private static final String TAG = "PermissionActivity";
    private static final int REQUEST_CODE = 0x5254;

    private PermissionHelper.Request request;
    private PermissionLang lang;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = PermissionHelper.sRequest;
        if (request == null) {
            finish();
            return;
        }
        lang = PermissionLang.getInstance(this, request.group);
        if (savedInstanceState != null) {
            // Re-created while the system prompt is open: its answer comes to this instance.
            return;
        }
        if (request.showRationale && shouldShowRationale()) {
            showDialog(lang.getRationaleMsg(), lang.getPermissionRequestText(), new Runnable() {
                @Override
                public void run() {
                    ask();
                }
            }, null, null);
        } else {
            ask();
        }
    }

    private void ask() {
        LogHelper.d(TAG, "ask " + request.group);
        requestPermissions(request.permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || request == null) {
            return;
        }
        // Empty arrays mean the prompt was interrupted: a refusal that may be asked again.
        boolean granted = grantResults.length > 0;
        boolean always = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // Refused with no rationale to show: the system will not ask again.
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    always = true;
                }
            }
        }
        if (granted) {
            request.granted();
            finish();
        } else if (always) {
            showDialog(lang.getDeniedForeverMsg(), lang.getSettingText(), new Runnable() {
                @Override
                public void run() {
                    openAppSettings();
                    denied(true);
                }
            }, lang.getConfirmText(), new Runnable() {
                @Override
                public void run() {
                    denied(true);
                }
            });
        } else {
            denied(false);
        }
    }

    private void denied(boolean always) {
        request.denied(always);
        finish();
    }

    private boolean shouldShowRationale() {
        for (String permission : request.permissions) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogHelper.e(TAG, "no settings screen: " + e);
        }
    }

    /**
     * A dialog the player must answer with one of its buttons (negative text may be null for a
     * single button).
     */
    private void showDialog(String message, String positiveText, final Runnable onPositive,
                            String negativeText, final Runnable onNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(lang.getTitleText())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, (d, which) -> onPositive.run());
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (d, which) -> onNegative.run());
        }
        dialog = builder.show();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
