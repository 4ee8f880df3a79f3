/*
 * Caches the views of one submission card, looking each one up once when the holder is created.
 * The adapter then writes to these public fields on every bind.
 */
package id.ac.oblanor.silly.activity.information_history.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import id.ac.oblanor.silly.R;

public class SubmissionHolder extends RecyclerView.ViewHolder {

    public TextView nameTv;
    public TextView addressTv;
    public TextView categoryTv;
    public TextView priceTv;
    public TextView statusTv;
    public SwitchButton switchButton;

    public SubmissionHolder(View itemView) {
        super(itemView);
        // Each lookup assumes the inflated layout has a view with that id; a missing one leaves
        // the field null and fails at bind time.
        nameTv = itemView.findViewById(R.id.name_tv);
        addressTv = itemView.findViewById(R.id.address_tv);
        categoryTv = itemView.findViewById(R.id.category_tv);
        priceTv = itemView.findViewById(R.id.price_tv);
        statusTv = itemView.findViewById(R.id.status_tv);
        switchButton = itemView.findViewById(R.id.switch_btn);
    }
}
