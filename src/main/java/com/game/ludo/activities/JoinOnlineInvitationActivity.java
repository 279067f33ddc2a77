/*
 * Lets a guest join an existing online Ludo room and wait there until the game starts. onCreate
 * reads the user, match id and room type from the intent extras. loadMatch then reads the room
 * once and hands it to joinMatch, which adds the player to the room. A successful join attaches
 * the continuous listener from createRoomListener. Each update replaces currentMatch, relabels the
 * seat buttons and starts the game when the status turns START. The listener is detached in
 * onPause and attached again in onResume. startingNewActivity keeps onUserLeaveHint from quitting
 * the match while the game screen is being opened.
 */
package com.game.ludo.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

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

@Deprecated
public class JoinOnlineInvitationActivity extends CommonOnlineLudoActivity {

    User user;
    RoomType roomType;
    String matchId;
    Match currentMatch;
    TextView statusBanner;
    /**
     * Set just before startGame and cleared in onResume; while it is true, onUserLeaveHint does
     * not quit the match.
     */
    boolean startingNewActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_online_ludo_participant);
        Bundle bundle = getIntent().getExtras();
        user = bundle.getParcelable("user");
        matchId = bundle.getString("matchId");
        // valueOf throws IllegalArgumentException if the extra does not name a RoomType constant.
        roomType = RoomType.valueOf(bundle.getString("roomType"));
        setUserName(user);
        initButtons();
        statusBanner = (TextView)findViewById(R.id.statusBanner);
        // The read is asynchronous, so onCreate returns before the room is known; the join happens
        // in its callback.
        loadMatch();

    }

    @Override
    public ValueEventListener createRoomListener() {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Match room = dataSnapshot.getValue(Match.class);
                // A null room after a match was already held means the room node is gone, which is
                // shown as the host closing it. The return keeps updateUI from reading a null
                // match.
                if (room == null && currentMatch != null) {
                    hideProgressDialog();
                    showCustomToast("Host has closed the room");
                    finish();
                    return;
                }
                currentMatch = room;
                updateUI();
                // Every update that still carries START calls startGame again, until onPause
                // detaches this listener.
                if (GameStatus.START == currentMatch.getGameStatus()) {
                    startingNewActivity = true;
                    startGame(currentMatch, user);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                hideProgressDialog();
                LoggingUtil.log("error", error.toException().getMessage());
                showCustomToast("Something went wrong.");
            }
        };
    }

    /**
     * Reads the room once. If it exists, it becomes currentMatch and the join starts. If it is
     * missing, the dialog's OK button closes the whole task.
     */
    private void loadMatch() {
        FirebaseDao.getInstance().getRoomPath(matchId, roomType).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Match match = dataSnapshot.getValue(Match.class);
                if (match != null) {
                    currentMatch = match;
                    setRoomDetails(currentMatch);
                    joinMatch(currentMatch);
                } else {
                    hideProgressDialog();
                    showDialog("Match not found.");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                hideProgressDialog();
                LoggingUtil.log("error", error.toException().getMessage());
                showCustomToast("Something went wrong.");
            }
        });
    }

    private void joinMatch(Match match) {
        // The guest joins with position UNKNOWN and type MANUAL; the owner's screen later picks
        // the seat and writes it back.
        PlayerTO playerTO = new PlayerTO(user.getUserId(), user.getUserName(), PlayerPosition.UNKNOWN, PlayerType.MANUAL, false);
        FirebaseDao.getInstance().joinMatch(match, playerTO, buildRoomFullListener(match));
    }


    /**
     * Only success attaches the room listener, so after an error or a full room this screen gets
     * no updates. The full-room dialog's button only dismisses it and leaves the activity open.
     */
    public RoomFullListener buildRoomFullListener(final Match matchJoin) {
        return new RoomFullListener() {
            @Override
            public void success() {
                hideProgressDialog();
                registerRoomListener(matchJoin);
            }

            @Override
            public void error(DatabaseError databaseError) {
                hideProgressDialog();
                showCustomToast("Failed to join");
            }

            @Override
            public void roomIsFull() {
                hideProgressDialog();
                final Dialog dialog = new Dialog(JoinOnlineInvitationActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_dialog_yes_no);
                TextView text = (TextView) dialog.findViewById(R.id.message);
                text.setText("Room got full. \nPlease select another room.");
                Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        };
    }

    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_yes_no);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes leaves the match, and finishAffinity closes this activity together with
                // those below it in the task.
                FirebaseDao.getInstance().quitMatch(currentMatch);
                finishAffinity();
                dialog.dismiss();
            }
        });
        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Players at UNKNOWN are named in the banner; every other player labels the button for their
     * seat; players with a null position are skipped. Only when nobody is waiting for a seat does
     * the banner count open slots: with 4 total and 3 joined it reads "Waiting for 1 more
     * player(s)".
     */
    private void updateUI() {
        StringBuffer yetToBeAssigned = new StringBuffer();
        for (PlayerTO playerTO : currentMatch.getPlayers().values()) {
            if (playerTO.getPlayerPos() != null) {
                if (playerTO.getPlayerPos() == PlayerPosition.UNKNOWN) {
                    yetToBeAssigned.append(playerTO.getPlayerName() + " ");
                } else {
                    Button button = buttonMap.get(playerTO.getPlayerPos());
                    button.setText(playerTO.getPlayerName());
                }
            }
        }
        if (yetToBeAssigned.length() > 0) {
            statusBanner.setText("Getting Position for: "+yetToBeAssigned.toString());
        } else {
            if (currentMatch.getTotalPlayers() > currentMatch.getPlayers().size()) {
                statusBanner.setText("Waiting for " + (currentMatch.getTotalPlayers() - currentMatch.getPlayers().size()) + " more player(s)");
            } else {
                statusBanner.setText("Waiting for game to start");
            }
        }
    }


    @Override
    protected void onUserLeaveHint() {
        // Leaving by Home or a similar user action counts as quitting, unless the game screen is
        // being started.
        if (!startingNewActivity) {
            FirebaseDao.getInstance().quitMatch(currentMatch);
        }
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detached so that no room updates are handled while paused; onResume attaches it again.
        unregisterRoomListener(currentMatch);
    }

    @Override
    protected void onResume() {
        // Cleared so that leaving later, after coming back from the game, quits the match again.
        startingNewActivity = false;
        super.onResume();
        // The listener is attached first by a successful join, so a room that was full or failed
        // to join is not watched.
        if (valueEventListener != null) {
            registerRoomListener(currentMatch);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Used when the match is not found; OK closes the task instead of returning to this screen.
     */
    public void showDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_ok);
        TextView text = (TextView) dialog.findViewById(R.id.message);
        text.setText(message);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        btn_ok.setText("OK");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
