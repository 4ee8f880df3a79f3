/*
 * Stand-in for Google Maps' SupportMapFragment, which no registry here serves in a form this
 * support-library app can host. A support-library Fragment that layouts name in <fragment
 * android:name=...>. Its view stands in for the map plainly: a plain background on which GoogleMap
 * shows the markers as tappable labels. getMapAsync hands the GoogleMap to the callback from the
 * main looper once that view exists.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class SupportMapFragment extends AsyncViewFragment<GoogleMap, OnMapReadyCallback> {

    @Override
    View createView(Context context) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(16, 16, 16, 16);
        view.setBackgroundColor(0xFFE3EAD8);
        ready = new GoogleMap(view);
        return view;
    }

    @Override
    void deliver(OnMapReadyCallback callback, GoogleMap map) {
        callback.onMapReady(map);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        ask(callback);
    }
}
