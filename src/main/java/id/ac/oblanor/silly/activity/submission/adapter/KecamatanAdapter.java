/*
 * Shows the kecamatan choices of the submission forms in a Spinner, each by its nama.
 */
package id.ac.oblanor.silly.activity.submission.adapter;

import android.content.Context;

import id.ac.oblanor.silly.model.Kecamatan;

import java.util.List;

public class KecamatanAdapter extends NamaSpinnerAdapter<Kecamatan> {

    public KecamatanAdapter(List<Kecamatan> items, Context context) {
        super(items, context);
    }

    @Override
    String getNama(Kecamatan item) {
        return item.getNama();
    }
}
