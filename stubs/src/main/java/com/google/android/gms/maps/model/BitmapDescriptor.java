/*
 * Stand-in for the Google Maps Android SDK (com.google.android.gms:play-services-maps), which is
 * not served here and draws its map from Google's tile servers. Only what MapLocationActivity
 * uses; written from that caller, not from the SDK's code.
 */
package com.google.android.gms.maps.model;

/**
 * The image of a marker: here the drawable resource it was made from.
 */
public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
