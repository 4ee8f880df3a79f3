/*
 * A menu screen with two tappable layouts: the detail layout opens DetailActivity and the maps
 * layout opens MapsActivity. Both are started without extras, so each target screen runs with
 * default input.
 */
package id.ac.oblanor.silly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import id.ac.oblanor.silly.R;

public class PanoramaActivity extends AppCompatActivity {

    private LinearLayout detailLayout;
    private LinearLayout mapsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panorama);
        detailLayout = findViewById(R.id.detail_layout);
        mapsLayout = findViewById(R.id.maps_layout);

        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PanoramaActivity.this, DetailActivity.class));
            }
        });

        mapsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PanoramaActivity.this, MapsActivity.class));
            }
        });
    }
}
