/*
 * Stand-in for Google Maps' SupportStreetViewPanoramaFragment, which no registry here serves in a
 * form this support-library app can host. A support-library Fragment that layouts name in <fragment
 * android:name=...>; its view is a plain panel on which StreetViewPanorama writes its position.
 * getStreetViewPanoramaAsync hands the panorama to the callback from the main looper once that view
 * exists.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class SupportStreetViewPanoramaFragment
        extends AsyncViewFragment<StreetViewPanorama, OnStreetViewPanoramaReadyCallback> {

    @Override
    View createView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF455A64);
        view.setTextColor(0xFFFFFFFF);
        view.setText("Street View");
        ready = new StreetViewPanorama(view);
        return view;
    }

    @Override
    void deliver(OnStreetViewPanoramaReadyCallback callback, StreetViewPanorama panorama) {
        callback.onStreetViewPanoramaReady(panorama);
    }

    public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        ask(callback);
    }
}
