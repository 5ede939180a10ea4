/*
 * RecyclerView adapter that shows media file paths as thumbnails loaded with Glide, with a play
 * icon on paths that contain ".mp4". The list arrives through doRefresh, which replaces it as a
 * whole; it must be called before binding, since getItemCount reads listData. Tapping a row passes
 * its position to OnItemClickListener. The share view hands the path to Utils.mShare. The delete
 * view asks for confirmation, deletes the file and removes the entry from the list.
 */
package app.britelix.DeletedMessages.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.britelix.DeletedMessages.util.Utils;
import app.britelix.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class DeletedMediaAdapter extends RecyclerView.Adapter<DeletedMediaAdapter.UserViewHolder> {

    Context context;
    private List<String> listData;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void OnItemClick(int pos);
    }

    public DeletedMediaAdapter(Context context, OnItemClickListener listener) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Stores the caller's list itself; delete removes entries from it, so the caller's list
     * shrinks as well.
     */
    public void doRefresh(List<String> items) {
        listData = items;
        notifyDataSetChanged();
    }

    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_deleted_media, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final UserViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        Glide.with(context).load(listData.get(position)).into(holder.ivMedia);

        // This is a substring match, so "clip.mp4.jpg" also gets the play icon, while "clip.MP4"
        // does not.
        if (listData.get(position).contains(".mp4")) {
            holder.iconplayer.setVisibility(View.VISIBLE);
        } else {
            holder.iconplayer.setVisibility(View.GONE);
        }

        // The position is captured at bind time and is refreshed only when the row is bound again.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.OnItemClick(position);
            }
        });

        holder.shareIV.setOnClickListener(v -> share(listData.get(position), context));
        holder.deleteIV.setOnClickListener(v -> delete(position, context));
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView ivMedia, deleteIV, shareIV, iconplayer;

        public UserViewHolder(View v) {
            super(v);
            ivMedia = v.findViewById(R.id.ivMedia);
            deleteIV = v.findViewById(R.id.deleteIV);
            shareIV = v.findViewById(R.id.shareIV);
            iconplayer = v.findViewById(R.id.iconplayer);
        }
    }

    /**
     * Only logs the call; it does nothing with the request code, result code or data.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MyAdapter", "onActivityResult");
    }

    void share(String path, Context context) {
        Utils.mShare(path, context);
    }

    /**
     * "Yes" deletes the file, but removes the row only if the file exists and File.delete returns
     * true; otherwise the row stays and no message is shown. "No" just closes the dialog. The
     * given context is used for both the dialog and the toast.
     */
    void delete(int position, Context a) {
        AlertDialog.Builder b = new AlertDialog.Builder(a);
        b.setMessage("Are You Sure to Delete this File?");
        b.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                File file = new File(listData.get(position));
                Log.e("file path: ", file.getAbsolutePath());

                if (file.exists()) {
                    if (file.delete()) {
                        Toast.makeText(a, "Delete Successfully!!!", Toast.LENGTH_SHORT).show();
                        // notifyDataSetChanged rebinds every row after the removal, so the
                        // remaining rows get click listeners with their new positions.
                        listData.remove(position);
                        notifyDataSetChanged();
                    }
                }
            }
        });
        b.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        b.show();
    }
}
