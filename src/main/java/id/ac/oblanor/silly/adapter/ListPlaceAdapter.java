/*
 * Lists places by name and address, giving each row two tap areas. The map area opens MapsActivity
 * with a one-place list and type "single". The detail area opens DetailActivity with the place
 * itself.
 */
package id.ac.oblanor.silly.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.activity.DetailActivity;
import id.ac.oblanor.silly.activity.MapsActivity;
import id.ac.oblanor.silly.holder.ListPlaceHolder;
import id.ac.oblanor.silly.model.PlaceInformation;

import java.util.ArrayList;
import java.util.List;

public class ListPlaceAdapter extends RecyclerView.Adapter<ListPlaceHolder> {

    Context context;
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    List<PlaceInformation> places;

    /**
     * Replaces the list reference only and makes no notify call of its own.
     */
    public void updatePlaces(ArrayList<PlaceInformation> places) {
        this.places = places;
    }

    public ListPlaceAdapter(Context context, List<PlaceInformation> places) {
        this.context = context;
        this.places = places;
    }

    @Override
    public ListPlaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_list_place,parent,false);
        return new ListPlaceHolder(view);
    }

    @Override
    public void onBindViewHolder(ListPlaceHolder holder, int position) {
        // Final so that both click listeners below capture the place bound to this row.
        final PlaceInformation place = places.get(position);
        holder.placeName.setText(place.getNama());
        holder.placeAddress.setText(place.getAlamat());
        holder.mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local list shadows the field places and holds only the tapped place,
                // because the map screen is given a list even for one place.
                ArrayList<PlaceInformation> places = new ArrayList<>();
                places.add(place);
                Intent intent = new Intent(context,MapsActivity.class);
                intent.putExtra("place",places);
                // The receiving screens read "place" and "type" back by these key names, so the
                // keys must match there.
                intent.putExtra("type","single");
                context.startActivity(intent);
            }
        });

        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,DetailActivity.class);
                intent.putExtra("place",place);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (places != null)? places.size() : 0;
    }
}
