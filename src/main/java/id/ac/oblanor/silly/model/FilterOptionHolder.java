/*
 * View holder for a filter option row whose only bound view is the name text.
 */
package id.ac.oblanor.silly.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import id.ac.oblanor.silly.R;

/**
 * @desc view holder untuk filter option
 */
public class FilterOptionHolder extends RecyclerView.ViewHolder{
    public TextView name;

    /**
     * A row without R.id.nama leaves name null.
     */
    public FilterOptionHolder(View filterSource){
        super(filterSource);
        //define component
        name = filterSource.findViewById(R.id.nama);
    }
}
