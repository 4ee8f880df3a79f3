/*
 * Lists the submenu entries for the category named in the "nama_menu" extra, and opens a map for
 * the chosen entry. onCreate passes that name to getMenu, which builds the ModelMenu list by
 * matching the lowercased name. getMenu then hands the list to ListSubmenuAdapter and attaches a
 * click listener; the same name becomes the title. Tapping an entry with id -1 only shows a toast.
 * Any other entry starts MapsActivity with its category, name, id and icon resource as extras.
 */
package id.ac.oblanor.silly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.adapter.ListSubmenuAdapter;
import id.ac.oblanor.silly.adapter.RecyclerItemClickListener;
import id.ac.oblanor.silly.model.ModelMenu;

import java.util.ArrayList;

public class SubmenuActivity extends AppCompatActivity {

    /**
     * Shared by the adapter and the click listener, which index it by adapter position.
     */
    ArrayList<ModelMenu> menus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        Bundle extras = getIntent().getExtras();
        // Without extras, getMenu never runs, so the list gets no adapter and the title keeps its
        // default.
        if (extras != null) {
            getMenu(extras.getString("nama_menu"));
            setTitle(extras.getString("nama_menu"));
        }
        showActionBar();

    }




    private void showActionBar() {
        ActionBar actionbar = getSupportActionBar();
        // The theme must provide an action bar, since the next line uses it directly.
        assert actionbar != null;
        actionbar.setElevation(0);
        actionbar.setDisplayUseLogoEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like back; the superclass result is still returned.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getMenu(String menu) {
        menus = null;
        menus = new ArrayList<>();

        // The name is lowercased before each comparison, so "Kesehatan" matches. A name with no
        // match leaves an empty list, and if the extra lacks "nama_menu", menu is null and
        // toLowerCase throws.
        if (menu.toLowerCase().equals("kesehatan")) {
            // The list order is the display order, not the id order; for example, Puskesmas has id
            // 2 but is added fifth.
            menus.add(new ModelMenu(1, "Rumah Sakit", R.drawable.ic_health, "hospital"));
            menus.add(new ModelMenu(3, "Klinik", R.drawable.ic_heart, "hospital"));
            menus.add(new ModelMenu(4, "Dokter", R.drawable.ic_doctor, "hospital"));
            menus.add(new ModelMenu(5, "Apotik", R.drawable.ic_medicine, "hospital"));
            menus.add(new ModelMenu(2, "Puskesmas", R.drawable.hospital, "hospital"));
            menus.add(new ModelMenu(6, "Mobil Sehat", R.drawable.ambulance, "hospital"));
        }
        if (menu.toLowerCase().equals("sekolah")) {
            menus.add(new ModelMenu(7, "Pendidikan Tinggi", R.drawable.ic_university_student, "school"));
            menus.add(new ModelMenu(8, "Pendidikan Menengah", R.drawable.sma, "school"));
            menus.add(new ModelMenu(9, "Pendidikan Dasar", R.drawable.sd, "school"));
            menus.add(new ModelMenu(10, "Pendidikan Dini", R.drawable.playgroup, "school"));
            menus.add(new ModelMenu(11, "Pendidikan Khusus", R.drawable.special_school, "school"));
            menus.add(new ModelMenu(12, "Pondok Pesantren", R.drawable.woman, "school"));
            // An id of -1 marks an entry with no map screen; tapping it shows a toast instead.
            menus.add(new ModelMenu(-1, "PSB Online", R.drawable.earth, "school"));
            menus.add(new ModelMenu(-1, "Info Pendidikan", R.drawable.email, "school"));
        }
        if (menu.toLowerCase().equals("penginapan")) {
            menus.add(new ModelMenu(29, "Hotel", R.drawable.ic_hotel, "hospital"));
            menus.add(new ModelMenu(30, "Wisma", R.drawable.ic_guest_house, "hospital"));
            menus.add(new ModelMenu(31, "Cottage", R.drawable.ic_cottage, "hospital"));
            menus.add(new ModelMenu(32, "Pemondokan", R.drawable.ic_villa, "hospital"));
        }
        if (menu.toLowerCase().equals("restoran")) {
            menus.add(new ModelMenu(34, "Restoran", R.drawable.ic_restaurant_building, "hospital"));
            menus.add(new ModelMenu(35, "Cepat Saji", R.drawable.ic_fast_food, "hospital"));
            menus.add(new ModelMenu(36, "Catering", R.drawable.ic_cathering, "hospital"));
            menus.add(new ModelMenu(37, "Toko Kue", R.drawable.ic_bakery, "hospital"));
            menus.add(new ModelMenu(38, "Warkop", R.drawable.cafe, "hospital"));
        }
        if (menu.toLowerCase().equals("wisata")) {
            menus.add(new ModelMenu(25, "Alam", R.drawable.ic_panorama, "hospital"));
            menus.add(new ModelMenu(26, "Budaya", R.drawable.ic_culture, "hospital"));
            menus.add(new ModelMenu(27, "Sejarah", R.drawable.ic_history, "hospital"));
            menus.add(new ModelMenu(33, "Kuliner", R.drawable.cookbook, "hospital"));
            menus.add(new ModelMenu(-1, "Agrowisata", R.drawable.crops, "hospital"));
        }
        if (menu.toLowerCase().equals("pemerintahan")) {
            menus.add(new ModelMenu(21, "Kantor Pemda", R.drawable.ic_daerah, "hospital"));
            menus.add(new ModelMenu(23, "Kantor Kecamatan", R.drawable.ic_camat, "hospital"));
            menus.add(new ModelMenu(22, "Kantor Desa", R.drawable.ic_desa, "hospital"));
            menus.add(new ModelMenu(24, "Potensi Daerah", R.drawable.townhouse, "hospital"));
        }
        if (menu.toLowerCase().equals("umum")) {
            menus.add(new ModelMenu(13, "Ibadah", R.drawable.ic_pray_building, "mosque"));
            menus.add(new ModelMenu(14, "Olahraga", R.drawable.stadium, "mosque"));
            menus.add(new ModelMenu(15, "Taman", R.drawable.ic_public_facility, "mosque"));
            menus.add(new ModelMenu(16, "Transportasi", R.drawable.bus, "mosque"));
            menus.add(new ModelMenu(17, "Keuangan", R.drawable.ic_bank, "mosque"));
        }
        if (menu.toLowerCase().equals("layanan umum")) {
            menus.add(new ModelMenu(18, "Perizinan", R.drawable.paper, "layanan umum"));
            menus.add(new ModelMenu(19, "Kependudukan", R.drawable.family, "layanan umum"));
            menus.add(new ModelMenu(20, "PATEN", R.drawable.telemarketer, "layanan umum"));
        }

        // The RecyclerView is wired to the freshly built list here, once per getMenu call.
        RecyclerView rc = findViewById(R.id.list_menu);
        rc.setLayoutManager(new LinearLayoutManager(rc.getContext()));
        rc.setAdapter(new ListSubmenuAdapter(this, menus));
        rc.addOnItemTouchListener(
                new RecyclerItemClickListener(this, rc ,new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // position comes from the same menus list the adapter shows, so the two
                        // stay aligned.
                        if (menus.get(position).getId() == -1 ) {
                            Toast.makeText(SubmenuActivity.this, "Menu dalam tahap pengembangan", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent i = new Intent(SubmenuActivity.this, MapsActivity.class);
                            i.putExtra("category", menus.get(position).getKategori());
                            i.putExtra("sub_category", menus.get(position).getNama_menu());
                            i.putExtra("id", menus.get(position).getId());
                            // The drawable resource id of the entry's icon is passed on as "pin".
                            i.putExtra("pin", menus.get(position).getGambar());
                            startActivity(i);
                        }


                    }

                    // Long presses are deliberately ignored.
                    @Override public void onItemLongClick(View view, int position) {

                    }
                })
        );


    }


}
