/*
 * Stand-in for Google Maps' SupportMapFragment, which no registry here serves in a form this
 * support-library app can host (see shared/BUILD.md). A support-library Fragment that layouts
 * name in <fragment android:name=...>. Its view stands in for the map plainly: a plain background
 * on which GoogleMap shows the markers as tappable labels. getMapAsync hands the GoogleMap to the
 * callback from the main looper once that view exists, never during the call itself, as callers
 * of an asynchronous map expect.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    /** Null while the fragment has no view. */
    private GoogleMap map;
    /** Callbacks that asked for the map and have not had it yet. */
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(inflater.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(16, 16, 16, 16);
        view.setBackgroundColor(0xFFE3EAD8);
        map = new GoogleMap(view);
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
        map = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        // Without a view, onViewCreated delivers it.
        if (map != null) {
            deliverLater();
        }
    }

    private void deliverLater() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The view may have gone before this ran; the next view's onViewCreated delivers.
                while (map != null && !waiting.isEmpty()) {
                    waiting.remove(0).onMapReady(map);
                }
            }
        });
    }
}
