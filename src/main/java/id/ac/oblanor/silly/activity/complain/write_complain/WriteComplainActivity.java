/*
 * The complaint form, the View of WriteComplainMVP on the shared ReportFormActivity. The photo is
 * optional: without one the complaint is sent without an image. A stored complaint closes the form
 * with RESULT_OK, so ComplainListActivity reloads its list.
 */
package id.ac.oblanor.silly.activity.complain.write_complain;

import id.ac.oblanor.silly.activity.ReportFormActivity;
import id.ac.oblanor.silly.activity.complain.write_complain.model.ComplainCategory;
import id.ac.oblanor.silly.activity.complain.write_complain.model.WriteComplainRequest;

import java.util.ArrayList;

public class WriteComplainActivity extends ReportFormActivity implements WriteComplainMVP.View {

    private WriteComplainMVP.ViewPresenter presenter;
    private ArrayList<ComplainCategory> categories;

    public WriteComplainActivity() {
        super("Tulis Komplain", "Tulis komplain", "komplain", "komplain", "complain");
    }

    @Override
    protected void createPresenter() {
        presenter = new WriteComplainPresenter(this);
    }

    @Override
    public void setComplainCategories(ArrayList<ComplainCategory> complainCategories) {
        categories = complainCategories;
        ArrayList<String> names = new ArrayList<>();
        for (ComplainCategory category : complainCategories) {
            names.add(category.getNama());
        }
        showCategories(names, 0);
    }

    @Override
    protected void send(String content, int categoryPosition) {
        // The presenter puts the session's token in place of this empty one.
        presenter.registerComplain(imageFile, new WriteComplainRequest("", content,
                categories.get(categoryPosition).getId(), latitude, longitude));
    }

    @Override
    protected void insertPhotoToGallery(String path) {
        presenter.insertPhotoToGallery(this, path);
    }

    @Override
    public void onPostComplainSuccess() {
        onSent("Komplain terkirim");
    }
}
