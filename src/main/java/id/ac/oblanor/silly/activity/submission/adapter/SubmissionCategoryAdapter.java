/*
 * Shows the category choices of the submission forms in a Spinner, each by its nama.
 */
package id.ac.oblanor.silly.activity.submission.adapter;

import android.content.Context;

import id.ac.oblanor.silly.activity.submission.model.SubmissionCategoryModel;

import java.util.List;

public class SubmissionCategoryAdapter extends NamaSpinnerAdapter<SubmissionCategoryModel> {

    public SubmissionCategoryAdapter(List<SubmissionCategoryModel> items, Context context) {
        super(items, context);
    }

    @Override
    String getNama(SubmissionCategoryModel item) {
        return item.getNama();
    }
}
