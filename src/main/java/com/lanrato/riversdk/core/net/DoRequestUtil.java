/*
 * Sends the SDK's form POSTs and returns their answers on the main thread. doPostRequest logs the
 * URL and hands the work to the SDK executor. There, post encodes the entity as a UTF-8 form body,
 * sends it with 15-second connect and read timeouts, and reads the whole answer as UTF-8 text,
 * which is then parsed as a JSONObject. Any exception along the way becomes an error message, and
 * the outcome is posted to the main thread, so each request ends in exactly one callbackSuccess or
 * callbackError. The single shared instance keeps no per-request state.
 */
package com.lanrato.riversdk.core.net;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.executors.SDKExecutorService;
import com.lanrato.riversdk.core.model.RequestEntity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The SDK's requests: an HTTP POST of the entity as a form, sent off the main thread. The answer
 * comes back on the main thread: its JSON to callbackSuccess, or the text of what went wrong
 * (no connection, an HTTP error, an answer that is not JSON) to callbackError.
 */
public class DoRequestUtil {

    public static final String TAG = "DoRequestUtil";

    /**
     * Used for both the connect and the read timeout, in milliseconds. A server slower than this
     * throws, and the caller sees callbackError.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DoRequestUtil instance;

    private DoRequestUtil() {
    }

    public static DoRequestUtil getInstance() {
        if (instance == null) {
            // The outer check skips the lock once the instance exists. The inner check, under the
            // lock, stops two threads that both saw null from building two instances.
            synchronized (DoRequestUtil.class) {
                if (instance == null) {
                    instance = new DoRequestUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once, and the callback runs later on the main thread. callback must not be null,
     * since it is called without a check.
     */
    public void doPostRequest(Context context, final String url, final RequestEntity requestEntity,
                              final NetCallback<JSONObject> callback) {
        LogHelper.i(TAG, "doPostRequest url = " + url);
        SDKExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                String error = null;
                try {
                    // A body that is not a JSON object, such as an array or an HTML page, makes
                    // the constructor throw. That is reported just like a network failure.
                    answer = new JSONObject(post(url, requestEntity));
                } catch (Exception e) {
                    // Some exceptions carry no message, and toString then gives at least the class
                    // name. So callbackError never gets null from this path, and result is null
                    // only when this catch ran.
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                    LogHelper.e(TAG, "doPostRequest url = " + url + " error: " + e);
                }
                // Copied into finals so that the main-thread Runnable can capture them.
                final JSONObject result = answer;
                final String errorMsg = error;
                SDKExecutorService.getInstance().executeInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.callbackSuccess(result);
                        } else {
                            callback.callbackError(errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the body only for HTTP 200. Any other status, even another 2xx such as 201, becomes
     * an IOException reading "HTTP " plus the code.
     */
    private static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            // Example: {a=1, b=x y} becomes a=1&b=x+y. Pairs follow the map's iteration order,
            // which a HashMap does not fix.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Sends an exact Content-Length without buffering the body; it has to be set before
            // getOutputStream.
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            // Waits for the status line; a timeout or a refused connection throws here or at the
            // write above.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read blocks until it gets at least one byte or the end of the stream, so the
                // loop ends when read returns -1.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                return text.toString("UTF-8");
            }
        } finally {
            // Runs whether post returned or threw, so the connection is released on every path.
            conn.disconnect();
        }
    }
}
