/* Place list: rows, filter fields and emptied search, radius card, row links, empty category. */
package id.ac.oblanor.silly;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import id.ac.oblanor.silly.activity.DetailActivity;
import id.ac.oblanor.silly.activity.ListPlaceActivity;
import id.ac.oblanor.silly.activity.MapsActivity;
import id.ac.oblanor.silly.activity.login.User;
import id.ac.oblanor.silly.model.PlaceInformation;
import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;

/**
 * Each list is opened for a category id, and its rows are read by laying the RecyclerView out by
 * hand.
 */
public class PlaceListTest extends AppTestCase {

    private ListPlaceActivity open(int category) throws Exception {
        final ListPlaceActivity activity = Robolectric.buildActivity(ListPlaceActivity.class,
                new Intent(context(), ListPlaceActivity.class).putExtra("id", category)).setup().get();
        // Loading ends either with rows or with a toast, such as the one for an empty category.
        waitUntil(() -> !rows(activity).isEmpty() || ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    private static RecyclerView list(ListPlaceActivity activity) {
        // The list is measured and laid out at 480 by 800 on every read so that it creates its
        // child rows. Only rows that fit in this area become children.
        RecyclerView list = activity.findViewById(R.id.place_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static List<String> rows(ListPlaceActivity activity) {
        RecyclerView list = list(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static List<String> search(ListPlaceActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.search_et)).setText(text);
        return rows(activity);
    }

    @Test
    public void listsCategoryPlacesAndRowsOpenMapAndDetail() throws Exception {
        ListPlaceActivity activity = open(38);
        assertEquals(Arrays.asList("Warkop Alun-Alun", "Warkop Pelabuhan"), rows(activity));

        // Row 1 is Warkop Pelabuhan. Its map button starts a single-place map, which is then
        // opened to check that it has one marker.
        View row = list(activity).getChildAt(1);
        row.findViewById(R.id.maps_layout).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("single", map.getStringExtra("type"));
        assertEquals(Arrays.asList("Warkop Pelabuhan"), MapsTest.markers(MapsTest.openMap(map)));

        // The same row's detail button sends that place's PlaceInformation.
        row.findViewById(R.id.detail_layout).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Warkop Pelabuhan", ((PlaceInformation) detail.getSerializableExtra("place")).getNama());
    }

    @Test
    public void searchMatchesNameAddressKecamatanDesaAndEmptiedSearchBringsAllBack() throws Exception {
        // The update needs a logged-in user's token and rewrites submission 8, the one place
        // listed under category 36.
        User user = login();
        // The owner moves the address away from the kecamatan's name, so each field matches alone.
        RetrofitClient.getInstance().create(APIClient.class).updateSubmission("Warkop Cak Ri",
                "Jl. Pasar Sapi", "Kopi.", -7.108, 112.216, "-", "-", "081234567890", 1, 2, "5000",
                user.getToken(), 8).execute();
        ListPlaceActivity activity = open(36);
        List<String> one = Arrays.asList("Warkop Cak Ri");
        // The match ignores case: the lowercase and uppercase queries both find the place.
        assertEquals(one, search(activity, "cak ri"));
        assertEquals(one, search(activity, "SAPI"));
        assertEquals(one, search(activity, "babat"));
        assertEquals(one, search(activity, "sogo"));
        // No field of this place contains "lamongan", so the list empties.
        assertEquals(0, search(activity, "lamongan").size());
        // Clearing the search restores the full list, which here is the single place.
        assertEquals(one, search(activity, ""));
    }

    @Test
    public void radiusCardOkOpensRadiusMapAndCancelHidesIt() throws Exception {
        ListPlaceActivity activity = open(38);
        View card = activity.findViewById(R.id.radius_input_layout);
        // The filter_area menu item shows the radius card and cancel hides it again.
        shadowOf(activity).clickMenuItem(R.id.filter_area);
        assertEquals(View.VISIBLE, card.getVisibility());
        activity.findViewById(R.id.cancel_button).performClick();
        assertEquals(View.GONE, card.getVisibility());

        shadowOf(activity).clickMenuItem(R.id.filter_area);
        EditText radius = activity.findViewById(R.id.radius_et);
        // Whole kilometres only: the map reads the radius as an integer.
        assertEquals(InputType.TYPE_CLASS_NUMBER, radius.getInputType());
        // The text is passed on unchanged as the string extra "radius", together with the category
        // id.
        radius.setText("5");
        activity.findViewById(R.id.ok_button).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("radius", map.getStringExtra("type"));
        assertEquals("5", map.getStringExtra("radius"));
        assertEquals(38, map.getIntExtra("category", 0));
    }

    @Test
    public void categoryWithoutPlacesSaysDataKosong() throws Exception {
        // Category 2 has no places, so a toast is shown and no row is created.
        ListPlaceActivity activity = open(2);
        assertEquals("Data Kosong", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(activity).size());
    }
}
