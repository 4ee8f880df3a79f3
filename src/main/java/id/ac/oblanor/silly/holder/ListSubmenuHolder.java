/*
 * Keeps the image, title text and card of one submenu row so an adapter can bind them without
 * repeated lookups.
 */
package id.ac.oblanor.silly.holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import id.ac.oblanor.silly.R;

/**
 * @desc View Holder untuk submenu
 */
public class ListSubmenuHolder extends RecyclerView.ViewHolder {
    /**
     * Refers to the same view the base class stores as itemView.
     */
    public final View mView;
    public ImageView gambar;
    public TextView nama_menu;
    public CardView layout;

    public ListSubmenuHolder(View view){
        super(view);
        mView = view;
        gambar = view.findViewById(R.id.gambar);
        nama_menu = view.findViewById(R.id.nama_menu);
        layout = view.findViewById(R.id.layout);
    }
}
