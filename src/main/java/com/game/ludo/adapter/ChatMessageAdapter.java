package com.game.ludo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.game.common.multiplayer.Chat;
import com.game.ludo.main.R;

import java.util.ArrayList;

/**
 * Shows each Chat as sender name plus message text. Resource id 0 is passed because getView
 * inflates its own row layout.
 */
public class ChatMessageAdapter extends ArrayAdapter<Chat> {
    public ChatMessageAdapter(Context context, ArrayList<Chat> messages) {
        super(context, 0, messages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Chat message = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_message, parent, false);
            // Only freshly inflated rows are disabled here. Recycled rows keep that state from
            // their first inflation.
            convertView.setEnabled(false);
        }
        // Lookup view for data population
        TextView sender = (TextView) convertView.findViewById(R.id.senderName);
        TextView messageText = (TextView) convertView.findViewById(R.id.message);
        // Populate the data into the template view using the data object
        sender.setText(message.getSender());
        messageText.setText(message.getMessage());
        notifyDataSetChanged();
        // Return the completed view to render on screen
        return convertView;
    }
}
