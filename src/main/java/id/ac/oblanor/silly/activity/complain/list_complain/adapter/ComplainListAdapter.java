/*
 * Binds complaint records to list rows: each row shows an image loaded by Glide, the category id
 * with the location, the text and the creation date, and tapping a row opens the chat screen for
 * that complaint's id. setComplainDatas swaps the list wholesale and triggers a full rebind.
 */
package id.ac.oblanor.silly.activity.complain.list_complain.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.activity.complain.chat.ChatActivity;
import id.ac.oblanor.silly.activity.complain.list_complain.holder.ComplainItemHolder;
import id.ac.oblanor.silly.activity.complain.list_complain.model.ComplainData;

import java.util.List;

public class ComplainListAdapter extends RecyclerView.Adapter<ComplainItemHolder> {

    private String TAG = "complainlistadapter";
    private List<ComplainData> complainDatas;
    private Context context;

    public ComplainListAdapter(Context context, List<ComplainData> complainDatas){
        this.complainDatas = complainDatas;
        this.context = context;
    }

    public void setComplainDatas(List<ComplainData> complainDatas) {
        // Stores the caller's list reference rather than a copy, so later changes to that list
        // show only after another notify.
        this.complainDatas = complainDatas;
        notifyDataSetChanged();
    }

    @Override
    public ComplainItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_complain_list,parent,false);
        return new ComplainItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ComplainItemHolder holder, int position) {
        final ComplainData data = complainDatas.get(position);
        Glide.with(context).load(System.getProperty("complaint.image.url", "http://complaints-server.example/")+data.getPath()).into(holder.complainImage);
        // For example, category id 3 and location Aula give "( 3 ) Aula".
        holder.location_tv.setText("( "+data.getKategoripengaduan_id()+" ) "+data.getLokasi());
        holder.content_tv.setText(data.getIsi());
        holder.date_tv.setText(data.getCreated_at());

        // Each bind replaces the listener, so a recycled row always opens the complaint it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("id", data.getId());
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (complainDatas != null) ? complainDatas.size() : 0;
    }
}
