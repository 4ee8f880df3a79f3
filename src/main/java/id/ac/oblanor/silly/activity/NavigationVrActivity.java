/*
 * Shows the panoramic photos passed in the launching intent under "photos" one at a time in a VR
 * panorama widget, with previous and next arrows to step through them. The counter field is the
 * shared index. The click handlers change it, then call setNavigationArrow to set which arrows are
 * visible and getBitmapFromUrl to show the photo at that index. getBitmapFromUrl uses a bitmap
 * from the bitmaps array when that slot holds one; otherwise it pulls a URL out of the photo's
 * path text and has Glide download it. A progress dialog stays up until the image reaches the
 * widget or its download fails.
 */
package id.ac.oblanor.silly.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.model.PhotoInformation;

import java.util.List;

public class NavigationVrActivity extends AppCompatActivity implements SensorEventListener {

    private static final String TAG = "navigationvr";


    private VrPanoramaView panoWidgetView;
    private Bitmap theBitmap = null;
    private VrPanoramaView.Options panoOptions = new VrPanoramaView.Options();
    public boolean loadImageSuccessful;
    private Uri fileUri;
    /**
     * The widget writes its current head rotation into these two slots on every accelerometer
     * event.
     */
    private float[] mHeadRotation = new float[2];
    private List<PhotoInformation> photos;
    ProgressDialog progressDialog;
    /**
     * Index into both photos and bitmaps of the photo on screen; the buttons only move it between
     * 0 and photos.size() - 1.
     */
    private Integer counter;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private ImageView nextButton;
    private ImageView prevButton;
    /**
     * One slot per photo, in the same order as photos; a non-null slot is shown directly with no
     * download.
     */
    private Bitmap[] bitmaps;
    private TextView imageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_vr);
        counter = 0;
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Registering here means onSensorChanged starts firing as soon as the activity is created;
        // onDestroy unregisters it.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        // Unchecked cast: the extra must hold a serializable List of PhotoInformation, and if it
        // is missing, photos is null and the next line throws.
        photos = (List<PhotoInformation>) getIntent().getSerializableExtra("photos");
        bitmaps = new Bitmap[photos.size()];
        panoWidgetView = findViewById(R.id.vr_view);
        panoWidgetView.setEventListener(new ActivityEventListener());
        panoWidgetView.setVerticalScrollBarEnabled(true);
        panoWidgetView.setFullscreenButtonEnabled(false);
        prevButton = findViewById(R.id.prev_btn);
        nextButton = findViewById(R.id.next_btn);
        imageText = findViewById(R.id.image_name);
        setNavigationArrow();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last index. With one photo, counter 0 equals size - 1, so nothing
                // happens. With an empty list, size - 1 is -1, and the inner size check blocks the
                // step.
                if (counter != photos.size() -1){
                    if (photos.size() > 0) {
                        counter++;
                        setNavigationArrow();
                        getBitmapFromUrl();
                    }
                }
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at index 0, so counter never goes negative.
                if (counter != 0){
                    counter--;
                    setNavigationArrow();
                    getBitmapFromUrl();
                }
            }
        });
        // The dialog must exist before the first getBitmapFromUrl call, because that method calls
        // isShowing on it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Mengambil data");
        progressDialog.setMessage("mohon menunggu");
                    // Loads the first photo; this needs at least one entry, since getBitmapFromUrl
                    // reads photos.get(counter).
                    getBitmapFromUrl();
    }

    private void setNavigationArrow() {
        // The order of the branches matters. Take three photos: counter 1 shows both arrows, 0
        // hides only prev, and 2 hides only next. With a single photo, counter 0 fails the first
        // test and the second branch hides both.
        if (counter != 0 && counter != photos.size() - 1) {
            nextButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
        } else if (photos.size() == 1){
            nextButton.setVisibility(View.INVISIBLE);
            prevButton.setVisibility(View.INVISIBLE);
        } else if (counter == 0) {
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else if (counter == photos.size() -1 ) {
            nextButton.setVisibility(View.INVISIBLE);
            prevButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The caption is set first, then the dialog is shown, so the new name appears while the image
     * loads.
     */
    private void getBitmapFromUrl() {
        imageText.setText(photos.get(counter).getNama());
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Fresh mono options are built on every call and handed to the widget with the bitmap.
        panoOptions = new VrPanoramaView.Options();
        panoOptions.inputType = VrPanoramaView.Options.TYPE_MONO;
        if (bitmaps[counter] != null) {
            Log.d(TAG, "getBitmapFromUrl: not null bitmap");
            panoWidgetView.loadImageFromBitmap(bitmaps[counter], panoOptions);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            // No bitmap is held for this index, so the image comes from the URL taken out of the
            // photo's path text.
            getPanoramaImage(convertPath(photos.get(counter).getPath()));
        }
    }



    @Override
    public void onSensorChanged(SensorEvent event) {
        // Copies the widget's head angles into mHeadRotation, then passes them to updateReticule.
        panoWidgetView.getHeadRotation(mHeadRotation);
        updateReticule();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /** Checks whether the head rotation points near the center of the image. */
    private void updateReticule() {
        if (mHeadRotation[1] > -20.0f && mHeadRotation[1] < 20.0f &&
                mHeadRotation[0] > -15.0f && mHeadRotation[0] < 15.0f) {
        }
    }


    private String convertPath(String data) {
        // Splits on single spaces and takes the second token, then strips every "src=" from it.
        // For example, "x src=y z" splits into x, src=y and z, and the result is "y". Text with no
        // space throws ArrayIndexOutOfBoundsException at index 1.
        String s = data.split(" ")[1];
        Log.d(TAG, "convertPath: " + s.replace("src=", ""));
        return  s.replace("src=", "");
    }

    /** Listen to the important events from widget. */
    private class ActivityEventListener extends VrPanoramaEventListener {
        /** Called by pano widget on the UI thread when it's done loading the image. */
        @Override
        public void onLoadSuccess() {
            // Both callbacks run on the UI thread, so this flag is only written from that thread.
            loadImageSuccessful = true;
        }

        /** Called by pano widget on the UI thread on any asynchronous error. */
        @Override
        public void onLoadError(String errorMessage) {
            loadImageSuccessful = false;
            Toast.makeText(
                    NavigationVrActivity.this, "Error loading pano: " + errorMessage, Toast.LENGTH_LONG)
                    .show();
            Log.e(TAG, "Error loading pano: " + errorMessage);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The widget's rendering is paused and shut down before super.onDestroy.
        if (panoWidgetView != null) {
            panoWidgetView.pauseRendering();
            panoWidgetView.shutdown();
        }
        mSensorManager.unregisterListener(this);

        super.onDestroy();
    }

    private void getPanoramaImage(String url) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        panoOptions = new VrPanoramaView.Options();
        panoOptions.inputType = VrPanoramaView.Options.TYPE_MONO;


        // Glide decodes the URL as a Bitmap and delivers it to the SimpleTarget on the main
        // thread; the dialog is dismissed in onResourceReady, or in onLoadFailed with a toast.
        Glide.with(this)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        panoWidgetView.loadImageFromBitmap(resource, panoOptions);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        progressDialog.dismiss();
                        Toast.makeText(NavigationVrActivity.this, "Tidak tersedia gambar", Toast.LENGTH_SHORT).show();
                    }
                });
    }


}
