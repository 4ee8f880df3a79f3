/*
 * Stand-in for Google Maps' StreetViewPanorama, which no registry here serves in a form this app
 * can host. It shows no imagery: the fragment's view names the position the panorama is set to.
 * Only the member the app calls is here.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public final class StreetViewPanorama {

    /** The fragment's view. */
    private final TextView view;

    StreetViewPanorama(TextView view) {
        this.view = view;
    }

    public void setPosition(LatLng position) {
        view.setText(String.format(Locale.US, "Street View\n%.6f, %.6f", position.latitude, position.longitude));
    }
}
