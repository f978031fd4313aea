/*
 * Holds the app's constant id, version and support address, and works out the app name from the
 * package name. It also picks the game server's URL, with a system property taking priority over
 * the saved setting.
 */
package com.caltavex.android.apps.general;

import android.content.Context;

/**
 * The app's fixed identity and where its game server is.
 */
public class Config {
    private static final String APP_ID = "3";
    private static final String APP_VERSION = "1.0";
    private static final String SUPPORT_EMAIL = "support@example.com";
    private static final String SERVER_PROPERTY = "arrowword.server";
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8787";

    public static String getAppId() {
        return APP_ID;
    }

    public static String getAppVersion() {
        return APP_VERSION;
    }

    /**
     * The last part of the package name, lower case: "arrowword".
     */
    public static String getDefaultAppName(Context context) {
        String packageName = context.getPackageName();
        // Takes everything after the last dot and lower-cases it, so "org.sample.Game" becomes
        // "game"; a name with no dot is returned whole in lower case.
        return packageName.substring(packageName.lastIndexOf('.') + 1).toLowerCase();
    }

    /**
     * The system property arrowword.server, else the serverUrl setting, else the stand-in server
     * on this machine.
     */
    public static String getServerUrl() {
        String url = System.getProperty(SERVER_PROPERTY);
        if (url == null)
            url = Settings.getServerUrl();
        return url != null ? url : DEFAULT_SERVER_URL;
    }

    public static String getSupportEmail() {
        return SUPPORT_EMAIL;
    }
}
