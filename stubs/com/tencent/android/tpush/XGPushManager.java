// Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushManager (push registration,
// account binding, tags and local notifications), which cannot be had here. Registration answers
// with the install's token (XGPushConfig); the bound account ("*" unbinds), the tags and the local
// notifications are kept in the app's preferences, readable through getAccount, getTags and
// getLocalNotifications.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XGPushManager {
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_LOCAL = "local_notifications";
    private static final String KEY_NEXT_ID = "next_local_id";
    /** The account that unbinds the device from any account. */
    private static final String NO_ACCOUNT = "*";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = XGPushConfig.obtainToken(context);
        System.out.println("XGPush registerPush token=" + token);
        if (callback != null) {
            // The callback runs at once on the calling thread with a locally made token; XG
            // answers only after its server has registered the device.
            callback.onSuccess(token, 0);
        }
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        bindAccount(context, account);
        registerPush(context, callback);
    }

    public static void registerPush(Context context, String account) {
        registerPush(context, account, null);
    }

    public static synchronized void setTag(Context context, String tag) {
        Set<String> tags = getTags(context);
        tags.add(tag);
        // Tags are kept only in this app's preferences; XG sends them to its server.
        XGPushConfig.prefs(context).edit().putStringSet(KEY_TAGS, tags).apply();
        System.out.println("XGPush setTag " + tag);
    }

    public static synchronized void deleteTag(Context context, String tag) {
        Set<String> tags = getTags(context);
        tags.remove(tag);
        XGPushConfig.prefs(context).edit().putStringSet(KEY_TAGS, tags).apply();
        System.out.println("XGPush deleteTag " + tag);
    }

    /** Keeps the notification and answers its id. */
    public static synchronized long addLocalNotification(Context context, XGLocalMessage message) {
        SharedPreferences prefs = XGPushConfig.prefs(context);
        long id = prefs.getLong(KEY_NEXT_ID, 1);
        try {
            JSONArray list = new JSONArray(prefs.getString(KEY_LOCAL, "[]"));
            list.put(new JSONObject()
                    .put("id", id)
                    .put("title", message.getTitle())
                    .put("content", message.getContent())
                    .put("date", message.getDate())
                    .put("hour", message.getHour())
                    .put("min", message.getMin()));
            // The notification is only kept in preferences and printed; XG schedules it to be
            // shown at its date, hour and minute.
            prefs.edit().putString(KEY_LOCAL, list.toString()).putLong(KEY_NEXT_ID, id + 1).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("XGPush addLocalNotification id=" + id + " title=" + message.getTitle()
                + " at " + message.getDate() + " " + message.getHour() + ":" + message.getMin());
        return id;
    }

    public static synchronized void clearLocalNotifications(Context context) {
        XGPushConfig.prefs(context).edit().remove(KEY_LOCAL).apply();
        System.out.println("XGPush clearLocalNotifications");
    }

    /** The bound account, or null when none is bound. */
    public static String getAccount(Context context) {
        return XGPushConfig.prefs(context).getString(KEY_ACCOUNT, null);
    }

    public static Set<String> getTags(Context context) {
        return new HashSet<>(XGPushConfig.prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
    }

    /** The kept local notifications, oldest first (fields not set stay null). */
    public static synchronized List<XGLocalMessage> getLocalNotifications(Context context) {
        List<XGLocalMessage> result = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(XGPushConfig.prefs(context).getString(KEY_LOCAL, "[]"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                XGLocalMessage message = new XGLocalMessage();
                message.setTitle(item.optString("title", null));
                message.setContent(item.optString("content", null));
                message.setDate(item.optString("date", null));
                message.setHour(item.optString("hour", null));
                message.setMin(item.optString("min", null));
                result.add(message);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private static synchronized void bindAccount(Context context, String account) {
        SharedPreferences.Editor editor = XGPushConfig.prefs(context).edit();
        if (NO_ACCOUNT.equals(account)) {
            editor.remove(KEY_ACCOUNT);
        } else {
            editor.putString(KEY_ACCOUNT, account);
        }
        editor.apply();
        System.out.println("XGPush account " + (NO_ACCOUNT.equals(account) ? "unbound" : account));
    }
}
