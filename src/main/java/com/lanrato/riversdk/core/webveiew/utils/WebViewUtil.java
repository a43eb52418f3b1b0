/*
 * Turns a base address plus a set of values into a web URL by URL-encoding each value as UTF-8 and
 * appending name=value pairs after a '?' or, when the address already has one, after an '&'. The
 * map and bundle variants that take no separate address read it from the url key and remove that
 * key, when it has a value, from the caller's collection before encoding the rest; two of them
 * also move a '#' route fragment behind the new query. The remaining helpers open an address in an
 * external browser or in WebViewActivity and report whether the device is at API 21 or above.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.model.WebViewUrlParamsKey;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Has only static members, so it is used without creating instances.
 */
public abstract class WebViewUtil {
    public static final String TAG = WebViewUtil.class.getSimpleName();

    public enum WebType {
        CUSTOM,
        FAQ,
        RECHARGE,
        SELECT_RECHARGE,
        ACCOUNT,
        UPDATE,
        AUTOCHAT,
        FIND_PWD,
        CHATVIP,
        ANNOUNCEMENT,
        USERCENTER_BIND,
        FLOATVIEW_MENU, // 菜单浮层
        NOTIFICATION_FUNCTION,
        SERVICE,//服务
        PRIVACY,//隐私政策
        BBS,
    }

    public static final String RESULTS = "results";
    public final static String SUBMIT = "submit";
    public static final String FAQ = "FAQ";
    public static final String CONTACT = "contact";

