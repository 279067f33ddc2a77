/*
 * Keeps one match's chat in memory as a process-wide singleton. init stores the context and match,
 * empties the message list, builds the list adapter and subscribes to the match's chat node in
 * Firebase. Each data change on that node is decoded into a Chat, decrypted, appended and shown
 * through the adapter, and while the dialog is closed it also adds to an unread count shown on the
 * chat button. showChatDialog opens the chat window, sends typed text encrypted through
 * FirebaseDao and resets the unread count. Both paths write to the button passed to setChatButton.
 */
package com.game.common.multiplayer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.game.common.firebase.FirebaseDao;
import com.game.common.util.EncryptDecryptUtil;
import com.game.ludo.adapter.ChatMessageAdapter;
import com.game.ludo.main.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class ChatHandler {

    /**
     * Shared by every caller, so its list, listener and counters stay in place until init runs
     * again for another match.
     */
    public static final ChatHandler instance = new ChatHandler();

    Context context;

    ArrayList<Chat> chatMessages = new ArrayList<>();
    ChatMessageAdapter adapter ;

    /**
     * True only while the chat dialog is showing; the listener reads it to decide whether an
     * arriving message counts as unread.
     */
    Boolean open = false;

    /**
     * Shown as the chat button's text and reset to zero each time the dialog opens.
     */
    int unreadMessages = 0;

    Match currentMatch;

    /**
     * The bundle is not read. The list is emptied before the adapter is built so the previous
     * match's messages are dropped, and the listener is registered last so it attaches to the new
     * match.
     */
    public void init(Context context, Bundle bundle, Match match) {
        this.context = context;

        this.currentMatch = match;

        chatMessages.clear();
        adapter = new ChatMessageAdapter(context, chatMessages);

        registerChatListener();
    }

    /**
     * The listener and the reference it was attached to are kept together so the next registration
     * can detach the old listener from the right path.
     */
    ValueEventListener valueEventListener;
    DatabaseReference chatPath;
    Button chatButton;
    public void setChatButton(Button chatButton) {
        this.chatButton = chatButton;
    }

    public void showChatDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the discard button is the only way to close it and set open back to
        // false.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.chat_window);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        ListView chatMessageList = dialog.findViewById(R.id.chatMessages);
        chatMessageList.setAdapter(adapter);

        Button sendButton = dialog.findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    EditText editText = dialog.findViewById(R.id.chatMessage);
                    String chatMessage = editText.getText().toString().trim();
                    // Blank or whitespace-only input is ignored and nothing is sent.
                    if(chatMessage == null || chatMessage.isEmpty())
                        return;
                    String encrypedText = EncryptDecryptUtil.instance.encrypt(chatMessage);
                    FirebaseDao.getInstance().publishChat(currentMatch.getMatchId(), encrypedText);
                    // Cleared only after publishChat returns; if encryption or publishing throws,
                    // the typed text stays and the exception is swallowed. The message is not
                    // added to the list here; it shows up only when the listener reports the
                    // change.
                    editText.getText().clear();
                } catch (Exception e) {
                }
            }
        });

        Button discard = dialog.findViewById(R.id.discard);
        discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open = false;
                dialog.dismiss();
            }
        });

        // Opening the dialog marks everything read: the button text is emptied and the counter
        // restarts at zero.
        chatButton.setText("");
        unreadMessages = 0;
        open = true;
        dialog.show();
    }

    protected void registerChatListener() {
        DatabaseReference chatRef = FirebaseDao.getInstance().getChatPath(currentMatch);

        // Removes the earlier listener before replacing it, so calling init again does not leave
        // two listeners appending to the same list.
        if(this.valueEventListener != null) {
            chatPath.removeEventListener(valueEventListener);
            this.valueEventListener = null;
        }

        this.valueEventListener = createChatListener();
        chatPath = chatRef;

        chatRef.addValueEventListener(valueEventListener);
    }

    private ValueEventListener createChatListener() {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // The whole snapshot is mapped to one Chat; a null value returns early without
                    // touching the list or the count.
                    Chat chat = dataSnapshot.getValue(Chat.class);
                    if(chat == null)
                        return;
                    chat.setMessage(EncryptDecryptUtil.instance.decrypt(chat.getMessage()));
                    chatMessages.add(chat);
                    adapter.notifyDataSetChanged();
                    // Example: with the dialog closed, three changes make the button read "3";
                    // opening the dialog clears it.
                    if(!open) {
                        unreadMessages++;
                        chatButton.setText(""+unreadMessages);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
    }
}
