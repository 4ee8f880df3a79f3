/*
 * Stand-in for Google Maps' Marker: a marker that is on the map, as GoogleMap.addMarker returns
 * it and as the info-window listener receives it. The app keeps its own object on it with a tag,
 * so that a tap can be traced back to the place it stands for.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private Object tag;

    /** Made only by the stand-in map. */
    public Marker() {
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
