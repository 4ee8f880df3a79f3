/*
 * Holds the four views of one chat row, looked up once from the row layout when the holder is
 * built so binding can set them directly; each id must exist in that layout, or its field is null.
 */
package id.ac.oblanor.silly.activity.complain.chat.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import id.ac.oblanor.silly.R;

public class ChatHolder extends RecyclerView.ViewHolder{

    public ImageView profileImage;
    public TextView usernameTv;
    public TextView dateTv;
    public TextView messageTv;

    public ChatHolder(View itemView) {
        super(itemView);
        profileImage = itemView.findViewById(R.id.user_photo_iv);
        usernameTv = itemView.findViewById(R.id.username_tv);
        dateTv = itemView.findViewById(R.id.date_tv);
        messageTv = itemView.findViewById(R.id.message_tv);
    }
}
