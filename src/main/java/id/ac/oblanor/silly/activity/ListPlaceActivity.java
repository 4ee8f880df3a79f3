/*
 * Lists the places of one category, given by the "id" extra, in a RecyclerView filled from the
 * API, and filters them as the user types. The adapter is built on the places list, which
 * getPlaceList later appends to before notifying the adapter, while typed text instead hands the
 * adapter a new filtered list. A radius card, shown from the filter menu item, sends the typed
 * radius and the category to MapsActivity. Location permission is requested on creation.
 */
package id.ac.oblanor.silly.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.adapter.ListPlaceAdapter;
import id.ac.oblanor.silly.model.InformationResponse;
import id.ac.oblanor.silly.model.PlaceInformation;
import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListPlaceActivity extends AppCompatActivity {

    private RecyclerView placeRv;
    private EditText radiusInput;
    private CardView radiusFilterLayout;
    private EditText searchInput;
    /**
     * Full result of getPlaceList; it is shared with the adapter at construction and is the source
     * that filter searches.
     */
    private ArrayList<PlaceInformation> places;
    private ListPlaceAdapter adapter;
    private Button cancelButton;
    private Button searchNearestButton;
    /**
     * Boxed from the "id" extra, 0 when absent, and sent both to the API and to MapsActivity.
     */
    private Integer categoryId;

    private static final String TAG = "ListPlaceLog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_place);
        verifyLocationPermissions(this);
        categoryId = getIntent().getIntExtra("id",0);

        // initView must run first because initViewContent reads the views it looks up.
        initView();
        initViewContent();
    }

    private void initView(){
        placeRv = findViewById(R.id.place_list);
        radiusInput = findViewById(R.id.radius_et);
        radiusFilterLayout = findViewById(R.id.radius_input_layout);
        searchInput = findViewById(R.id.search_et);
        cancelButton = findViewById(R.id.cancel_button);
        searchNearestButton = findViewById(R.id.ok_button);
    }

    private void initViewContent(){
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        places = new ArrayList<>();
        adapter = new ListPlaceAdapter(this,places);
        placeRv.setLayoutManager(layoutManager);
        placeRv.setAdapter(adapter);

        // Started after the adapter is attached, because the callback appends to places and
        // notifies that adapter.
        getPlaceList();

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text filters the full list; clearing the field gives the adapter
                // the full list back.
                if (!s.toString().equals("")){
                    filter(s.toString());
                }else {
                    adapter.updatePlaces(places);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radiusFilterLayout.setVisibility(View.GONE);
            }
        });

        searchNearestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListPlaceActivity.this,MapsActivity.class);
                // The radius is passed as the field's text, unparsed, together with the category
                // and a "radius" type marker.
                intent.putExtra("radius", radiusInput.getText().toString());
                intent.putExtra("category", categoryId);
                intent.putExtra("type", "radius");
                startActivity(intent);
            }
        });

    }

    /**
     * Checks only fine location, but requests coarse and fine location together under request code
     * 1 when fine location is not granted.
     */
    private static void verifyLocationPermissions(Activity activity) {

        String[] PERMISSIONS_LOCATION = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION, 1);
        }
    }

    /**
     * Fetches the category's places; only a successful response whose message equals "success" and
     * whose data is non-empty adds anything, and its items are appended to places rather than
     * replacing them. A failed connection says so.
     */
    private void getPlaceList(){
        APIClient apiClient = RetrofitClient.getInstance().create(APIClient.class);
        Call<InformationResponse> callApi = apiClient.getPlaceByCategory(categoryId);
        callApi.enqueue(new Callback<InformationResponse>() {
            @Override
            public void onResponse(Call<InformationResponse> call, Response<InformationResponse> response) {
                if (response.isSuccessful()){
                    Log.d(TAG, "onResponse: success"+response.body().getMessage());
                    InformationResponse informationResponse = response.body();
                    if (informationResponse.getMessage().equals("success")){
                        if (informationResponse.getData() != null && !informationResponse.getData().isEmpty()){
                            Log.d(TAG, "onResponse: "+informationResponse.getData().get(0).getAlamat());
                            places.addAll(informationResponse.getData());
                            adapter.notifyDataSetChanged();
                        }else {
                            Log.d(TAG, "onResponse: data kosong");
                            Toast.makeText(getApplicationContext(), "Data Kosong", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    // Error responses are only logged, first with the error body object and then
                    // with its text, and reading that text may throw IOException.
                    Log.d(TAG, "onResponse: error "+ response.message()+response.errorBody());
                    try {
                        Log.d(TAG, "onResponse: error1 "+ response.message()+response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<InformationResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Masalah koneksi", Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Shows the radius card, then falls through, so the superclass result is returned for
            // this item too.
            case R.id.filter_area:
                radiusFilterLayout.setVisibility(View.VISIBLE);
                // falls through
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Keeps the places whose nama, alamat, kecamatan or desa contains the text, ignoring case; for
     * example, "jl" matches an alamat of "Jl. Melati". The matches go to the adapter as a new
     * list, and places itself is left unchanged.
     */
    void filter(String text){
        ArrayList<PlaceInformation> temp = new ArrayList<>();
        for(PlaceInformation d: places){
           if(d.getNama().toLowerCase().contains(text.toLowerCase()) || d.getAlamat().toLowerCase().contains(text.toLowerCase())
                || d.getKecamatan().toLowerCase().contains(text.toLowerCase()) || d.getDesa().toLowerCase().contains(text.toLowerCase())) {
                temp.add(d);
            }
        }
        //update recyclerview
        adapter.notifyDataSetChanged();
        adapter.updatePlaces(temp);
    }

}
