/*
 * List adapter that shows each ReplyItem's message and reply in an item_message_reply row. Taps on
 * a row's edit and delete views are passed to OnReplyClickListener with the row position. The
 * constructor stores the caller's list reference itself, so getCount, getItem and getView always
 * read the caller's current contents.
 */
package app.britelix.AutoReply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.britelix.R;

import java.util.List;

public class RepliesAdapter extends BaseAdapter {
    private Context context;
    private List<ReplyItem> replyItems;
    private OnReplyClickListener listener;

    /**
     * Implemented by the hosting screen; the position it receives indexes the same list this
     * adapter displays.
     */
    public interface OnReplyClickListener {
        void onEditClick(int position);
        void onDeleteClick(int position);
    }

    public RepliesAdapter(Context context, List<ReplyItem> replyItems, OnReplyClickListener listener) {
        this.context = context;
        this.replyItems = replyItems;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return replyItems.size();
    }

    @Override
    public Object getItem(int position) {
        return replyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when an earlier entry is
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Views are inflated and looked up only when no row is being recycled. The lookups are
        // cached in a ViewHolder stored as the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_reply, parent, false);
            holder = new ViewHolder();
            holder.textViewMessage = convertView.findViewById(R.id.textViewMessage);
            holder.textViewReply = convertView.findViewById(R.id.textViewReply);
            holder.edit = convertView.findViewById(R.id.edit); // Edit TextView
            holder.delete = convertView.findViewById(R.id.delete); // Delete TextView
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Get the current ReplyItem
        ReplyItem replyItem = replyItems.get(position);
        holder.textViewMessage.setText(replyItem.getMessage());
        holder.textViewReply.setText(replyItem.getReply());

        // Set click listeners for the edit and delete TextViews
        holder.edit.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEditClick(position); // Call the edit click listener
            }
        });

        holder.delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClick(position); // Call the delete click listener
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        TextView textViewMessage;
        TextView textViewReply;
        TextView edit; // TextView for edit
        TextView delete; // TextView for delete
    }
}
