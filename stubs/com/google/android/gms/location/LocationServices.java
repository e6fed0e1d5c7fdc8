// Stand-in for Google Play services location (not served here): there is no last known location.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {

    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        /**
         * Always null here, while Play services gives the last fix when one is known.
         */
        public Location getLastLocation(GoogleApiClient client) {
            return null;
        }
    }
}
