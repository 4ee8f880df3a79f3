/*
 * Lists a user's submissions in a RecyclerView, one card per Submission, with fields copied into a
 * SubmissionHolder in onBindViewHolder. Each card's switch reflects the submission's status, and
 * toggles are handed to a SwitchButtonListener with the submission id. The status label depends on
 * the adapter-wide typeSubmission and the item's flag. Tapping a card opens a dialog that starts
 * EditSubmission or AddPhotoSubmission for that submission. The list is shared with the caller, so
 * the caller must notify the adapter after changing it.
 */
package id.ac.oblanor.silly.activity.information_history.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.suke.widget.SwitchButton;

import id.ac.oblanor.silly.R;
import id.ac.oblanor.silly.activity.information_history.holder.SubmissionHolder;
import id.ac.oblanor.silly.activity.information_history.model.Submission;
import id.ac.oblanor.silly.activity.submission.AddPhotoSubmission;
import id.ac.oblanor.silly.activity.submission.EditSubmission;

import java.util.List;

public class SubmissionAdapter extends RecyclerView.Adapter<SubmissionHolder> {

    /**
     * Backing list held by reference, not copied; it may be null, in which case the adapter
     * reports zero items.
     */
    private List<Submission> submissions;
    private Activity activity;
    /**
     * Chooses the card mode for every row: 1 hides the status label, any other value shows
     * accepted or rejected text.
     */
    private Integer typeSubmission;
    /**
     * Receives every switch toggle; it is not set in the constructor, so it must be supplied
     * through setSwitchButtonListener before a user can flip a switch.
     */
    private SwitchButtonListener switchButtonListener;

    public SubmissionAdapter(Activity activity, List<Submission> submissions, Integer typeSubmission) {
        this.activity = activity;
        this.submissions = submissions;
        this.typeSubmission = typeSubmission;
    }

    public void setSwitchButtonListener(SwitchButtonListener listener) {
        this.switchButtonListener = listener;
    }

    /**
     * Puts the new submission at index 0 so it shows first; nothing is notified here, so the
     * RecyclerView only shows it after the caller refreshes the adapter.
     */
    public void addNewData(Submission submission){
        this.submissions.add(0,submission);
    }

    @Override
    public SubmissionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_submission_history, parent, false);
        return new SubmissionHolder(view);
    }

    @Override
    public void onBindViewHolder(SubmissionHolder holder, int position) {
        // Final so the listeners below capture this row's submission rather than reading the
        // position later.
        final Submission submission = submissions.get(position);
        Log.d("adapter", "onBindViewHolder: "+submission.getNama());
        holder.nameTv.setText(submission.getNama());
        holder.addressTv.setText(submission.getAlamat());
        holder.categoryTv.setText(submission.getKategori_id());
        holder.priceTv.setText("Rp "+submission.getHarga());

        // Status 0 means the switch is off; every other status value, not just 1, turns it on.
        if(submission.getStatus()==0){
            holder.switchButton.setChecked(false);
        }else {
            holder.switchButton.setChecked(true);
        }

        // typeSubmission is unboxed for this comparison, so it must not be null.
        if(typeSubmission==1){
            holder.statusTv.setVisibility(View.GONE);
        }else {
            // Only the string "0" counts as rejected (red); any other flag shows the accepted text
            // in green.
            if(submission.getFlag().equals("0")){
                holder.statusTv.setText("Pengajuan ditolak");
                holder.statusTv.setTextColor(Color.RED);
            }else{
                holder.statusTv.setText("Permintaan diterima");
                holder.statusTv.setTextColor(Color.GREEN);
            }
        }

        // Replaces the listener left on a recycled holder, so a toggle always reports the id of
        // the submission bound now.
        holder.switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                switchButtonListener.onClick(isChecked,submission.getId());
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pilihAksi(submission.getId(), submission.getHarga());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list instead of throwing.
        return (submissions != null) ? submissions.size() : 0;
    }

    public void restoreStatusData(Integer id){
        // The list still holds the stored status, so binding the rows again puts the switch back.
        notifyDataSetChanged();
    }

    /**
     * Builds a fresh dialog on every tap; the id and price chosen here ride along as intent extras
     * under "id" and "harga".
     */
    private void pilihAksi(final int id_pengajuan, final String harga){
        AlertDialog.Builder dialognya = new AlertDialog.Builder(activity);
        final AlertDialog alert = dialognya.create();
        final View inputnya = LayoutInflater.from(activity).inflate(R.layout.dialog_pilih_aksi,null);

        Button btnYa = inputnya.findViewById(R.id.ya);
        LinearLayout tambah_foto = inputnya.findViewById(R.id.tambah_foto);
        LinearLayout edit_pengajuan = inputnya.findViewById(R.id.ubah_pengajuan);
        LinearLayout hapus_pengajuan = inputnya.findViewById(R.id.hapus_pengajuan);

        edit_pengajuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The edit screen gets both the id and the price, while the photo screen below
                // gets only the id.
                Intent intent = new Intent(activity,EditSubmission.class);
                intent.putExtra("id",id_pengajuan);
                intent.putExtra("harga",harga);
                activity.startActivity(intent);
            }
        });
        
        tambah_foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity,AddPhotoSubmission.class);
                intent.putExtra("id",id_pengajuan);
                activity.startActivity(intent);
            }
        });
        
        btnYa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm button only closes the dialog; the dialog stays open while the other
                // options start their screens.
                alert.cancel();

            }
        });


        alert.setView(inputnya);
        alert.show();
    }


    /**
     * Callback for switch toggles: isChecked is the switch's new state, id is the submission id.
     */
    public interface SwitchButtonListener {
        void onClick(boolean isChecked, int id);
    }
}
