// Stand-in for com.google.android.gms.common.GoogleApiAvailabilityLight (play-services-basement): only the members
// StartActivity calls. The app needs no Play services here, so they count as available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailabilityLight {
    /** ConnectionResult.SUCCESS */
    private static final int SUCCESS = 0;
    private static final GoogleApiAvailabilityLight instance = new GoogleApiAvailabilityLight();

    public static GoogleApiAvailabilityLight getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return SUCCESS;
    }
}
