package com.lanrato.riversdk.core.webveiew.view;

import android.app.Activity;

import com.lanrato.riversdk.core.view.IView;

/**
 * The content of WebViewActivity. A subclass is built by class path with a public
 * (Activity, DataBundle) constructor and follows the activity's lifecycle.
 */
public abstract class IContentView extends IView {

    public IContentView(Activity activity) {
        super(activity);
    }
}
