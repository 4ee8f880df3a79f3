/*
 * Part of the Google Maps stand-in: what SupportMapFragment and SupportStreetViewPanoramaFragment
 * share. A support-library Fragment whose map or panorama lives as long as its view, and which
 * hands it to each waiting callback from the main looper once that view exists, never during the
 * asking call itself, as callers of an asynchronous map expect.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

abstract class AsyncViewFragment<T, C> extends Fragment {

    /** Null while the fragment has no view; createView sets it. */
    T ready;
    /** Callbacks that asked and have not had it yet. */
    private final List<C> waiting = new ArrayList<>();

    /** Makes the fragment's view and sets ready to the object shown on it. */
    abstract View createView(Context context);

    abstract void deliver(C callback, T ready);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater.getContext());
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
        ready = null;
    }

    void ask(C callback) {
        waiting.add(callback);
        // Without a view, onViewCreated delivers it.
        if (ready != null) {
            deliverLater();
        }
    }

    private void deliverLater() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The view may have gone before this ran; the next view's onViewCreated delivers.
                while (ready != null && !waiting.isEmpty()) {
                    deliver(waiting.remove(0), ready);
                }
            }
        });
    }
}
