package com.lanrato.riversdk.router.core.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.lanrato.riversdk.router.RiverRouter;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.core.NavigationCallback;
import com.lanrato.riversdk.router.template.IServices;
import com.lanrato.riversdk.router.utils.JSONUtils;

import java.io.Serializable;

/**
 * 跳到其他api路由的具体实例
 */
public class Card extends RouteInfo {

    /**
     * Holds one navigation request: the route fields inherited from RouteInfo, plus extras,
     * action, flags and an optional service.
     */
    private String action;
    private IServices services;
    /**
     * -1 means no flags were given; addFlags then starts from none.
     */
    private int flags = -1;
    private Bundle bundle = null;//要传递的数据

    public Card() {
        this(null, null);
    }

    public Card(String path, String group) {
        this(path, group, null);
    }

    public Card(String path, String group, Bundle bundle) {
        setPath(path);
        setGroup(group);
        // Bundle is never null after construction, so the with* setters can write into it
        // directly.
        this.bundle = (null == bundle ? new Bundle() : bundle);
    }

    public Bundle getExtras() {
        return this.bundle;
    }

    /**
     * A null argument keeps the current bundle instead of clearing it.
     */
    public Card with(Bundle extras) {
        if (null != extras) {
            this.bundle = extras;
        }
        return this;
    }

    public IServices getServices() {
        return services;
    }

    public Card setServices(IServices services) {
        this.services = services;
        return this;
    }

    /**
     * Set object value, the value will be convert to string by Gson
     *
     * @param key   a String, or null
     * @param value a Object, or null
     * @return current
     */
    public Card withObject(String key, Object value) {
        // A null value goes through obj2Json, which returns an empty string. So the key is stored
        // with "" rather than left out.
        bundle.putString(key, JSONUtils.obj2Json(value));
        return this;
    }

    /**
     * Set String value.
     *
     * @param key   a String, or null
     * @param value a String, or null
     * @return current
     */
    public Card withString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    /**
     * Set boolean value.
     *
     * @param key   a String, or null
     * @param value a boolean
     * @return current
     */
    public Card withBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    /**
     * Set int value.
     *
     * @param key   a String, or null
     * @param value a int
     * @return current
     */
    public Card withInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    /**
     * Set Parcelable value.
     *
     * @param key   a String, or null
     * @param value a Parcelable, or null
     * @return current
     */
    public Card withParcelable(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    /**
     * Set Serializable value.
     *
     * @param key   a String, or null
     * @param value a Serializable object, or null
     * @return current
     */
    public Card withSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    /**
     * Set Bundle value.
     *
     * @param key   a String, or null
     * @param value a Bundle object, or null
     * @return current
     */
    public Card withBundle(String key, Bundle value) {
        bundle.putBundle(key, value);
        return this;
    }

    public String getAction() {
        return action;
    }

    public Card withAction(String action) {
        this.action = action;
        return this;
    }

    public Card withFlags(int flag) {
        this.flags = flag;
        return this;
    }

    public Card addFlags(int flags) {
        // Bits are OR-ed into the flags already given. Nothing is ever cleared here.
        this.flags = (this.flags == -1 ? 0 : this.flags) | flags;
        return this;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Navigation to the route with path in postcard.
     *
     * @return result of the navigation
     */
    public Object navigation() {
        // Same as calling navigation(null, null): no context and no callback.
        return navigation(null);
    }

    /**
     * Navigation to the route with path in postcard.
     *
     * @param context Activity and so on.
     * @return result of the navigation
     */
    public Object navigation(Context context) {
        return navigation(context, null);
    }

    /**
     * Navigation to the route with path in postcard.
     *
     * @param context     Activity and so on.
     * @param callback    cb
     * @return result of the navigation
     */
    public Object navigation(Context context, NavigationCallback callback) {
        // Always passes -1 as the third argument. All three navigation overloads end here.
        return RiverRouter.getInstance().navigation(context, this, -1, callback);
    }
}
