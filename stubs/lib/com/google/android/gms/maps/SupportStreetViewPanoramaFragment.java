/*
 * Stand-in for Google Maps' SupportStreetViewPanoramaFragment, which no registry here serves in a
 * form this support-library app can host (see shared/BUILD.md). A support-library Fragment that
 * layouts name in <fragment android:name=...>; its view is a plain panel on which
 * StreetViewPanorama writes its position. getStreetViewPanoramaAsync hands the panorama to the
 * callback from the main looper once that view exists, never during the call itself.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SupportStreetViewPanoramaFragment extends Fragment {

    /** Null while the fragment has no view. */
    private StreetViewPanorama panorama;
    /** Callbacks that asked for the panorama and have not had it yet. */
    private final List<OnStreetViewPanoramaReadyCallback> waiting = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF455A64);
        view.setTextColor(0xFFFFFFFF);
        view.setText("Street View");
        panorama = new StreetViewPanorama(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!waiting.isEmpty()) {
            deliverLater();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        panorama = null;
    }

    public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        waiting.add(callback);
        // Without a view, onViewCreated delivers it.
        if (panorama != null) {
            deliverLater();
        }
    }

    private void deliverLater() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The view may have gone before this ran; the next view's onViewCreated delivers.
                while (panorama != null && !waiting.isEmpty()) {
                    waiting.remove(0).onStreetViewPanoramaReady(panorama);
                }
            }
        });
    }
}
