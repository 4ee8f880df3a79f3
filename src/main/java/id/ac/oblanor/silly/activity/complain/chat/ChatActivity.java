/*
 * Screen that shows the message thread of one complaint and lets the user post a comment to it.
 * onCreate builds a ChatPresenter, and its constructor calls back initView and initContent before
 * the first data request, so the widgets and adapter exist by the time the presenter shows the
 * progress bar. The presenter then pushes results in through the ChatMVP.View methods: a loaded
 * list replaces the adapter contents, and a posted comment is appended and scrolled into view. The
 * send button checks the input here and passes the text to the presenter.
 */
package id.ac.oblanor.silly.activity.complain.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.activity.complain.chat.adapter.ChatAdapter;
import id.ac.oblanor.silly.activity.complain.chat.model.ChatData;

import java.util.ArrayList;

public class ChatActivity extends AppCompatActivity implements ChatMVP.View{

    private RecyclerView recyclerView;
    private EditText commentEt;
    private ImageView sendBtn;
    private ProgressBar progressBar;

    private ChatAdapter adapter;
    private Handler handler;
    private ChatMVP.ViewPresenter presenter;

    /**
     * Complaint id from the launching intent's "id" extra; it is 0 when the extra is absent, and
     * it is used both for loading and for posting.
     */
    private Integer complainId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        complainId = getIntent().getIntExtra("id", 0);

        // Must come before requestChatData: the ChatPresenter constructor runs initView and
        // initContent, which create the views and adapter that the request's progress bar and
        // later callbacks touch.
        presenter = new ChatPresenter(this);
        presenter.requestChatData(complainId);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.chat_list);
        commentEt = findViewById(R.id.comment_et);
        sendBtn = findViewById(R.id.send_btn);
        progressBar = findViewById(R.id.progress_bar);

        sendBtn.setOnClickListener(onClickListener);
    }

    @Override
    public void initContent() {
        // Main-looper handler used by showToast, so toasts run on the UI thread whichever thread
        // the presenter calls from.
        handler = new Handler(Looper.getMainLooper());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Starts empty; updateChatData replaces this list once the first load succeeds.
        adapter = new ChatAdapter(this, new ArrayList<ChatData>());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Binding onClickListener
        sendBtn.setOnClickListener(onClickListener);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showToast(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ChatActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void showLoginRequest() {

    }

    @Override
    public void updateChatData(ArrayList<ChatData> chatDatas) {
        adapter.setChatDatas(chatDatas);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearCommentField() {
        commentEt.setText("");
    }

    @Override
    public void addCommentData(ChatData comment) {
        adapter.addChatData(comment);
        adapter.notifyDataSetChanged();
        // Scrolls to the last index: after appending to a two-item list the count is 3, so
        // position 2 is shown.
        recyclerView.scrollToPosition(adapter.getItemCount()-1);
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private boolean isInputValid(){
        // Only the exact empty string is rejected; text made only of spaces passes and is sent.
        return !commentEt.getText().toString().equals("");
    }

    private void showInputWarning(){
        commentEt.setError("komentar tidak boleh kosong");
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the send button is handled; clicks from any other view match no case and do
            // nothing.
            switch (v.getId()){
                case R.id.send_btn:
                    if (isInputValid()){
                        // The field is cleared only later, through clearCommentField once the
                        // presenter reports success, so a failed send keeps what was typed.
                        presenter.sendComment(complainId, commentEt.getText().toString());
                    }else{
                        showInputWarning();
                    }
                    break;
            }
        }
    };
}
