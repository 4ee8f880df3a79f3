/*
 * Stand-in for Google Maps' BitmapDescriptorFactory: makes the marker pictures the app asks for.
 * The app only makes them from drawable resources.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
