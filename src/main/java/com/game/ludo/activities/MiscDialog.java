/*
 * Shared singleton that shows a fixed dialog when a game cannot be resumed. setGameActivity must
 * be called first, because both methods build the dialog from that activity and its OK button
 * closes that activity's whole task.
 */
package com.game.ludo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.game.ludo.main.R;

/**
 * This is a utility class for showing dialog for Ludo game
 */
public class MiscDialog {

    public static final MiscDialog instance = new MiscDialog();
    /**
     * Must be set before either show method is called, or they fail on a null activity.
     */
    Activity gameActivity;

    public void setGameActivity(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }

    public void showUnableToResumeGame() {
        // Posting to the UI thread lets callers on background threads, such as database callbacks,
        // show the dialog.
        gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                failedToResumeDialog("Failed to join.\n Leaving...");
            }
        });
    }

    /**
     * Must run on the UI thread; showUnableToResumeGame takes care of that for its fixed message.
     */
    public void failedToResumeDialog(String message) {
        final Dialog dialog = new Dialog(gameActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the only way out is OK, which closes the task with finishAffinity.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_ok);
        TextView text = dialog.findViewById(R.id.message);
        text.setText(message);
        Button dialogButton = dialog.findViewById(R.id.btn_ok);
        dialogButton.setText("OK");
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameActivity.finishAffinity();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
