/*
 * Walks a virtual tour of panoramas for one information item. Each step, started by movePosition,
 * asks the server for one photo and gets back its image path and the links from it to neighbouring
 * photos, each with a yaw in degrees. convertPath cuts the image address out of the path, Glide
 * fetches the bitmap, and the VrPanoramaView shows it. Accelerometer events drive updateReticule,
 * which reads the viewer's head rotation and shows the move button while it faces a link, storing
 * that link's photo in currentTargetId. Tapping the button repeats the request for that photo, and
 * a progress dialog covers each request until the image arrives or showError takes it down.
 */
package id.ac.oblanor.silly.activity.tour_navigation;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.activity.tour_navigation.model.NavigationItem;
import id.ac.oblanor.silly.model.ApiResponse;
import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ToursActivity extends AppCompatActivity implements SensorEventListener {

    private VrPanoramaView panoWidgetView;
    private VrPanoramaView.Options panoOptions = new VrPanoramaView.Options();

    /**
     * Links out of the photo on screen, from the last successful response; it stays null until
     * then, which keeps updateReticule from changing the button.
     */
    private NavigationItem.NavigationData navigationData[];

    /**
     * Photo id of the link the viewer faces, set by updateReticule and read when the move button
     * is tapped; it keeps its last value after the viewer turns away.
     */
    private int currentTargetId;

    private SensorManager mSensorManager;
    private Sensor mSensor;

    private static final String TAG = "toursactivity";

    private ImageView moveBtn;
    /**
     * Filled by getHeadRotation with yaw at index 0 and pitch at index 1, both in degrees.
     */
    private float[] mHeadRotation = new float[2];
    public boolean loadImageSuccessful;

    ProgressDialog progressDialog;

    /**
     * Image address of the photo to show, written in movePosition's response handler just before
     * getPanoramaImage reads it.
     */
    private String currentPhotoSrc;
    private int currentInformationId;
    private int currentPhotoId;

    private HashMap<Integer, Bitmap> bitmaps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tours);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The listener is registered here and unregistered in onDestroy, so it fires while the
        // activity lives.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);


        bitmaps = new HashMap<>();
        moveBtn = findViewById(R.id.move_btn);
        panoWidgetView = findViewById(R.id.vr_view);
        moveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The faced link becomes the current photo before the request is sent, so
                // currentPhotoId names the photo last asked for.
                currentPhotoId = currentTargetId;
                movePosition(currentPhotoId);
                moveBtn.setVisibility(View.GONE);
            }
        });


        panoWidgetView.setEventListener(new ActivityEventListener());
        panoWidgetView.setVerticalScrollBarEnabled(true);
        panoWidgetView.setFullscreenButtonEnabled(false);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Mengambil data");
        progressDialog.setMessage("mohon menunggu");


        // Both extras default to 0 when the starting intent lacks them, and the first request is
        // sent with these values.
        currentPhotoId = getIntent().getIntExtra("firstPhotoId",0);
        currentInformationId = getIntent().getIntExtra("informationId",0);
        Log.d(TAG, "onCreate: "+ currentInformationId +"  " + currentPhotoId);


        movePosition(currentPhotoId);
    }

    private void getPanoramaImage(int photoId ){
        // movePosition has already shown the dialog, so it is shown again here only if it was
        // closed in between.
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
        // A fresh Options object for each load; TYPE_MONO marks the bitmap as a single panorama
        // image rather than a stacked stereo pair.
        panoOptions = new VrPanoramaView.Options();
        panoOptions.inputType = VrPanoramaView.Options.TYPE_MONO;
        // asBitmap makes Glide deliver a decoded Bitmap, which is the form loadImageFromBitmap
        // takes.
        Glide.with(this).load(currentPhotoSrc).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Runs on the main thread; the dialog is dismissed here, or in onLoadFailed.
                panoWidgetView.loadImageFromBitmap(resource, panoOptions);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                showError("Tidak tersedia gambar");
            }
        });
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The accelerometer values are ignored; each event only serves as a tick, at
        // SENSOR_DELAY_NORMAL rate, to poll the panorama's head rotation and refresh the button.
        panoWidgetView.getHeadRotation(mHeadRotation);
        updateReticule();
    }

    // Shows the move button when the head points within 30 degrees of a linked photo
    private void updateReticule() {
        // The button is updated only while pitch stays strictly between -20 and 20 degrees;
        // looking further up or down leaves its visibility as it was.
        if(mHeadRotation[1] > -20 && mHeadRotation[1] < 20){
            if(navigationData != null){
                boolean canNavigate = false;
                // When several links are in range, the last one in the array sets currentTargetId.
                for (int i = 0; i < navigationData.length; i++){
                    boolean aboveLowerBound = false;
                    boolean belowUpperBound = false;
                    // Yaw must lie strictly inside derajat ± 30, e.g. derajat "90" accepts 60 <
                    // yaw < 120, and "170" also accepts -180 < yaw < -160, since yaw wraps at
                    // ±180. A non-numeric derajat throws NumberFormatException.
                    float offset = (mHeadRotation[0] - Float.parseFloat(navigationData[i].getDerajat()) + 540) % 360 - 180;
                    // Worked example: yaw 100 and derajat "90" give (100 - 90 + 540) % 360 - 180 =
                    // 10, inside the window; the +540 keeps the dividend non-negative for yaw down
                    // to -180 and derajat up to 360, which matters because Java's % keeps the
                    // dividend's sign.
                    if(offset > -30){
                        aboveLowerBound = true;
                    }
                    if(offset < 30){
                        belowUpperBound = true;
                    }
                    if(aboveLowerBound && belowUpperBound){
                        Log.d(TAG, "here: ");
                        canNavigate = true;
                        // fotochild must be an integer string; anything else throws
                        // NumberFormatException.
                        currentTargetId = Integer.parseInt(navigationData[i].getFotochild());
                    }
                }
                if(canNavigate){
                    moveBtn.setVisibility(View.VISIBLE);
                }else{
                    moveBtn.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    private String convertPath(String data){
        // Takes the second space-separated token and strips "src=", e.g. "x src=a.jpg y" gives
        // "a.jpg"; a path with no space throws ArrayIndexOutOfBoundsException.
        String temp[] = data.split(" ");
        Log.d(TAG, "convertPath: "+temp[1].replace("src=",""));
        return temp[1].replace("src=","");
    }


    /**
     * Receives the panorama view's own load result, separate from Glide's download result handled
     * in getPanoramaImage.
     */
    private class ActivityEventListener extends VrPanoramaEventListener {
        @Override
        public void onLoadSuccess() {
            loadImageSuccessful = true;
        }

        @Override
        public void onLoadError(String errorMessage) {
            loadImageSuccessful = false;
            Toast.makeText(
                    ToursActivity.this, "Error loading pano: " + errorMessage, Toast.LENGTH_LONG)
                    .show();
            Log.e("navigationvr", "Error loading pano: " + errorMessage);
        }
    }


    private void movePosition(int target){
        Log.d(TAG, "movePosition: "+target);
        // Shown on every request and dismissed when the image arrives, or with a message when the
        // request or the image fails.
        progressDialog.show();
        APIClient apiClient = RetrofitClient.getInstance().create(APIClient.class);
        Call<ApiResponse> navigationApi = apiClient.getNavigationPhoto(currentInformationId,target );

        // Retrofit delivers both callbacks on Android's main thread, so they can touch views and
        // the dialog directly.
        navigationApi.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if(response.isSuccessful()){
                    // A null body would throw here; a non-200 status code shows its message.
                    if(response.body().getStatus_code() == 200){
                        Gson gson = new Gson();
                        Log.d(TAG, "onResponse: "+gson.toJson(response.body().getData()));
                        // getData is written back to JSON and parsed again so that Gson turns it
                        // into a NavigationItem.
                        NavigationItem navigateItem = gson.fromJson( gson.toJson(response.body().getData())  , NavigationItem.class);
                        currentPhotoSrc = convertPath(navigateItem.getNow().getPath());
                        // navigationData is replaced before the new bitmap arrives, so the button
                        // follows the new photo's links while the old panorama may still be on
                        // screen.
                        navigationData = navigateItem.getNavigation();
                        getPanoramaImage(navigateItem.getNow().getId());
                    }else{
                        showError(response.body().getMessage());
                    }
                }else{
                    Log.d(TAG, "onResponse: failed"+response.message());
                    showError("Masalah layanan");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: ");
                t.printStackTrace();
                showError("Masalah koneksi");
            }
        });
    }

    /** Takes the dialog down and tells the user why nothing new is shown. */
    private void showError(String message) {
        progressDialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops sensor callbacks from reaching this activity after it is destroyed.
        mSensorManager.unregisterListener(this);
        super.onDestroy();
    }
}
