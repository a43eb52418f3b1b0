// Stand-in for the Lebian SDK's com.excelliance.lebian.IQueryUpdateCallback (the answer of an
// update query), which cannot be had here.
package com.excelliance.lebian;

public interface IQueryUpdateCallback {

    /** @param result LebianSdk.UPDATE_AVAILABLE or LebianSdk.NO_UPDATE */
    void onUpdateResult(int result);
}
