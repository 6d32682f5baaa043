// Stand-in for the StartApp ad SDK, which no registry here serves: it shows no ad and does nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    /**
     * The StartApp SDK displays an ad here; this stub displays nothing.
     */
    public static void showAd(Context context) {
    }

    public static void onBackPressed(Context context) {
    }

    public static void disableSplash() {
    }
}
