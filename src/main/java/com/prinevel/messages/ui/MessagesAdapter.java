/*
 * Binds inbox messages to rows showing the title, the sent date in medium format and the
 * description, and reports a row tap or a dismiss-button tap to the listener. remove takes one
 * message out and animates only that row away.
 */
package com.prinevel.messages.ui;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevel.messages.core.StellarMessages;
import com.prinevel.uikit.widget.adapter.BaseListAdapter;
import com.talrotia.PlayOnKS.R;

import java.util.List;

/**
 * The inbox rows: title, date and description, and a button that dismisses the message.
 */
public class MessagesAdapter extends BaseListAdapter<StellarMessages.Model.Message, MessagesAdapter.ViewHolder> {

    public interface Listener {
        void onMessageClicked(StellarMessages.Model.Message message);

        void onDismissClicked(StellarMessages.Model.Message message);
    }

    /**
     * Both click handlers call it without a null check, so it must not be null.
     */
    private final Listener listener;

    public MessagesAdapter(List<StellarMessages.Model.Message> messages, Listener listener) {
        super(messages);
        this.listener = listener;
    }

    public void remove(StellarMessages.Model.Message message) {
        // indexOf compares with equals; when no item equals the message, nothing changes.
        int position = items.indexOf(message);
        if (position >= 0) {
            items.remove(position);
            // notifyItemRemoved animates the single row and shifts the positions of later rows,
            // instead of redrawing the whole list.
            notifyItemRemoved(position);
        }
    }

    @Override
    protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stellar_item_message, parent, false));
    }

    @Override
    protected void bindItemViewHolder(ViewHolder holder, int position) {
        StellarMessages.Model.Message message = getItem(position);
        holder.title.setText(message.getTitle());
        holder.description.setText(message.getDescription());
        // A message without a sent date shows an empty date; the medium format follows the
        // device's locale.
        holder.date.setText(message.getSentDate() == null ? ""
                : DateFormat.getMediumDateFormat(holder.itemView.getContext()).format(message.getSentDate()));
        // Both handlers capture this message and are set again on each bind, so a recycled holder
        // always reports the message it now shows.
        holder.itemView.setOnClickListener(v -> listener.onMessageClicked(message));
        holder.dismiss.setOnClickListener(v -> listener.onDismissClicked(message));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;
        final TextView description;
        final View dismiss;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.message_title);
            date = view.findViewById(R.id.message_date);
            description = view.findViewById(R.id.message_description);
            dismiss = view.findViewById(R.id.message_dismiss);
        }
    }
}
