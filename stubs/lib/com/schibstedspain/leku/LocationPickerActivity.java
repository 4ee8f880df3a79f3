/*
 * Stand-in for the leku location picker, which no registry here serves. Built by its Builder, it
 * shows the location it was given and lets the user change the latitude and longitude in two
 * fields. OK returns RESULT_OK with "latitude", "longitude" (doubles) and "location_address"; so
 * does back, when the builder asked for it. It has no map, street, city, zip code or search, so the
 * builder calls that hide or tune those are taken and have no effect. Only the members the app
 * calls are here.
 */
package com.schibstedspain.leku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import java.util.Locale;

public class LocationPickerActivity extends Activity {

    /** The stand-in's own extras between its Builder and the activity. */
    private static final String EXTRA_LATITUDE = "leku.latitude";
    private static final String EXTRA_LONGITUDE = "leku.longitude";
    private static final String EXTRA_RETURN_OK_ON_BACK = "leku.return_ok_on_back";

    private EditText latitudeInput;
    private EditText longitudeInput;

    public static class Builder {
        private double latitude;
        private double longitude;
        private boolean returnOkOnBack;

        public Builder withLocation(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
            return this;
        }

        /** No geocoding here, so the key is not used. */
        public Builder withGeolocApiKey(String apiKey) {
            return this;
        }

        /** No search here, so the zone is not used. */
        public Builder withSearchZone(String zone) {
            return this;
        }

        public Builder shouldReturnOkOnBackPressed() {
            returnOkOnBack = true;
            return this;
        }

        public Builder withStreetHidden() {
            return this;
        }

        public Builder withCityHidden() {
            return this;
        }

        public Builder withZipCodeHidden() {
            return this;
        }

        public Builder withSatelliteViewHidden() {
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, LocationPickerActivity.class);
            intent.putExtra(EXTRA_LATITUDE, latitude);
            intent.putExtra(EXTRA_LONGITUDE, longitude);
            intent.putExtra(EXTRA_RETURN_OK_ON_BACK, returnOkOnBack);
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pilih lokasi");
        double latitude = getIntent().getDoubleExtra(EXTRA_LATITUDE, 0);
        double longitude = getIntent().getDoubleExtra(EXTRA_LONGITUDE, 0);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);

        TextView given = new TextView(this);
        given.setText("Lokasi: " + format(latitude, longitude));
        layout.addView(given);

        latitudeInput = coordinateInput("Latitude", latitude);
        layout.addView(latitudeInput);
        longitudeInput = coordinateInput("Longitude", longitude);
        layout.addView(longitudeInput);

        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = result();
                if (result != null) {
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });
        layout.addView(ok);

        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(EXTRA_RETURN_OK_ON_BACK, false)) {
            Intent result = result();
            if (result != null) {
                setResult(RESULT_OK, result);
            }
        }
        super.onBackPressed();
    }

    private EditText coordinateInput(String hint, double value) {
        EditText input = new EditText(this);
        input.setHint(hint);
        // Signed decimals: the app's places lie south of the equator.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        input.setText(String.valueOf(value));
        return input;
    }

    /**
     * The typed location as the picker's answer, or null, with the field marked, when a field
     * holds no number.
     */
    private Intent result() {
        Double latitude = parse(latitudeInput);
        Double longitude = parse(longitudeInput);
        if (latitude == null || longitude == null) {
            return null;
        }
        Intent data = new Intent();
        data.putExtra("latitude", latitude.doubleValue());
        data.putExtra("longitude", longitude.doubleValue());
        // No geocoder here, so the address is the coordinates as text.
        data.putExtra("location_address", format(latitude, longitude));
        return data;
    }

    private static Double parse(EditText input) {
        try {
            return Double.valueOf(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            input.setError("Bukan angka");
            return null;
        }
    }

    private static String format(double latitude, double longitude) {
        return String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
    }
}
