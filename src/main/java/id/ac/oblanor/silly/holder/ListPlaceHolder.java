/*
 * Keeps the views of one place row so a RecyclerView adapter can bind the name and address text
 * and attach actions to the detail and map layouts without looking them up again.
 */
package id.ac.oblanor.silly.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.ac.oblanor.silly.R;

/**
 * @desc View Holder untuk tempat
 */
public class ListPlaceHolder extends RecyclerView.ViewHolder {
    public TextView placeName;
    public TextView placeAddress;
    public LinearLayout detailLayout, mapLayout;

    /**
     * findViewById returns null for any of the four ids missing from the inflated row.
     */
    public ListPlaceHolder(View placeSource){
        super(placeSource);
        //define component
        placeName = placeSource.findViewById(R.id.name);
        placeAddress = placeSource.findViewById(R.id.address);
        detailLayout = placeSource.findViewById(R.id.detail_layout);
        mapLayout = placeSource.findViewById(R.id.maps_layout);
    }
}
