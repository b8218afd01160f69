/*
 * Stand-in for the Google Maps Android SDK (com.google.android.gms:play-services-maps), which is
 * not served here and draws its map from Google's tile servers. Only what MapLocationActivity
 * uses; written from that caller, not from the SDK's code.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's state: camera target and zoom, and the markers on it. Like the real map, the camera
 * idle listener is told on the main thread once the camera has stopped after a move.
 */
public final class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable notifyIdle = this::notifyCameraIdle;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap() {
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : cameraPosition.target;
        // The zoom is stored as given. The SDK instead clamps it between the map's minimum and
        // maximum zoom levels.
        float zoom = Float.isNaN(update.zoom) ? cameraPosition.zoom : update.zoom;
        cameraPosition = new CameraPosition(target, zoom);
        // Several moves in a row end in one idle call.
        handler.removeCallbacks(notifyIdle);
        handler.post(notifyIdle);
    }

    /**
     * No animation is drawn, so this ends where moveCamera does.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Removes the markers; the camera stays where it is.
     */
    public void clear() {
        markers.clear();
    }

    private void notifyCameraIdle() {
        if (onCameraIdleListener != null)
            onCameraIdleListener.onCameraIdle();
    }
}
