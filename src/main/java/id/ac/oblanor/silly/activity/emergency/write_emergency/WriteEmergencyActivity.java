/*
 * The emergency report form, the View of WriteEmergencyMVP on the shared ReportFormActivity. It
 * shows the address of the location and needs a photo. EmergencyListActivity's rows pass the
 * category "id" to select; the fire layouts pass no extras.
 */
package id.ac.oblanor.silly.activity.emergency.write_emergency;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import id.ac.oblanor.silly.activity.ReportFormActivity;
import id.ac.oblanor.silly.activity.emergency.model.EmergencyCategory;
import id.ac.oblanor.silly.activity.emergency.model.WriteEmergencyRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WriteEmergencyActivity extends ReportFormActivity implements WriteEmergencyMVP.View {

    private WriteEmergencyMVP.ViewPresenter presenter;
    private ArrayList<EmergencyCategory> categories;

    public WriteEmergencyActivity() {
        super("Laporan Darurat", "Tulis laporan kejadian", "laporan", "kejadian", "request");
    }

    @Override
    protected void createPresenter() {
        presenter = new WriteEmergencyPresenter(this);
    }

    @Override
    public void setEmergencyCategories(ArrayList<EmergencyCategory> emergencyCategories) {
        categories = emergencyCategories;
        // A missing "id" extra (the fire layouts) matches no category and leaves the first one.
        int selectedId = getIntent().getIntExtra("id", 0);
        int selected = 0;
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < emergencyCategories.size(); i++) {
            names.add(emergencyCategories.get(i).getNama());
            if (emergencyCategories.get(i).getId() == selectedId) selected = i;
        }
        showCategories(names, selected);
    }

    @Override
    protected void send(String content, int categoryPosition) {
        // The presenter wraps the file without checking it.
        if (imageFile == null) {
            showToast("Foto kejadian harus diisi");
            return;
        }
        // The presenter puts the session's token in place of this empty one.
        presenter.registerEmergency(imageFile, new WriteEmergencyRequest("", content,
                categories.get(categoryPosition).getId(), latitude, longitude));
    }

    @Override
    protected void insertPhotoToGallery(String path) {
        presenter.insertPhotoToGallery(this, path);
    }

    @Override
    public void onPostEmergencySuccess() {
        onSent("Laporan terkirim");
    }

    /**
     * Falls back to the coordinates when the Geocoder has no address (no service, no network). It
     * runs on the main thread: updates come at most every 10 metres and the form only shows the
     * answer.
     */
    @Override
    protected String addressOf(Location location) {
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return super.addressOf(location);
    }
}
