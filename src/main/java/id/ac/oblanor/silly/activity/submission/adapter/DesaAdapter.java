/*
 * Shows the desa choices of the submission forms in a Spinner, each by its nama.
 */
package id.ac.oblanor.silly.activity.submission.adapter;

import android.content.Context;

import id.ac.oblanor.silly.model.Desa;

import java.util.List;

public class DesaAdapter extends NamaSpinnerAdapter<Desa> {

    public DesaAdapter(List<Desa> items, Context context) {
        super(items, context);
    }

    @Override
    String getNama(Desa item) {
        return item.getNama();
    }
}
