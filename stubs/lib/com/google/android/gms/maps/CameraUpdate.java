/*
 * Stand-in for Google Maps' CameraUpdate: a camera move made by CameraUpdateFactory and applied
 * by GoogleMap.moveCamera. The stand-in map has no scale, so only the centre is kept.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
