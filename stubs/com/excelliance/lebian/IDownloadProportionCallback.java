// Stand-in for the Lebian SDK's com.excelliance.lebian.IDownloadProportionCallback (progress of
// the resource download), which cannot be had here.
package com.excelliance.lebian;

public interface IDownloadProportionCallback {

    /** @param proportion the downloaded share, 0 to 100 */
    void onDownloadProportion(int proportion);
}
