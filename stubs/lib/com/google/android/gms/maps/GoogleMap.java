/*
 * Stand-in for Google Maps' GoogleMap, which no registry here serves in a form this app can host.
 * It draws no map: it fills the view that SupportMapFragment gives it with one tappable label per
 * marker, on a plain background. A tap on a label counts as a tap on that marker's info window, and
 * a tap anywhere else as a map click at the camera's centre, so that everything the app does with a
 * map can be driven by taps. Only the members the app calls are here.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

public final class GoogleMap {

    /** The stand-in's own value; it draws no imagery, so every type looks the same. */
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** The fragment's view; the labels are its children. */
    private final LinearLayout view;
    /** Where the camera looks; a map click reports this point, as the stand-in has no screen
     * coordinates to turn into a position. */
    private LatLng cameraTarget = new LatLng(0, 0);
    private OnMapClickListener mapClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(LinearLayout view) {
        this.view = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapClickListener != null) {
                    mapClickListener.onMapClick(cameraTarget);
                }
            }
        });
    }

    public void setMapType(int type) {
        // Nothing to switch: the stand-in shows no imagery of any type.
    }

    /**
     * Adds a label for the marker: its title, or its position when it has none, with its icon
     * beside it when it has one.
     */
    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker();
        TextView label = new TextView(view.getContext());
        LatLng position = options.getPosition();
        label.setText(options.getTitle() != null ? options.getTitle()
                : String.format(Locale.US, "%.6f, %.6f", position.latitude, position.longitude));
        if (options.getIcon() != null) {
            label.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().getDrawableRes(), 0, 0, 0);
        }
        label.setCompoundDrawablePadding(8);
        label.setPadding(16, 12, 16, 12);
        label.setTextColor(0xFF212121);
        label.setBackgroundColor(0xFFFFFFFF);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 8);
        // The label takes its own taps, so they do not reach the background's map click.
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        view.addView(label, params);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    /** Removes every marker. */
    public void clear() {
        view.removeAllViews();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }
}
