/*
 * Shows the emergency screen: a RecyclerView of five fixed categories plus a separate fire layout,
 * and both open WriteEmergencyActivity. A tap on a list row passes category, id and pin extras
 * taken from the tapped ModelMenu. A tap on the fire layout zooms it out, waits 500 ms, starts the
 * activity with no extras and zooms the layout back in. onCreate must call setContentView first,
 * because showActionBar and getMenu both rely on the inflated layout and its RecyclerView.
 */
package id.ac.oblanor.silly.activity.emergency.list_emergency;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.activity.emergency.write_emergency.WriteEmergencyActivity;
import id.ac.oblanor.silly.adapter.ListSubmenuAdapter;
import id.ac.oblanor.silly.adapter.RecyclerItemClickListener;
import id.ac.oblanor.silly.model.ModelMenu;

import java.util.ArrayList;

public class EmergencyListActivity extends AppCompatActivity {

    /**
     * Rebuilt by getMenu; the adapter and the item click listener both use this same list, so a
     * row position indexes it directly.
     */
    ArrayList<ModelMenu> menus;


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
                // The 500 ms delay equals the zoom-out duration, so the animation finishes before
                // the next screen opens; the zoom-in afterwards restores the layout for when the
                // user comes back.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        // Unlike a list tap, this intent carries no category, id or pin extras.
                        Intent i = new Intent(EmergencyListActivity.this, WriteEmergencyActivity.class);
                        startActivity(i);
                        YoYo.with(Techniques.ZoomIn)
                                .duration(500)
                                .playOn(fireLayout);
                    }

                }, 500);

            }
        });

        showActionBar();
        getMenu("darurat");

    }


    private void showActionBar() {
        final ActionBar actionbar = getSupportActionBar();
        assert actionbar != null;
        actionbar.setElevation(0);
        actionbar.setDisplayUseLogoEnabled(true);
        // The up arrow shown here is handled in onOptionsItemSelected as a back press.
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow behaves like the back button; the item is still passed on to
                // super afterwards.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Only "darurat" (compared case-insensitively, so "DARURAT" also matches) fills the list; any
     * other value leaves it empty and the RecyclerView shows no rows.
     */
    private void getMenu(String menu) {
        menus = null;
        menus = new ArrayList<>();

        if (menu.toLowerCase().equals("darurat")){
            menus.add(new ModelMenu(1, "Demonstrasi", R.drawable.ic_demonstration, "darurat"));
            menus.add(new ModelMenu(2, "Kebakaran", R.drawable.ic_fire, "darurat"));
            menus.add(new ModelMenu(3, "Kecelakaan", R.drawable.ic_accident, "darurat"));
            menus.add(new ModelMenu(4, "Kemacetan", R.drawable.ic_traffic, "darurat"));
            menus.add(new ModelMenu(5, "Kriminalitas", R.drawable.ic_criminal, "darurat"));
        }

        RecyclerView rc = findViewById(R.id.list_menu);

        rc.setLayoutManager(new LinearLayoutManager(rc.getContext()));

        rc.setAdapter(new ListSubmenuAdapter(this, menus));

        // Clicks are detected with a touch listener on the RecyclerView rather than in the
        // adapter, and the reported position is used as an index into menus.
        rc.addOnItemTouchListener(new RecyclerItemClickListener(this, rc, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                Intent i = new Intent(EmergencyListActivity.this, WriteEmergencyActivity.class);
                // Every row has category "darurat"; id runs 1 to 5, and pin is the drawable
                // resource id, so tapping the second row sends id 2 and R.drawable.ic_fire.
                i.putExtra("category", menus.get(position).getKategori());
                i.putExtra("id", menus.get(position).getId());
                i.putExtra("pin", menus.get(position).getGambar());
                startActivity(i);
            }

            @Override public void onItemLongClick(View view, int position) {

            }
        }));

    }
}
