/*
 * Stand-in for the Google Maps Android SDK (com.google.android.gms:play-services-maps), which is
 * not served here and draws its map from Google's tile servers. Only what MapLocationActivity
 * uses; written from that caller, not from the SDK's code.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