    /**
     * 将参数编码后拼接到url上
     */
    public static String parseMap2URL(String url, Map<String, Object> params) {
        // An empty address gives an empty string even when there are parameters; null or empty
        // params return the address unchanged.
        if (StringVerifyUtil.isEmpty(url)) {
            url = "";
        } else if (params != null && !params.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            sb.append(url);
            // Chooses the joiner so new parameters follow an existing query, e.g. a?x=1 with {y:2}
            // becomes a?x=1&y=2.
            if (!url.contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            Set<Map.Entry<String, Object>> entrys = params.entrySet();
            Map.Entry<String, Object> entry = null;
            for (Iterator<Map.Entry<String, Object>> iter = entrys.iterator(); iter.hasNext(); ) {
                entry = iter.next();
                try {
                    // Keys go in as given and only values are encoded, so a space becomes '+' and
                    // a null value yields an empty one, as in name=.
                    sb.append(entry.getKey()).append("=").append(
                            (entry.getValue() == null) ? "" : URLEncoder.encode(entry.getValue().toString(), "UTF-8")).append("&");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each pair ends with '&', so this removes the last one.
            sb.deleteCharAt(sb.length() - 1);
            url = sb.toString();
        }

        return url;
    }

    /**
     * 取出params中的url，并将其余参数编码后拼接到url上
     */
    public static String parseMap2URL(Map<String, Object> params) {
        String url = "";
        if (params != null && !params.isEmpty() && params.containsKey(WebViewUrlParamsKey.URL)) {
            // Removes the url entry from the caller's map when its value is non-null, so the map
            // is changed by this call; a null value leaves the key in place and yields an empty
            // result.
            url = params.get(WebViewUrlParamsKey.URL) == null ? "" : params.remove(WebViewUrlParamsKey.URL).toString();
            if (StringVerifyUtil.isEmpty(url)) {
                url = "";
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append(url);
                if (!url.contains("?")) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                Set<Map.Entry<String, Object>> entrys = params.entrySet();
                Map.Entry<String, Object> entry = null;
                for (Iterator<Map.Entry<String, Object>> iter = entrys.iterator(); iter.hasNext(); ) {
                    entry = iter.next();
                    try {
                        sb.append(entry.getKey()).append("=").append(
                                (entry.getValue() == null) ? "" : URLEncoder.encode(entry.getValue().toString(), "UTF-8")).append("&");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                sb.deleteCharAt(sb.length() - 1);
                url = sb.toString();
            }
        }

        return url;
    }

    public static String parseMap2URLString(Map<String, String> params) {
        String url = "";
        String routeUrl = "";
        if (params != null && !params.isEmpty() && params.containsKey(WebViewUrlParamsKey.URL)) {
            url = params.get(WebViewUrlParamsKey.URL) == null ? "" : params.remove(WebViewUrlParamsKey.URL);

            if (url.contains("#")) {//路由处理
                int index = url.indexOf("#");
                routeUrl = url.substring(index);
                url = url.substring(0, index);
            }

            // If the address is only a route such as #/pay, the part before it is empty and the
            // whole result, route included, is empty.
            if (StringVerifyUtil.isEmpty(url)) {
                url = "";
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append(url);
                if (!url.contains("?")) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                Set<Map.Entry<String, String>> entrys = params.entrySet();
                Map.Entry<String, String> entry = null;
                for (Iterator<Map.Entry<String, String>> iter = entrys.iterator(); iter.hasNext(); ) {
                    entry = iter.next();
                    try {
                        sb.append(entry.getKey()).append("=").append(
                                (entry.getValue() == null) ? "" : URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                sb.deleteCharAt(sb.length() - 1);
                sb.append(routeUrl);
                url = sb.toString();
            }
        }

        return url;
    }

    public static String parseBundle2URL(Bundle bundle) {
        String url = "";
        String routeUrl = "";
        if (bundle != null && !bundle.isEmpty() && bundle.containsKey(WebViewUrlParamsKey.URL)) {
            url = bundle.get(WebViewUrlParamsKey.URL) == null ?
                    "" : bundle.get(WebViewUrlParamsKey.URL).toString();
            // The url key is removed from the caller's bundle whether or not its value was null.
            bundle.remove(WebViewUrlParamsKey.URL);

            if (url.contains("#")) {//路由处理
                int index = url.indexOf("#");
                routeUrl = url.substring(index);
                url = url.substring(0, index);
            }

            if (StringVerifyUtil.isEmpty(url)) {
                url = "";
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append(url);
                if (!url.contains("?")) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                for (String key : bundle.keySet()) {
                    // Non-string values are sent as their toString text.
                    Object value = bundle.get(key);
                    try {
                        sb.append(key).append("=").append((value == null) ? "" :
                                URLEncoder.encode(value.toString(), "UTF-8")).append("&");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                sb.deleteCharAt(sb.length() - 1);
                sb.append(routeUrl);
                url = sb.toString();
            }
        }

        return url;
    }

    /**
     * 打开外层浏览器
     */
    public static void openBrowser(Activity context, String url) {
        LogHelper.i(TAG, "openBrowser url = " + url);

        // Does nothing when the address is empty or there is no activity.
        if (StringVerifyUtil.isNotEmpty(url) && context != null) {
            Uri uri = Uri.parse(url);// String转Uri
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);// 启动浏览器
        }
    }

    /**
     * 打开默认WebView
     */
    public static void openWebView(Activity context, String url) {
        LogHelper.i(TAG, "openWebView url = " + url);

        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.i(TAG, "openWebView the url is empty!");
        } else {
            Intent intent = new Intent(context, WebViewActivity.class);
            // No CONTENT_VIEW_PATH extra is set, so WebViewActivity builds its default content
            // view, which receives these extras.
            intent.putExtra(WebViewActivity.JS_METHOD_CLASS_PATH, "");
            intent.putExtra(WebViewActivity.INJECT_OBJECT_NAME, "");
            intent.putExtra(WebViewActivity.URL, url);

            context.startActivity(intent);
        }
    }

    /**
     * 根据系统版本返回版本参数
     *
     * @return 1:API 21及以上，0:API 21以下
     */
    public static String getPhoneVersion() {
        String phoneVersion = "1";
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 21) {
            phoneVersion = "0";
        }

        return phoneVersion;
    }
}
