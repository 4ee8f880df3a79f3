/*
 * Shows a submission's photos, one card per PhotoInformation with the image loaded by Glide from
 * its foto address and a delete button. The adapter does not talk to the server: a delete tap is
 * handed to the DeleteListener, and the caller swaps in the photos left through setPhotos.
 */
package id.ac.oblanor.silly.activity.submission.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.activity.submission.model.PhotoInformation;

import java.util.List;

public class ImageSubmissionAdapter extends RecyclerView.Adapter<ImageSubmissionAdapter.ImageHolder> {

    private Context context;
    private List<PhotoInformation> photos;
    private DeleteListener deleteListener;

    public ImageSubmissionAdapter(Context context, List<PhotoInformation> photos, DeleteListener deleteListener) {
        this.context = context;
        this.photos = photos;
        this.deleteListener = deleteListener;
    }

    public void setPhotos(List<PhotoInformation> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_submission, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // Final so the delete listener reports the photo bound now, not a later one at this
        // position.
        final PhotoInformation photo = photos.get(position);
        Glide.with(context).load(photo.getFoto()).into(holder.photoIv);
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDelete(photo);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The server sends null for a submission without photos.
        return (photos != null) ? photos.size() : 0;
    }

    /**
     * Callback for the delete button of one photo.
     */
    public interface DeleteListener {
        void onDelete(PhotoInformation photo);
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView photoIv;
        ImageButton deleteBtn;

        ImageHolder(View itemView) {
            super(itemView);
            photoIv = itemView.findViewById(R.id.photo_iv);
            deleteBtn = itemView.findViewById(R.id.delete_photo_btn);
        }
    }
}
