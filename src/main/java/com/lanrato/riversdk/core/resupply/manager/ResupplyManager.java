/*
 * Keeps undelivered purchase delivery requests as a Gson JSON list in the app's files directory
 * and resends each one to its stored URL through DoRequestUtil. showPurchaseResupplyDialog stores
 * a record first, then offers resend, contact or cancel. showReInGameResupplyDialog resends every
 * stored record at once; after the last answer it removes the accepted ones in one write and shows
 * a summary. Each read-modify-write of the file goes through synchronized methods on the
 * singleton, so concurrent adds and drops in this process don't lose each other's changes. Resend
 * answers come back on the main thread, and the in-game counter relies on that.
 */
package com.lanrato.riversdk.core.resupply.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.resupply.callback.OnContactServiceAction;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 补单管理：掉单的发货请求（已支付、未发货）在此重发。
 * One record is resent at once from a dialog; the records kept in the app's files are resent at
 * the next role report, and each one the server accepts is dropped.
 */
public class ResupplyManager {

    public static final String TAG = "ResupplyManager";

    private static final String RESUPPLY_FILE_NAME = "RIVERSDK_RESUPPLY_INFO.json";

    /**
     * volatile for the double-checked lock in getInstance.
     */
    private static volatile ResupplyManager instance;

    private ResupplyManager() {
    }

