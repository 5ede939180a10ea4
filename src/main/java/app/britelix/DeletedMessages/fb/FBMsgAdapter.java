/*
 * Binds a list of WAMsgModel rows to views showing each row's username and message, and passes a
 * tapped row's model to the listener given at construction. The list starts empty and is replaced
 * as a whole by doRefresh, which redraws every row.
 */
package app.britelix.DeletedMessages.fb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.britelix.DeletedMessages.model.WAMsgModel;
import app.britelix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sender list: one row per sender with a message of theirs. A tap hands the row's model to the
 * listener.
 */
public class FBMsgAdapter extends RecyclerView.Adapter<FBMsgAdapter.UserViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(WAMsgModel model);
    }

    private final OnItemClickListener listener;
    private List<WAMsgModel> listData = new ArrayList<>();

    public FBMsgAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to it appear only after another
     * refresh; items must not be null, because getItemCount calls size on it.
     */
    public void doRefresh(List<WAMsgModel> items) {
        listData = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_deleted_user, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        WAMsgModel model = listData.get(position);
        holder.tvUsername.setText(model.getUsername());
        holder.tvMessage.setText(model.getMessage());
        // The lambda captures this position's model, and a recycled holder gets a new listener on
        // every bind, so a tap never reports the row the holder showed before.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(model));
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        TextView tvUsername, tvMessage;

        public UserViewHolder(View v) {
            super(v);
            tvUsername = v.findViewById(R.id.tvUsername);
            tvMessage = v.findViewById(R.id.tvMessage);
        }
    }
}
