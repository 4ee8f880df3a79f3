/*
 * Binds ChatData entries to item_chat rows in the chat RecyclerView. The list is held by
 * reference: setChatDatas swaps in the caller's list and addChatData appends to the current one,
 * and callers then call notifyDataSetChanged, as ChatActivity does. Rows with sender 0 are drawn
 * as the logged-in user, with the name read from SessionManager, and any other sender as the
 * admin.
 */
package id.ac.oblanor.silly.activity.complain.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.activity.complain.chat.holder.ChatHolder;
import id.ac.oblanor.silly.activity.complain.chat.model.ChatData;
import id.ac.oblanor.silly.data.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatHolder> {

    private Context context;
    private List<ChatData> chatDatas;
    private SessionManager sessionManager;

    public ChatAdapter(Context context, List<ChatData> chatDatas){
        this.context = context;
        this.chatDatas = chatDatas;
        sessionManager = new SessionManager(context);
    }

    /**
     * Replaces the reference without copying, so later changes to the caller's list show up here;
     * null is accepted and counts as empty.
     */
    public void setChatDatas(List<ChatData> chatDatas) {
        this.chatDatas = chatDatas;
    }

    public void addChatData(ChatData chatData){
        // Covers a null list left by setChatDatas, so the first added comment starts a new list.
        if (this.chatDatas==null){
            this.chatDatas = new ArrayList<>();
        }
        this.chatDatas.add(chatData);
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false);
        return new ChatHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatHolder holder, int position) {
        ChatData data = chatDatas.get(position);
        // The user's name is looked up from the session on every bind rather than stored in the
        // item.
        if (data.getSender() == 0){
            Glide.with(context).load(R.mipmap.ic_user).into(holder.profileImage);
            holder.usernameTv.setText(sessionManager.getUser().getNama());
        } else {
            Glide.with(context).load(R.drawable.logo_kabupaten).into(holder.profileImage);
            holder.usernameTv.setText("Admin");
        }
        holder.dateTv.setText(data.getCreated_at());
        holder.messageTv.setText(data.getComment());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return (chatDatas!=null?chatDatas.size():0);
    }
}
