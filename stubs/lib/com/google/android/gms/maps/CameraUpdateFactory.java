/*
 * Stand-in for Google Maps' CameraUpdateFactory: makes the camera moves the app asks for. The
 * zoom is taken and dropped, since the stand-in map draws no scale.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng);
    }
}
