/*
 * Shows one place's details, taken from the serialized "place" extra, along with its photos, which
 * are fetched from the API by place id. When the photo list arrives, the categoryId extra decides
 * the display: either the first photo is loaded into a mono VR panorama, or all photos go into an
 * auto-cycling slider. The VR button either opens NavigationVrActivity with the fetched list, or,
 * for categories 25 to 28, first asks the API for the tour's first navigation photo and then opens
 * ToursActivity. The photos field is shared between the network callback and the click handler, so
 * the button only sees photos once the request has returned. Panorama rendering is paused, resumed
 * and shut down along with the activity lifecycle; the slider's cycling and the sensor listener end
 * when the activity is destroyed.
 */
package id.ac.oblanor.silly.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.gson.Gson;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.activity.tour_navigation.ToursActivity;
import id.ac.oblanor.silly.model.ApiResponse;
import id.ac.oblanor.silly.model.PhotoInformation;
import id.ac.oblanor.silly.model.PhotoResponse;
import id.ac.oblanor.silly.model.PlaceInformation;
import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailActivity extends AppCompatActivity implements SensorEventListener {

    private static final String TAG = DetailActivity.class.getSimpleName();
    private VrPanoramaView panoWidgetView;
    private PlaceInformation place;
    private int categoryId;

    /**
     * Set by ActivityEventListener: true after the panorama loads and false after a load error; it
     * stays false until either of these fires.
     */
    public boolean loadImageSuccessful;
    private Uri fileUri;
    private Bitmap theBitmap = null;
    /**
     * Options shared by the panorama loads; getPanoramaImage replaces it with a fresh mono
     * instance before each load, and handleIntent may overwrite its inputType.
     */
    private VrPanoramaView.Options panoOptions = new VrPanoramaView.Options();

    private SensorManager mSensorManager;
    private Sensor mSensor;
    private float[] mHeadRotation = new float[2];

    /**
     * Starts as an empty list in onCreate and is replaced by the API's list in getPhotoList; the
     * VR button, the panorama loader and the slider all read it.
     */
    private List<PhotoInformation> photos;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // The "place" extra must be present, because its name sets the title and initView reads
        // every one of its fields.
        place = (PlaceInformation) getIntent().getSerializableExtra("place");
        // Defaults to 0 when absent, and 0 is in the non-VR list in getPhotoList, so such a place
        // gets the photo slider.
        categoryId = getIntent().getIntExtra("categoryId",0);
        setTitle(place.getNama());
        initView();

        // Initialised before getPhotoList, so the VR button sees an empty list and shows the
        // no-image toast until the response replaces it.
        photos = new ArrayList<>();
        // Looked up before getPhotoList because the asynchronous callback and the event listener
        // both use panoWidgetView.
        panoWidgetView = findViewById(R.id.pano_view);
        // With the fullscreen and stereo buttons off, the panorama is viewed only inline in the
        // layout.
        panoWidgetView.setFullscreenButtonEnabled(false);
        panoWidgetView.setStereoModeButtonEnabled(false);
        panoWidgetView.setEventListener(new ActivityEventListener());
        panoWidgetView.fullScreenDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Log.d(TAG, "onShow: fullscreen");
            }
        });

        getPhotoList();

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);

        showActionBar();

    }

    /**
     * Shows the up arrow in the action bar; onOptionsItemSelected turns a click on
     * android.R.id.home into a back press.
     */
    private void showActionBar (){
        ActionBar actionbar =  getSupportActionBar();
        assert actionbar != null;
        actionbar.setElevation(0);
        actionbar.setDisplayUseLogoEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // The home case breaks instead of returning, so every item, home included, is still passed
        // on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the text views from place and wires the VR button; each row is hidden when its value
     * is empty or a single dash.
     */
    private void initView() {
        TextView title = findViewById(R.id.title);
        TextView website = findViewById(R.id.website);
        TextView telephone = findViewById(R.id.telephone);
        TextView email = findViewById(R.id.email);
        TextView paragraph = findViewById(R.id.paragraph2);
        TextView alamat = findViewById(R.id.alamat);

        LinearLayout lin_website = findViewById(R.id.lin_website);
        LinearLayout lin_email = findViewById(R.id.lin_email);
        LinearLayout lin_telephone = findViewById(R.id.lin_telephone);
        LinearLayout lin_alamat = findViewById(R.id.lin_alamat);
        LinearLayout tampilkan_vr = findViewById(R.id.tampilkan_vr);

        tampilkan_vr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Categories 25 to 28 inclusive open a tour from its first navigation photo
                // instead of the fetched photo list; for example, categoryId 26 goes here and 29
                // takes the else branch.
                if(categoryId >= 25 && categoryId <= 28){
                    getFirstTourPhoto();
                }else {
                    // The list stays empty until getPhotoList succeeds with data, so a tap before
                    // that, or on a place without photos, shows the toast.
                    if (photos.size() > 0) {
                        Intent i = new Intent(DetailActivity.this, NavigationVrActivity.class);
                        i.putExtra("photos", (Serializable) photos);
                        startActivity(i);
                    } else {
                        Toast.makeText(DetailActivity.this, "Tidak tersedia gambar", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        title.setText(place.getNama());
        website.setText(place.getWebsite());
        telephone.setText(place.getTelp());
        email.setText(place.getEmail());
        alamat.setText(place.getAlamat());
        // A description containing a paragraph tag is rendered as HTML with clickable links;
        // anything else is shown as plain text.
        if (place.getData().contains("<p>")){
            paragraph.setText(Html.fromHtml(place.getData()));
            paragraph.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            paragraph.setText(place.getData());
        }


        // Each check treats "" and "-" as no value; for the description only the paragraph view is
        // hidden, while the other checks hide the whole row layout.
        if (place.getNama().equals("") || place.getNama().equals("-")){
            title.setVisibility(View.GONE);
        }
        if (place.getWebsite().equals("") || place.getWebsite().equals("-") ){
            lin_website.setVisibility(View.GONE);
        }
        if (place.getTelp().equals("") || place.getTelp().equals("-")){
            lin_telephone.setVisibility(View.GONE);
        }
        if (place.getEmail().equals("") || place.getEmail().equals("-")){
            lin_email.setVisibility(View.GONE);
        }
        if (place.getData().equals("") || place.getData().equals("-")){
            paragraph.setVisibility(View.GONE);
        }
        if (place.getAlamat().equals("") || place.getAlamat().equals("-")){
            lin_alamat.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, this.hashCode() + ".onNewIntent()");
        // Save the intent. This prevents the getIntent() method from returning a stale intent which
        // may cause issues if the Activity needs to be recreated.
        setIntent(intent);
        // Load the new image.
        handleIntent(intent);
    }


    /**
     * Loads the first photo of the list into the panorama; getPanoramaImage builds its own mono
     * options, so the options set here are replaced.
     */
    private void getBitmapFromUrl(){
        panoOptions = new VrPanoramaView.Options();
        panoOptions.inputType = VrPanoramaView.Options.TYPE_MONO;
        getPanoramaImage(convertPath(photos.get(0).getPath()));
    }

    /**
     * Glide fetches and decodes the image asynchronously, and only when the bitmap is ready is it
     * handed to the panorama, whose listener then hides the progress bar or reports the error; a
     * failed fetch hides the progress bar and says there is no image.
     */
    private void getPanoramaImage(String url){
        panoOptions = new VrPanoramaView.Options();
        panoOptions.inputType = VrPanoramaView.Options.TYPE_MONO;
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                panoWidgetView.loadImageFromBitmap(resource, panoOptions);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                showError("Tidak tersedia gambar");
            }
        });
    }

    /**
     * With ACTION_VIEW, stores the data URI in fileUri and the "inputType" extra (mono by default)
     * in panoOptions; otherwise it clears fileUri and uses mono. It then fetches the first photo, if
     * there is one yet, through Glide's blocking get into theBitmap and logs any failure. The
     * blocking get refuses the main thread, which also has its looper already, so the fetch runs
     * on a worker thread that prepares a looper of its own.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Log.i(TAG, "ACTION_VIEW Intent recieved");

            fileUri = intent.getData();
            if (fileUri == null) {
                Log.w(TAG, "No data uri specified. Use \"-d /path/filename\".");
            } else {
                Log.i(TAG, "Using file " + fileUri.toString());
            }

            panoOptions.inputType = intent.getIntExtra("inputType", VrPanoramaView.Options.TYPE_MONO);
            Log.i(TAG, "Options.inputType = " + panoOptions.inputType);
        } else {
            Log.i(TAG, "Intent is not ACTION_VIEW. Using default pano image.");
            fileUri = null;
            panoOptions.inputType = VrPanoramaView.Options.TYPE_MONO;
        }

        if (photos.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();

                try {
                    theBitmap = Glide.with(DetailActivity.this).load(convertPath(photos.get(0).getPath())).asBitmap().into(-1, -1).get();
                } catch (ExecutionException e) {
                    Log.e(TAG,e.getMessage());
                } catch (InterruptedException e) {
                    Log.e(TAG,e.getMessage());
                }
            }
        }).start();

    }


    @Override
    protected void onPause() {
        // Rendering is paused before the superclass call, so GL work stops as the activity leaves
        // the foreground.
        panoWidgetView.pauseRendering();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume GL rendering.
        try {
            // Any exception from resumeRendering is caught and dropped, so resuming the activity
            // still completes.
            panoWidgetView.resumeRendering();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Destroy the widget and free memory.
        panoWidgetView.shutdown();
        ((SliderLayout)findViewById(R.id.slider_layout)).stopAutoCycle();
        mSensorManager.unregisterListener(this);

        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Asks the API for the photos of place.getId(); Retrofit runs the callback on the main thread,
     * so it can touch the views directly. A failed request hides the spinner and says why.
     */
    private void getPhotoList(){

        APIClient apiClient = RetrofitClient.getInstance().create(APIClient.class);
        Call<PhotoResponse> callApi = apiClient.getPhotoList(place.getId());
        callApi.enqueue(new Callback<PhotoResponse>() {
            @Override
            public void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
                if (response.isSuccessful()){
                    Gson gson = new Gson();
                    Log.d(TAG, "onResponse: "+gson.toJson(response.body()));

                    ProgressBar progress = findViewById(R.id.progress);
                    if (response.body().getData() != null && !response.body().getData().isEmpty()){
                        // Replaces the initial empty list, so the VR button handler now sees these
                        // photos.
                        photos = response.body().getData();

                        // categories shown as a photo slider instead of a VR panorama
                        int[] nonVrCategory = {0,4,31,32,36,37,38};

                        boolean isVrCategory = true;
                        // A linear scan without a break, where one match is enough to mark the
                        // category as non-VR; for example, categoryId 31 matches and gets the
                        // slider, while 30 stays VR.
                        for (int i = 0; i<nonVrCategory.length; i++){
                            if (categoryId == nonVrCategory[i]){
                                isVrCategory=false;
                            }
                        }
                        if (isVrCategory){
                            getBitmapFromUrl();
                        }else {
                            // Non-VR places hide the panorama, its progress bar and the VR button,
                            // and show all photos in the slider instead.
                            panoWidgetView.setVisibility(View.GONE);
                            progress.setVisibility(View.GONE);
                            setSliderData();
                            findViewById(R.id.tampilkan_vr).setVisibility(View.GONE);
                        }

                    }else {
                        // A null or empty data field means no photos, so the spinner is hidden and a
                        // toast is shown.
                        showError("Tidak tersedia gambar");
                    }


                } else {
                    showError("Masalah layanan");
                }
            }

            @Override
            public void onFailure(Call<PhotoResponse> call, Throwable t) {
                showError("Masalah koneksi");
            }
        });
    }

    /** Takes the spinner down and tells the user why no photo is shown. */
    private void showError(String message) {
        findViewById(R.id.progress).setVisibility(View.GONE);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds one slide per photo, using the address from convertPath and scaled to fit. The
     * transformer, indicator, duration and auto-cycle are reapplied on every pass, so with an
     * empty list only the slider's visibility changes.
     */
    private void setSliderData(){
        SliderLayout sliderLayout = findViewById(R.id.slider_layout);
        sliderLayout.setVisibility(View.VISIBLE);
        for (final PhotoInformation photoInformation : photos){
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView.image(convertPath(photoInformation.getPath())).setScaleType(BaseSliderView.ScaleType.Fit);
            sliderLayout.addSlider(textSliderView);

            sliderLayout.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            sliderLayout.setCustomAnimation(new DescriptionAnimation());
            sliderLayout.setDuration(4000);
            // Starts auto-cycling after a 1000 ms delay with 4000 ms between slides, and resumes
            // cycling after the user touches it.
            sliderLayout.startAutoCycle(1000,4000,true);
        }
    }

    /**
     * Receives the panorama's load results: success hides the progress bar, and failure leaves the
     * bar up and shows a long toast with the error message.
     */
    private class ActivityEventListener extends VrPanoramaEventListener{
        @Override
        public void onLoadSuccess() {
            findViewById(R.id.progress).setVisibility(View.GONE);
            loadImageSuccessful = true;

        }

        @Override
        public void onLoadError(String errorMessage) {
            loadImageSuccessful = false;
            Toast.makeText(
                    DetailActivity.this, "Error loading VR: " + errorMessage, Toast.LENGTH_LONG)
                    .show();
            Log.e(TAG, "Error loading VR: " + errorMessage);
        }
    }

    /**
     * Shows a progress dialog, then asks the API for this place's first navigation photo and opens
     * ToursActivity with that photo's id and the place id.
     */
    private void getFirstTourPhoto(){
        progressDialog = new ProgressDialog(DetailActivity.this);
        progressDialog.setTitle("Mengunduh gambar");
        progressDialog.setMessage("mohon menunggu");
        progressDialog.show();

        APIClient apiClient = RetrofitClient.getInstance().create(APIClient.class);
       Call<ApiResponse> callApi = apiClient.getFirstNavigationPhoto(place.getId());
       callApi.enqueue(new Callback<ApiResponse>() {
           @Override
           public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
               // A tour without a first photo answers with no data, so nothing is opened.
               if (response.isSuccessful() && response.body().getData() != null){
                   Gson gson = new Gson();
                   // getData is serialised back to JSON and parsed as MapsActivity.TourFirstPhoto,
                   // which turns whatever object Gson produced for it into that class so its id
                   // can be read.
                   MapsActivity.TourFirstPhoto tourFirstPhoto = gson.fromJson(gson.toJson(response.body().getData()), MapsActivity.TourFirstPhoto.class);

                   Intent intent = new Intent(DetailActivity.this, ToursActivity.class);
                   intent.putExtra("firstPhotoId", tourFirstPhoto.id);
                   intent.putExtra("informationId", place.getId());
                   startActivity(intent);
               }
               // The dialog is dismissed for both successful and unsuccessful HTTP responses; only
               // onFailure also shows the connection-problem toast.
               progressDialog.dismiss();
           }

           @Override
           public void onFailure(Call<ApiResponse> call, Throwable t) {
                progressDialog.dismiss();
               Toast.makeText(DetailActivity.this, "Masalah koneksi" , Toast.LENGTH_SHORT).show();
           }
       });
    }

    /**
     * Takes the second space-separated token and strips "src=" from it; for example, "x src=a.jpg
     * y" gives "a.jpg". The input needs at least one space, or indexing [1] throws
     * ArrayIndexOutOfBoundsException.
     */
    private String convertPath(String data){
        String[] tokens = data.split(" ");
        String result = tokens[1];
        Log.d(TAG, "convertPath: " + result.replace("src=",""));
        return result.replace("src=","");
    }

}
