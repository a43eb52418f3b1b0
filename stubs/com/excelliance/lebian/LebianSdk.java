// Stand-in for the Lebian SDK's com.excelliance.lebian.LebianSdk (background download of the
// game's resources, update queries), which cannot be had here. Each application has one download:
// once opened (openDownload, or downloadFullRes for the full resources) it gains STEP percent every
// STEP_MS on the main thread and reports each value to the registered progress callback until it
// reaches 100 and is finished; closeDownload stops it where it is. queryUpdate keeps the tag it was
// given and answers its callback on the main thread: UPDATE_AVAILABLE while the resources are not
// all downloaded, else NO_UPDATE.
package com.excelliance.lebian;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.WeakHashMap;

public class LebianSdk {
    public static final int STEP = 10;
    public static final long STEP_MS = 100;
    public static final int NO_UPDATE = 0;
    public static final int UPDATE_AVAILABLE = 1;

    private static final Map<Context, Download> DOWNLOADS = new WeakHashMap<>();

    /** The download state of one application. */
    private static final class Download implements Runnable {
        final Handler main = new Handler(Looper.getMainLooper());
        int language;
        String queryTag;
        IDownloadProportionCallback callback;
        int progress;
        boolean running;

        @Override
        public void run() {
            IDownloadProportionCallback target;
            int value;
            synchronized (LebianSdk.class) {
                if (!running) {
                    return;
                }
                progress = Math.min(100, progress + STEP);
                if (progress >= 100) {
                    running = false;
                } else {
                    main.postDelayed(this, STEP_MS);
                }
                target = callback;
                value = progress;
            }
            System.out.println("Lebian download " + value + "%");
            if (target != null) {
                target.onDownloadProportion(value);
            }
        }
    }

    private static synchronized Download of(Context context) {
        Context app = context.getApplicationContext();
        Download download = DOWNLOADS.get(app);
        if (download == null) {
            download = new Download();
            DOWNLOADS.put(app, download);
        }
        return download;
    }

    public static synchronized void setLocalLanguage(Context context, int language) {
        of(context).language = language;
        System.out.println("Lebian language " + language);
    }

    public static synchronized void getDownloadProportion(Context context, IDownloadProportionCallback callback) {
        of(context).callback = callback;
    }

    public static synchronized void openDownload(Context context) {
        Download download = of(context);
        if (download.running || download.progress >= 100) {
            return;
        }
        System.out.println("Lebian openDownload at " + download.progress + "%");
        download.running = true;
        download.main.postDelayed(download, STEP_MS);
    }

    public static synchronized void closeDownload(Context context) {
        Download download = of(context);
        download.running = false;
        download.main.removeCallbacks(download);
        System.out.println("Lebian closeDownload at " + download.progress + "%");
    }

    public static synchronized boolean isDownloadFinished(Context context) {
        return of(context).progress >= 100;
    }

    /** Downloads the full resources: the same download as openDownload. */
    public static void downloadFullRes(Context context) {
        System.out.println("Lebian downloadFullRes");
        openDownload(context);
    }

    public static synchronized void queryUpdate(Context context, final IQueryUpdateCallback callback, String tag) {
        Download download = of(context);
        download.queryTag = tag;
        final int result = download.progress >= 100 ? NO_UPDATE : UPDATE_AVAILABLE;
        System.out.println("Lebian queryUpdate tag=" + tag + " result=" + result);
        download.main.post(new Runnable() {
            @Override
            public void run() {
                callback.onUpdateResult(result);
            }
        });
    }

    /** The tag of the last update query, or null before any. */
    public static synchronized String getQueryTag(Context context) {
        return of(context).queryTag;
    }
}
