/*
 * Only displays the activity_vr layout; any behaviour comes from the views that layout declares.
 */
package id.ac.oblanor.silly.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import id.ac.oblanor.silly.R;

public class VrActivity extends AppCompatActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr);
    }
}
