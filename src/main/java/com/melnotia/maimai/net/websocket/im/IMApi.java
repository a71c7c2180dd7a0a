package com.melnotia.maimai.net.websocket.im;

import android.content.Context;

/**
 * What the IM layer asks of the app: open a user's profile page.
 */
public interface IMApi {

    void gotoUserZone(Context context, long uid);
}
