/*
 * Stand-in for the Google Maps Android SDK (com.google.android.gms:play-services-maps), which is
 * not served here and draws its map from Google's tile servers. Only what MapLocationActivity
 * uses; written from that caller, not from the SDK's code.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera change made by CameraUpdateFactory: a new target, a new zoom, or both (null / NaN
 * leave that part as it is).
 */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
