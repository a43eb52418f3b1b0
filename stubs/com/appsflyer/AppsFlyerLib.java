// Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerLib (install and in-app event
// tracking), which cannot be had here. startTracking keeps the dev key; trackEvent logs each
// event and keeps it, in order, in the public thread-safe list `events` for a run to read.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {

    /** One tracked event: its name and a copy of its values. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = Collections.unmodifiableMap(values == null
                    ? new HashMap<String, Object>() : new HashMap<>(values));
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    /** Every event tracked in this process, oldest first. */
    public static final List<Event> events = new CopyOnWriteArrayList<>();

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private volatile String devKey;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void startTracking(Application application, String devKey) {
        this.devKey = devKey;
        System.out.println("AppsFlyer startTracking " + application.getPackageName() + " devKey=" + devKey);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Event event = new Event(eventName, eventValues);
        events.add(event);
        System.out.println("AppsFlyer trackEvent " + event + (devKey == null ? " (tracking not started)" : ""));
    }
}
