/*
 * Turns a tap on the fire layout into a 500 ms zoom-out, then after the same 500 ms opens
 * WriteEmergencyActivity and zooms the layout back in. The Handler posts to the main thread,
 * so the launch and the reverse animation run once the first animation has finished.
 */
package id.ac.oblanor.silly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.activity.emergency.write_emergency.WriteEmergencyActivity;

public class EmergencyActivity extends AppCompatActivity {

    private LinearLayout fireLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency);

        fireLayout = findViewById(R.id.fire_layout);

        fireLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YoYo.with(Techniques.ZoomOut)
                        .duration(500)
                        .playOn(fireLayout);

                // The delay equals the zoom-out duration, and the zoom-in runs right after the
                // next activity starts, so the layout is visible again when the user comes back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(EmergencyActivity.this, WriteEmergencyActivity.class);
                        startActivity(i);
                        YoYo.with(Techniques.ZoomIn)
                                .duration(500)
                                .playOn(fireLayout);
                    }
                }, 500);


            }
        });
    }
}
