package com.lanrato.riversdk.core.callback;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps the game's callback of each kind, so that screens opened later (login, web pages,
 * purchase) answer the call that opened them. A new callback of a kind replaces the old one.
 */
public class SDKCallbackInstance {

    public enum SDKCallbackType {
        LOGIN, BIND, UNBIND, SWITCH, WEBVIEW, PURCHASE, LOGOUT, SHARE
    }

    private static volatile SDKCallbackInstance instance;

    private final Map<SDKCallbackType, BaseCallback> callbacks = new EnumMap<>(SDKCallbackType.class);

    private SDKCallbackInstance() {
    }

    public static SDKCallbackInstance getInstance() {
        if (instance == null) {
            synchronized (SDKCallbackInstance.class) {
                if (instance == null) {
                    instance = new SDKCallbackInstance();
                }
            }
        }
        return instance;
    }

    public synchronized void setCallback(SDKCallbackType type, BaseCallback callback) {
        callbacks.put(type, callback);
    }

    /** The callback last set for that kind, or null. */
    public synchronized BaseCallback getCallback(SDKCallbackType type) {
        return callbacks.get(type);
    }
}
