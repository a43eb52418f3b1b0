// Stand-in for the Facebook SDK's ShareContent (com.facebook.share.model): what a share dialog shares.
package com.facebook.share.model;

public abstract class ShareContent {

    /** Why this content cannot be shared, or null when it can. */
    public abstract String invalidReason();
}
