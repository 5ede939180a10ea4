/*
 * RecyclerView adapter that lists WAMsgModel entries, each row showing the message text and its
 * created_at value exactly as stored. doRefresh replaces the list and redraws all rows. It must be
 * called before the list is shown, since getItemCount reads listData.
 */
package app.britelix.DeletedMessages.adapters;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.britelix.DeletedMessages.model.WAMsgModel;
import app.britelix.R;

import java.util.List;

public class DeletedMsgByUsernameAdapter extends RecyclerView.Adapter<DeletedMsgByUsernameAdapter.UserViewHolder> {

    private List<WAMsgModel> listData;

    public void doRefresh(List<WAMsgModel> items) {
        listData = items;
        notifyDataSetChanged();
    }

    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_deleted_msg_by_username, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final UserViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        WAMsgModel model = getItem(position);

        // TextUtils.isEmpty is true for null as well as "". Setting "" in that case means a
        // recycled row never keeps the previous entry's message.
        if (!TextUtils.isEmpty(model.getMessage())) {
            holder.tvMessage.setText(model.getMessage());
        } else {
            holder.tvMessage.setText("");
        }

        // The time string is shown as given, with no parsing or formatting. It is also cleared to
        // "" when empty so recycled rows do not show a stale time.
        if (!TextUtils.isEmpty(model.getCreated_at())) {
            holder.tvMessageTime.setText(model.getCreated_at());
        } else {
            holder.tvMessageTime.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    private WAMsgModel getItem(int position) {
        return listData.get(position);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessage, tvMessageTime;

        public UserViewHolder(View v) {
            super(v);
            tvMessage = v.findViewById(R.id.tvMessage);
            tvMessageTime = v.findViewById(R.id.tvMessageTime);
        }
    }
}
