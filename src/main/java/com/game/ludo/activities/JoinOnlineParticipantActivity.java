/*
 * Joins the signed-in user to an existing online Ludo room and waits there until the game starts.
 * The sequence is one read of the room, then a join request through FirebaseDao, then, only after
 * the join succeeds, a live room listener that redraws the seat buttons and the status banner on
 * every change. A single countdown timer is restarted at each waiting stage and cancelled whenever
 * the room answers, so a silent room ends in a dialog that quits the match. The
 * startingNewActivity flag tells the leave hooks whether the screen is being left for the game or
 * abandoned.
 */
package com.game.ludo.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.game.common.domain.Constants;
import com.game.common.enums.PlayerPosition;
import com.game.common.enums.PlayerType;
import com.game.common.firebase.FirebaseDao;
import com.game.common.firebase.RoomFullListener;
import com.game.common.multiplayer.GameStatus;
import com.game.common.multiplayer.Match;
import com.game.common.multiplayer.PlayerTO;
import com.game.common.multiplayer.RoomType;
import com.game.common.multiplayer.User;
import com.game.common.util.LoggingUtil;
import com.game.ludo.main.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * This activity is responsible for joining player/participant to an existing match 
 * session
 *
 */
public class JoinOnlineParticipantActivity extends CommonOnlineLudoActivity {

    /**
     * Room id read from the launching intent; the single read checks it against the loaded match.
     */
    String matchId;
    /**
     * Stays null until the first read returns, so any quit path taken before then passes null to
     * quitMatch.
     */
    Match currentMatch;
    User user;
    RoomType roomType;
    TextView statusBanner;
    CountDownTimer countDownTimer;

    /**
     * Set just before the game is launched so onUserLeaveHint does not quit the match; cleared
     * again in onResume.
     */
    boolean startingNewActivity;
    /**
     * Milliseconds in a second; timeouts are built as ONE_SECOND times Constants.HALF_MINUTE.
     */
    int ONE_SECOND = 1000;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hook up the layout and set up the screen
        setContentView(R.layout.activity_join_online_ludo_participant);
        updateScreen();
        
        // Share data from previous screen
        Bundle extras = getIntent().getExtras();
        user = extras.getParcelable("user");
        matchId = extras.getString("matchId");
        // RoomType.valueOf throws if the extra is missing or does not name a constant, so callers
        // must pass the enum name as a string.
        roomType = RoomType.valueOf(extras.getString("roomType"));
        
        // Show name of player
        setUserName(user);
        initButtons();
        
