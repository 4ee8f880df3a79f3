/*
 * Stand-in for Google Maps' BitmapDescriptor: the picture a marker is drawn with. The stand-in
 * only knows pictures that are drawable resources, so it keeps the resource id.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int drawableRes;

    BitmapDescriptor(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    /** Read by the stand-in map, which shows the drawable beside the marker's label. */
    public int getDrawableRes() {
        return drawableRes;
    }
}
