/*
 * Shows menu entries as colored cards, each with the entry's image and name, with the card color
 * picked from colorId by row position.
 */
package id.ac.oblanor.silly.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.holder.ListSubmenuHolder;
import id.ac.oblanor.silly.model.ModelMenu;

import java.util.List;

public class ListSubmenuAdapter extends RecyclerView.Adapter<ListSubmenuHolder> {

    Context context;
    List<ModelMenu> submenu;
    /**
     * Eight colors, one per position, so the list may hold at most eight entries; position 8 or
     * beyond would throw ArrayIndexOutOfBoundsException in onBindViewHolder.
     */
    int[] colorId = {R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_green_light,
            R.color.holo_blue_bright, R.color.holo_purple, R.color.holo_blue_light, R.color.holo_red_light, R.color.holo_orange_light};

    public ListSubmenuAdapter(Context context, List<ModelMenu> submenu) {
        this.context = context;
        this.submenu = submenu;
    }

    @Override
    public ListSubmenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_menu,parent,false);
        return new ListSubmenuHolder(view);
    }

    @Override
    public void onBindViewHolder(ListSubmenuHolder holder, final int position) {
        // Holders are not recycled, so each bound row keeps its own views and color instead of
        // being reused for another position.
        holder.setIsRecyclable(false);
        // getGambar is wrapped by Integer.valueOf, so Glide's Integer overload treats it as a
        // resource id, and the same value is given as the error image.
        Glide.with(context).load(Integer.valueOf(submenu.get(position).getGambar())).error(submenu.get(position).getGambar()).into(holder.gambar);
        holder.nama_menu.setText(submenu.get(position).getNama_menu());

        // getColor resolves the color resource at colorId[position]; for example, position 2 gets
        // holo_green_light.
        holder.layout.setCardBackgroundColor(context.getResources().getColor(colorId[position]));

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });



    }

    @Override
    public int getItemCount() {
        return (submenu != null)? submenu.size() : 0;
    }
}
