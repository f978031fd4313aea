// Stand-in for com.facebook.FacebookSdk (Facebook Android SDK 4.x): only sdkInitialize, which the app calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /** Nothing to set up: the stand-in's ShareDialog shares through Android's share intent. */
    public static void sdkInitialize(Context applicationContext) {
    }
}
