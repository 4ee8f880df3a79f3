/*
 * Holds the view references for one complaint list row, looked up once from the row layout in the
 * constructor so that binding code can set the image, content, date and location views without
 * repeating findViewById calls.
 */
package id.ac.oblanor.silly.activity.complain.list_complain.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import id.ac.oblanor.silly.R;

public class ComplainItemHolder extends RecyclerView.ViewHolder {

    public ImageView complainImage;
    public TextView content_tv, date_tv,location_tv;
    public ComplainItemHolder(View itemView) {
        super(itemView);

        complainImage = itemView.findViewById(R.id.complain_image);
        location_tv = itemView.findViewById(R.id.location_tv);
        content_tv = itemView.findViewById(R.id.content_tv);
        date_tv = itemView.findViewById(R.id.date_tv);
    }

}
