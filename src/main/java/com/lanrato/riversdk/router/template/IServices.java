package com.lanrato.riversdk.router.template;

import android.content.Context;

/**
 * A service reached through the router. The router creates each implementation once and calls
 * init before handing it out.
 */
public interface IServices {

    String getName();

    void init(Context context);
}
