/*
 * Screen that only inflates the activity_complain_discuss layout when it is created; it holds no
 * state and wires no listeners or data.
 */
package id.ac.oblanor.silly.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import id.ac.oblanor.silly.R;

public class ComplainDiscussActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_discuss);
    }
}