    public static ResupplyManager getInstance() {
        if (instance == null) {
            synchronized (ResupplyManager.class) {
                if (instance == null) {
                    instance = new ResupplyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only reads the file to log how many records it holds; it changes nothing.
     */
    public void init(Activity activity) {
        LogHelper.i(TAG, "init resupply records kept = " + readRecords(activity.getApplicationContext()).size());
    }

    /**
     * Keeps the record in the app's files until a resend of it is accepted.
     */
    public synchronized void writePurchaseInfoInFile(Context context, ResupplyPurchaseInfo resupplyPurchaseInfo) {
        // Read, append and save run under the instance lock, so two concurrent writers can't drop
        // each other's record. A record written twice is kept twice.
        List<ResupplyPurchaseInfo> records = readRecords(context);
        records.add(resupplyPurchaseInfo);
        saveRecords(context, records);
    }

    /**
     * Asks the player to resend the delivery, contact customer service or cancel. A resend hands
     * the server's answer to onResupplySuccess, or a network error to onResupplyFailure. The record
     * is kept for showReInGameResupplyDialog from the moment the dialog shows, and dropped when
     * the server accepts the resend (result 1, or a success without an answer).
     */
    public void showPurchaseResupplyDialog(final Activity activity, final ResupplyPurchaseInfo resupplyPurchaseInfo, final OnContactServiceAction<JSONObject> action) {
        // Saved before the dialog shows, so a cancel, a contact request or a failed resend still
        // leaves the record for the in-game resend.
        writePurchaseInfoInFile(activity, resupplyPurchaseInfo);
        new AlertDialog.Builder(activity)
                .setTitle(getString(activity, "river_purchase_resupply_title"))
                .setMessage(getString(activity, "river_purchase_resupply_message"))
                .setCancelable(false)
                .setPositiveButton(getString(activity, "river_purchase_resupply_resend"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resend(activity, resupplyPurchaseInfo, new NetCallback<JSONObject>() {
                            @Override
                            public void callbackSuccess(JSONObject json) {
                                // For example, {"result":1} drops the record, while {"result":0}
                                // or a missing result (optInt gives 0) keeps it. A null answer
                                // also drops it here, but in showReInGameResupplyDialog a null
                                // answer keeps the record.
                                if (json == null || json.optInt("result") == 1) {
                                    // Removes every stored record with this guid, duplicates
                                    // included.
                                    dropRecords(activity, Collections.singleton(resupplyPurchaseInfo.getGuid()));
                                }
                                // Called whether or not the server accepted, so the action has to
                                // check result itself.
                                action.onResupplySuccess(json);
                            }

                            @Override
                            public void callbackError(String msg) {
                                LogHelper.w(TAG, "resupply callbackError msg = " + msg);
                                // The record stays in the file for the next in-game resend.
                                action.onResupplyFailure(msg);
                            }
                        });
                    }
                })
                .setNeutralButton(getString(activity, "river_purchase_resupply_contact"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.onContactService();
                    }
                })
                .setNegativeButton(getString(activity, "river_purchase_resupply_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.onResupplyCancel();
                    }
                })
                .show();
    }

    /**
     * Resends every record kept, drops each one the server accepts (result 1) and then tells the
     * player how many were delivered and how many are kept. Nothing happens without records.
     */
    public void showReInGameResupplyDialog(final Activity activity) {
        // File and network work uses the application context; the activity is needed only for the
        // final dialog.
        final Context context = activity.getApplicationContext();
        final List<ResupplyPurchaseInfo> records = readRecords(context);
        if (records.isEmpty()) {
            return;
        }
        LogHelper.i(TAG, "showReInGameResupplyDialog resend records = " + records.size());
        // Shared by all callbacks. They run on the main thread one at a time, so a plain set
        // works, and the one-element array lets the anonymous classes increment a captured count.
        final Set<String> accepted = new HashSet<>();
        final int[] answers = {0};
        // Every resend starts at once, and answers can come back in any order.
        for (final ResupplyPurchaseInfo record : records) {
            resend(context, record, new NetCallback<JSONObject>() {
                @Override
                public void callbackSuccess(JSONObject json) {
                    if (json != null && json.optInt("result") == 1) {
                        accepted.add(record.getGuid());
                    } else {
                        LogHelper.w(TAG, "resupply refused guid = " + record.getGuid() + " msg = " + (json == null ? "null" : json.optString("msg")));
                    }
                    answered();
                }

                @Override
                public void callbackError(String msg) {
                    LogHelper.w(TAG, "resupply callbackError guid = " + record.getGuid() + " msg = " + msg);
                    answered();
                }

                private void answered() {
                    // Only the answer that brings the count up to the number of records ends the
                    // round. For example, with 3 records the third callback, success or error,
                    // drops the accepted guids and shows the dialog.
                    if (++answers[0] == records.size()) {
                        // dropRecords reads the file again, so records added during the round are
                        // kept and included in kept.
                        int kept = dropRecords(context, accepted);
                        // The activity may have closed while the requests ran. The dialog is then
                        // skipped, but the drop has already been saved.
                        if (CommonUtils.isValidActivity(activity)) {
                            new AlertDialog.Builder(activity)
                                    .setTitle(getString(activity, "river_purchase_resupply_title"))
                                    .setMessage(activity.getString(ResourceUtils.getStringId(activity, "river_purchase_resupply_ingame_result"), accepted.size(), kept))
                                    .setPositiveButton(getString(activity, "river_purchase_resupply_ok"), null)
                                    .show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Copies the stored map into a Bundle only so that RequestEntity can turn it back into text
     * fields; a null value is sent as an empty field.
     */
    private void resend(Context context, ResupplyPurchaseInfo record, NetCallback<JSONObject> callback) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : record.getPurchaseRequestEntity().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        DoRequestUtil.getInstance().doPostRequest(context, record.getUrl(), new RequestEntity(bundle), callback);
    }

    /**
     * Drops the accepted records and returns how many are kept.
     */
    private synchronized int dropRecords(Context context, Set<String> guids) {
        List<ResupplyPurchaseInfo> records = readRecords(context);
        Iterator<ResupplyPurchaseInfo> it = records.iterator();
        while (it.hasNext()) {
            if (guids.contains(it.next().getGuid())) {
                it.remove();
            }
        }
        saveRecords(context, records);
        return records.size();
    }

    private synchronized List<ResupplyPurchaseInfo> readRecords(Context context) {
        File file = new File(context.getFilesDir(), RESUPPLY_FILE_NAME);
        List<ResupplyPurchaseInfo> records = null;
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                // Gson gives null for an empty file. A missing file, an empty one or one that
                // fails to parse all give an empty list, so callers never get null.
                records = new Gson().fromJson(reader, new TypeToken<List<ResupplyPurchaseInfo>>() {}.getType());
            } catch (Exception e) {
                LogHelper.e(TAG, "readRecords error: " + e);
            }
        }
        return records == null ? new ArrayList<ResupplyPurchaseInfo>() : records;
    }

    private synchronized void saveRecords(Context context, List<ResupplyPurchaseInfo> records) {
        // FileOutputStream truncates the file, so the whole list replaces what was there; an empty
        // list is written as [].
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(context.getFilesDir(), RESUPPLY_FILE_NAME)), StandardCharsets.UTF_8)) {
            writer.write(new Gson().toJson(records));
        } catch (IOException e) {
            LogHelper.e(TAG, "saveRecords error: " + e);
        }
    }

    /**
     * Looks up a string resource by name through ResourceUtils and returns its text.
     */
    private static String getString(Context context, String name) {
        return context.getString(ResourceUtils.getStringId(context, name));
    }
}
