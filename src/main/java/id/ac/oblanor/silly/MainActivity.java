/*
 * Shows the home screen: an auto-cycling image slider, a scrolling marquee and a grid of cards
 * that each open a category list. onCreate lays out the view, asks for storage and camera
 * permissions through the parent class, wires the cards to one shared click listener and fills the
 * slider. Clicking a category card shakes it and, half a second later, starts SubmenuActivity with
 * the category name in the "nama_menu" extra. Some cards, the "pengajuan" row and the account menu
 * item only show a short toast. The options menu is rebuilt each time the activity resumes.
 */
package id.ac.oblanor.silly;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import id.ac.oblanor.silly.activity.RuntimePermissionsActivity;
import id.ac.oblanor.silly.activity.SubmenuActivity;
import id.ac.oblanor.silly.data.SessionManager;

import java.util.HashMap;

public class MainActivity extends RuntimePermissionsActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    /**
     * Request code handed to requestAppPermissions along with the permission list.
     */
    private static final int REQUEST_PERMISSIONS = 20;

    /**
     * Card views are looked up in initView and only used there to attach clickListener.
     */
    private CardView elapakLayout;
    private CardView emergencyLayout;
    private CardView externalLayout;
    private CardView generalService;
    private CardView governmentLayout;
    private CardView healthLayout;
    private CardView homeStayLayout;
    private CardView publicPlaceLayout;
    private CardView restaurantLayout;
    private CardView schoolLayout;
    private CardView servicesLayout;
    private CardView toursLayout;

    /**
     * Filled in onCreate with one TextSliderView per entry of the caption-to-drawable map.
     */
    private SliderLayout mDemoSlider;
    private SessionManager sessionManager;

    /**
     * Shared by every card: it maps the clicked view's id either to a category name for
     * SubmenuActivity or to the toast.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.emergency_layout:
                    // Returning here skips enterMenu, so these cards neither shake nor start an
                    // activity.
                    showDisabledMenuToast();
                    return;

                case R.id.services_layout:
                    showDisabledMenuToast();
                    return;

                case R.id.external_layout:
                    showDisabledMenuToast();
                    return;

                case R.id.elapak_layout:
                    showDisabledMenuToast();
                    return;

                case R.id.school_layout:
                    // Every category opens the same SubmenuActivity and only the "nama_menu" extra
                    // differs; the school card, for example, sends "Sekolah".
                    intent = new Intent(MainActivity.this, SubmenuActivity.class);
                    intent.putExtra("nama_menu", "Sekolah");
                    break;

                case R.id.restaurant_layout:
                    intent = new Intent(MainActivity.this, SubmenuActivity.class);
                    intent.putExtra("nama_menu", "Restoran");
                    break;

                case R.id.tours_layout:
                    intent = new Intent(MainActivity.this, SubmenuActivity.class);
                    intent.putExtra("nama_menu", "Wisata");
                    break;

                case R.id.public_place_layout:
                    intent = new Intent(MainActivity.this, SubmenuActivity.class);
                    intent.putExtra("nama_menu", "Umum");
                    break;

                case R.id.home_stay_layout:
                    intent = new Intent(MainActivity.this, SubmenuActivity.class);
                    intent.putExtra("nama_menu", "Penginapan");
                    break;

                case R.id.health_layout:
                    intent = new Intent(MainActivity.this, SubmenuActivity.class);
                    intent.putExtra("nama_menu", "Kesehatan");
                    break;

                case R.id.government_layout:
                    intent = new Intent(MainActivity.this, SubmenuActivity.class);
                    intent.putExtra("nama_menu", "Pemerintahan");
                    break;

                case R.id.layanan_umum:
                    intent = new Intent(MainActivity.this, SubmenuActivity.class);
                    intent.putExtra("nama_menu", "Layanan Umum");
                    break;

                default:
                    intent = new Intent();
                    break;
            }
            // Reached only through a break; the view id is passed so enterMenu can animate the
            // card that was clicked.
            enterMenu(v.getId(), intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below and in initView, which would return null
        // without the inflated layout.
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionbar = getSupportActionBar();
            assert actionbar != null;
            actionbar.setSubtitle("Lamongan dalam genggaman");
        }
        mDemoSlider = findViewById(R.id.slider_layout);
        // Runs on every creation, including when the activity is recreated after a configuration
        // change, since onCreate runs again.
        getPermission();
        initView();
        // Maps each slide caption to a drawable resource; HashMap iteration order is unspecified,
        // so slides need not appear in the order they are put here.
        HashMap<String, Integer> slideImages = new HashMap<>();

        slideImages.put("Kabupaten Lamongan", R.drawable.logo_background);
        slideImages.put("Gondang", R.drawable.wisata_bahari);
        slideImages.put("Tlogo Sadang", R.drawable.tlogo_sadang);
        slideImages.put("Hutan Trinil", R.drawable.hutan_trinil);

        for (String name : slideImages.keySet()) {
            TextSliderView textSliderView = new TextSliderView(this);
            // set the slide image
            textSliderView
                    .image(slideImages.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            // The caption is stored in the slide's own bundle under "extra", so each slide carries
            // its name.
            textSliderView.getBundle()
                    .putString("extra", name);

            mDemoSlider.addSlider(textSliderView);
            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
            mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mDemoSlider.setCustomAnimation(new DescriptionAnimation());
            // Sets 4000 ms between automatic slide changes.
            mDemoSlider.setDuration(4000);
            mDemoSlider.addOnPageChangeListener(this);
            mDemoSlider.startAutoCycle(1000, 4000, true);
        }

        LinearLayout pengajuan = findViewById(R.id.pengajuan);
        TextView marquee = findViewById(R.id.marque);

        // A TextView marquee only scrolls while the view is selected or focused, so selecting it
        // starts the scrolling text.
        marquee.setSelected(true);

        // The "pengajuan" row opens nothing and only shows the toast.
        pengajuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDisabledMenuToast();
            }
        });
    }

    /**
     * Passes storage read, storage write and camera permissions, the R.string.permission_text
     * resource and REQUEST_PERMISSIONS (20) to the parent class.
     */
    private void getPermission() {
        super.requestAppPermissions(new String[]{
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA},
                R.string.permission_text, REQUEST_PERMISSIONS);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Unused
    }

    /**
     * Needs setContentView to have run first. A card added to the layout needs both a lookup and a
     * setOnClickListener call here, and a case in clickListener.
     */
    private void initView() {
        healthLayout = findViewById(R.id.health_layout);
        toursLayout = findViewById(R.id.tours_layout);
        servicesLayout = findViewById(R.id.services_layout);
        emergencyLayout = findViewById(R.id.emergency_layout);
        restaurantLayout = findViewById(R.id.restaurant_layout);
        schoolLayout = findViewById(R.id.school_layout);
        homeStayLayout = findViewById(R.id.home_stay_layout);
        publicPlaceLayout = findViewById(R.id.public_place_layout);
        governmentLayout = findViewById(R.id.government_layout);
        externalLayout = findViewById(R.id.external_layout);
        elapakLayout = findViewById(R.id.elapak_layout);
        generalService = findViewById(R.id.layanan_umum);

        healthLayout.setOnClickListener(clickListener);
        toursLayout.setOnClickListener(clickListener);
        servicesLayout.setOnClickListener(clickListener);
        emergencyLayout.setOnClickListener(clickListener);
        restaurantLayout.setOnClickListener(clickListener);
        schoolLayout.setOnClickListener(clickListener);
        homeStayLayout.setOnClickListener(clickListener);
        publicPlaceLayout.setOnClickListener(clickListener);
        governmentLayout.setOnClickListener(clickListener);
        generalService.setOnClickListener(clickListener);
        externalLayout.setOnClickListener(clickListener);
        elapakLayout.setOnClickListener(clickListener);
    }

    /**
     * Plays a 500 ms shake on the clicked view, then posts the start of intent with the same 500
     * ms delay. The Handler is created on the main thread and so is bound to its looper, which
     * means the shake finishes before the next screen appears.
     */
    private void enterMenu(final int id, final Intent intent) {
        YoYo.with(Techniques.Shake).duration(500).playOn(findViewById(id));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        }, 500);
    }

    /**
     * The single toast text shared by every card, row and menu item that opens nothing.
     */
    private void showDisabledMenuToast() {
        Toast.makeText(MainActivity.this, "Menu ini dalam tahap pengembangan", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The slider cycles on a timer of its own, which would outlive the screen.
        mDemoSlider.stopAutoCycle();
        super.onDestroy();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Marks the options menu stale so onCreateOptionsMenu inflates main_menu again after each
        // resume.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // The account item only shows the toast; after the break the call still goes to super,
            // whose result is returned.
            case R.id.action_account:
                showDisabledMenuToast();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