        statusBanner = findViewById(R.id.statusBanner);
        // The progress dialog stays up until a listener callback or the timeout hides it.
        showProgressDialog("Please wait...");
        loadAndJoinMatch();
    }

    @Override
    public ValueEventListener createRoomListener() {
        return new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                Match match = snapshot.getValue(Match.class);
                if(match != null) {
                    // Any update proves the room is alive, so the pending timeout is dropped
                    // before updateUI decides whether to start a new one.
                    cancelTimer();
                    hideProgressDialog();
                    if(GameStatus.ABORTED == match.getGameStatus()) {
                        showCustomToast("Host has closed the room");
                        finish();
                    } else {
                        currentMatch = match;
                        updateUI();
                        // Start the game once it is started and all positions are assigned
                        if (GameStatus.START == currentMatch.getGameStatus()) {
                            if ( allPosAssigned(currentMatch.getPlayers().values()) ) {
                                // The flag is set before startGame so the leave hint caused by
                                // opening the game screen does not quit the match, and the
                                // listener is removed so later room changes no longer redraw this
                                // screen.
                                startingNewActivity = true;
                                unregisterRoomListener(currentMatch);
                                // updateUI may have just restarted the timer for the full room, so
                                // it is cancelled again here.
                                cancelTimer();
                                startGame(currentMatch, user);
                            }
                        }
                    }
                }
            }

            public void onCancelled(DatabaseError error) {
                cancelTimer();
                hideProgressDialog();
                LoggingUtil.log("error", error.toException().getMessage());
                // The screen stays open after a listener error; only the back dialog or a timeout
                // dialog closes it.
                showCustomToast("Something went wrong.");
            }
        };
    }

    /**
     * Start timeout timer and load the match once
     * Once match is loaded then load details and join match
     */
    private void loadAndJoinMatch() {
        startTimer(ONE_SECOND*Constants.HALF_MINUTE, ONE_SECOND, "Loading details");
        // A single read rather than a live listener, because the live listener is only attached
        // once the join succeeds.
        FirebaseDao.getInstance().getRoomPath(matchId, roomType).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                Match match = snapshot.getValue(Match.class);
                // A null match leaves the timer running, so a room that no longer exists ends in
                // the timeout dialog.
                if(match != null) {
                    //check with matchId
                    if(matchId.equals(match.getMatchId())) {
                        //check whether host closed the room
                        if(GameStatus.ABORTED == match.getGameStatus()) {
                            cancelTimer();
                            showCustomToast("Host has closed the room");
                            finish();
                        } else {
                            currentMatch = match;
                            setRoomDetails(currentMatch);
                            // The timer started above keeps running through the join and is
                            // cancelled by one of the RoomFullListener callbacks.
                            joinMatch(currentMatch);
                        }
                    } else {
                        cancelTimer();
                        showOkDialog("Server error.");
                    }
                }
            }
            public void onCancelled(DatabaseError error) {
                cancelTimer();
                hideProgressDialog();
                LoggingUtil.log("error", error.toException().getMessage());
                showCustomToast("Something went wrong.");
            }
        });
    }

    /**
     * it will invoke an api to backend to join the match
     * @param match match to join
     */
    private void joinMatch(Match match) {
        // The player joins with position UNKNOWN; updateUI lists such players under "Getting
        // Position for" until a position is set in the room.
        PlayerTO playerJoin = new PlayerTO(user.getUserId(),
                user.getUserName(), PlayerPosition.UNKNOWN, PlayerType.MANUAL,
                false);
        FirebaseDao.getInstance().joinMatch(match, playerJoin, buildRoomFullListener(match));
    }
    
    public RoomFullListener buildRoomFullListener(final Match matchJoin) {
        return new RoomFullListener() {

            @Override
            public void success() {
                cancelTimer();
                hideProgressDialog();
                // add to listener list
                registerRoomListener(matchJoin);
            }

            @Override
            public void error(DatabaseError databaseError) {
                cancelTimer();
                hideProgressDialog();
                // Unlike the full-room case the screen stays open, leaving the user to go back.
                showCustomToast("Failed to join");
            }

            @Override
            public void roomIsFull() {
                cancelTimer();
                hideProgressDialog();
                // The OK button quits the match and closes the whole task.
                showOkDialog("Room just got full. \nPlease select another room.");
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. The dialog's yes button quits the match and
        // closes the task; no keeps the screen.
        showYesNoDialog("Quit Game ?");
    }
    
    /**
     * Not cancelable, so only its yes or no button closes it.
     */
    private void showYesNoDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_yes_no);
        TextView text = dialog.findViewById(R.id.message);
        text.setText(message);
        Button dialogButton = dialog.findViewById(R.id.btn_yes);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseDao.getInstance().quitMatch(currentMatch);
                // finishAffinity closes this activity and every activity below it in the same
                // task, not only this screen.
                finishAffinity();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Every OK dialog ends the session in the same way: its button quits currentMatch and closes
     * the task, so it serves the timeout, server error and full-room outcomes.
     */
    private void showOkDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_ok);
        TextView text = dialog.findViewById(R.id.message);
        text.setText(message);
        Button dialogButton = dialog.findViewById(R.id.btn_ok);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseDao.getInstance().quitMatch(currentMatch);
                finishAffinity();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void updateUI() {
        StringBuffer unknownPosPlayers = new StringBuffer();
        for (PlayerTO player : currentMatch.getPlayers().values()) {
            PlayerPosition playerPos = player.getPlayerPos();
            if (playerPos != null) {
                if ( playerPos == PlayerPosition.UNKNOWN) {
                    unknownPosPlayers.append(player.getPlayerName() + " ");
                } else {
                    // Assigned players are written onto the seat buttons taken from buttonMap;
                    // players with a null position are skipped altogether.
                    Button button = buttonMap.get(player.getPlayerPos());
                    button.setText(player.getPlayerName());
                }
            }
        }

        // For example, with A still UNKNOWN and B seated, B's name goes on B's button and the
        // banner reads "Getting Position for: A ", with the timeout restarted for A.
        if ( unknownPosPlayers.length() > 0 ) {
            startTimer(ONE_SECOND*Constants.HALF_MINUTE,
                    ONE_SECOND, "Getting Position for: " + unknownPosPlayers.toString());
            statusBanner.setText("Getting Position for: " + unknownPosPlayers.toString());
        } else {
            // For example, 2 of 4 players shows "Waiting for 2 more player(s)"; no timer is
            // started in this branch, and the listener has already cancelled the old one, so
            // waiting for players never times out.
            if(currentMatch.getTotalPlayers() > currentMatch.getPlayers().size()) {
                statusBanner.setText("Waiting for " +
                        (currentMatch.getTotalPlayers() - currentMatch.getPlayers().size())
                        + " more player(s)");
            } else {
                // A full room that has not started gets a fresh timeout, and each further room
                // update cancels and restarts it.
                startTimer(ONE_SECOND*Constants.HALF_MINUTE, ONE_SECOND, "Waiting for game to start");
                statusBanner.setText("Waiting for game to start");
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving by any means other than the game launch takes the player out of the match.
        if (!startingNewActivity) {
            FirebaseDao.getInstance().quitMatch(currentMatch);
        }
        unregisterRoomListener(currentMatch);
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The room listener is detached while the screen is not in the foreground and re-attached
        // in onResume.
        unregisterRoomListener(currentMatch);
    }

    @Override
    protected void onResume() {
        startingNewActivity = false;
        super.onResume();
        // The listener is attached first by a successful join, so there is nothing to listen to
        // before then.
        if ( valueEventListener != null) {
            registerRoomListener(currentMatch);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Timer utility method which starts the countdown timer and show dialog if timeouts
     * @param delayMillis total countdown time
     * @param intervalMillis tick interval
     * @param message status message
     */
    private void startTimer(long delayMillis, long intervalMillis, String message) {
        // Only one countdown is ever live; starting a new stage replaces the old one.
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(delayMillis, intervalMillis) {
            public void onTick(long millisUntilFinished) {
            }

            // The message argument is not shown on timeout; onFinish always shows the same text,
            // and its OK button quits the match.
            public void onFinish() {
                hideProgressDialog();
                showOkDialog("Failed to get match details. Please try later.");
            }
        }.start();
    }

    private void cancelTimer() {
        // The reference is kept after cancelling; the next startTimer cancels it again before
        // replacing it.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
