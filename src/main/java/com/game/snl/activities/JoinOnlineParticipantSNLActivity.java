/*
 * Runs a non-host player's waiting room for an online Snakes and Ladders match. From the user,
 * match id and room type in the intent, it reads the room record once and checks it, then joins as
 * a manual player with position UNKNOWN. It starts listening to the room once the join succeeds.
 * Each update redraws seats and the status banner, closes the screen on ABORTED, and starts the
 * game on START with all positions assigned. A countdown of Constants.HALF_MINUTE seconds guards
 * the loading and waiting phases; when it runs out, a dialog whose OK quits the match is shown.
 */
package com.game.snl.activities;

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

public class JoinOnlineParticipantSNLActivity extends CommonOnlineSNLActivity {

    User user;
    Match currentMatch;
    boolean startingNewActivity;
    String matchId;
    RoomType roomType;
    TextView statusBanner;
    /**
     * Holds at most one countdown, because startTimer cancels and replaces any earlier one.
     */
    CountDownTimer countDownTimer;
    /**
     * Milliseconds per second. Multiplying it by Constants.HALF_MINUTE gives the countdown length
     * in milliseconds.
     */
    int ONE_SECOND=1000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_online_ludo_participant);
        updateScreen();

        Bundle bundle = getIntent().getExtras();
        user = bundle.getParcelable("user");
        matchId = bundle.getString("matchId");
        // RoomType.valueOf throws if the extra is missing or is not an exact constant name.
        roomType = RoomType.valueOf(bundle.getString("roomType"));

        setUserName(user);
        initButtons();
        statusBanner=findViewById(R.id.statusBanner);

        // The dialog stays up until the join result, a room update, a database error or the
        // countdown ends.
        showProgressDialog("Please wait...");
        loadAndJoinMatch();
    }

    @Override
    public ValueEventListener createRoomListener(){
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                Match room = snapshot.getValue(Match.class);
                if(room != null) {
                    // Any real update stops the running countdown; updateUI may start a new one
                    // for the next waiting phase.
                    cancelTimer();
                    hideProgressDialog();
                    if(GameStatus.ABORTED == room.getGameStatus()){
                        showCustomToast("Host has closed the room");
                        finish();
                    }else {
                        currentMatch = room;
                        updateUI();
                        // Both conditions must hold, so START arriving before every position is
                        // assigned only redraws the screen.
                        if (GameStatus.START == currentMatch.getGameStatus() && allPosAssigned(currentMatch.getPlayers().values())) {
                            startingNewActivity = true;
                            unregisterRoomListener(currentMatch);
                            cancelTimer();
                            startGame(currentMatch, user);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                cancelTimer();
                hideProgressDialog();
                LoggingUtil.log("error", databaseError.toException().getMessage());
                showCustomToast("Something went wrong.");
            }
        };
    }

    private void loadAndJoinMatch() {
        // Started before the read so that a read that never answers, or that returns no record,
        // still ends in the timeout dialog.
        startTimer(ONE_SECOND *Constants.HALF_MINUTE,ONE_SECOND,"Loading details");
        FirebaseDao.getInstance().getRoomPath(matchId, roomType)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        Match room = snapshot.getValue(Match.class);
                        if(room != null) {
                            // A record whose id differs from the requested one is rejected, and OK
                            // then quits and closes.
                            if (!matchId.equals(room.getMatchId())) {
                                showOkDialog("Server error.");
                                return;
                            }
                            if(GameStatus.ABORTED == room.getGameStatus()){
                                cancelTimer();
                                showCustomToast("Host has closed the room");
                                finish();
                                return;
                            }
                            currentMatch = room;
                            // The room details are shown from this one-time read, before any
                            // listener exists.
                            setRoomDetails(currentMatch);
                            joinMatch(currentMatch);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        cancelTimer();
                        hideProgressDialog();
                        LoggingUtil.log("error", databaseError.toException().getMessage());
                        showCustomToast("Something went wrong.");
                    }
                });
    }

    private void joinMatch(Match matchJoin) {
        // The position is left UNKNOWN so the host's seating pass chooses it.
        PlayerTO player = new PlayerTO(user.getUserId(), user.getUserName(), PlayerPosition.UNKNOWN, PlayerType.MANUAL, false);
        FirebaseDao.getInstance().joinMatch(matchJoin, player, buildRoomFullListener(matchJoin) );
    }

    public RoomFullListener buildRoomFullListener(Match matchJoin ){
        return new RoomFullListener() {
            @Override
            public void success() {
                cancelTimer();
                hideProgressDialog();
                // Listening starts only after the player is in the room, so the first update
                // already includes this player.
                registerRoomListener(matchJoin);
            }

            @Override
            public void error(DatabaseError databaseError) {
                cancelTimer();
                hideProgressDialog();
                showCustomToast("Failed to join");
            }

            @Override
            public void roomIsFull() {
                cancelTimer();
                hideProgressDialog();
                // OK quits the match and closes the task; the player must pick another room from
                // the previous flow.
                showOkDialog("Room just got full. \nPlease select another room.");
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back asks before quitting, because quitting removes this player from the match.
        showYesNoDialog("Quit Game ?");
    }

    private void showYesNoDialog(String msg){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_yes_no);
        TextView message=(TextView)dialog.findViewById(R.id.message);
        message.setText(msg);
        dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                FirebaseDao.getInstance().quitMatch(currentMatch);
                finishAffinity();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showOkDialog(String msg){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_ok);
        TextView message=(TextView)dialog.findViewById(R.id.message);
        message.setText(msg);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                FirebaseDao.getInstance().quitMatch(currentMatch);
                finishAffinity();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Labels seated players and sets the banner by priority: players still at UNKNOWN, then
     * missing players, then waiting for the start. For example, with four total and three joined,
     * all seated, the banner reads "Waiting for 1 more player(s)". No new countdown starts in that
     * case, so waiting for players has no time limit. Players with a null position are skipped
     * entirely.
     */
    private void updateUI() {
        StringBuffer pendingPlayers = new StringBuffer();
        for(PlayerTO player: currentMatch.getPlayers().values()) {
            PlayerPosition playerPosition = player.getPlayerPos();
            if(playerPosition == null) {
                continue;
            }

            if(playerPosition == PlayerPosition.UNKNOWN){
                pendingPlayers.append(player.getPlayerName()+" ");
            }
            else {
                buttonMap.get(player.getPlayerPos()).setText(player.getPlayerName());
            }
        }
        // The countdown runs again while the host still has positions to assign.
        if(pendingPlayers.length() > 0) {
            startTimer(ONE_SECOND*Constants.HALF_MINUTE,ONE_SECOND,"Getting Position for: "+pendingPlayers.toString());
            statusBanner.setText("Getting Position for: "+pendingPlayers.toString());
        }
        else if(currentMatch.getTotalPlayers() > currentMatch.getPlayers().size()) {
            statusBanner.setText("Waiting for " + (currentMatch.getTotalPlayers() - currentMatch.getPlayers().size()) + " more player(s)");
        }
        else {
            // A full, seated room that has not yet reached START is timed, so a host who never
            // publishes the start leads to the timeout dialog.
            startTimer(ONE_SECOND*Constants.HALF_MINUTE,ONE_SECOND,"Waiting for game to start");
            statusBanner.setText("Waiting for game to start");
        }
    }

    /**
     * Leaving the app, for example with Home, quits the match unless the game screen is the one
     * being opened.
     */
    @Override
    protected void onUserLeaveHint() {
        if(!startingNewActivity) {
            FirebaseDao.getInstance().quitMatch(currentMatch);
        }
        unregisterRoomListener(currentMatch);
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates are paused with the screen and resumed in onResume only if a join has already
        // registered a listener.
        unregisterRoomListener(currentMatch);

    }

    @Override
    protected void onResume() {
        startingNewActivity = false;
        super.onResume();
        // Only a join success callback registers first, so a resume before a join skips
        // registration.
        if(valueEventListener != null) {
            registerRoomListener(currentMatch);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending countdown so its dialog cannot open after the activity is gone.
        cancelTimer();
        super.onDestroy();
    }

    /**
     * Cancels any running countdown first, so a fresh phase restarts the full time rather than
     * keeping the earlier deadline.
     */
    private void startTimer(long startTime, long interval, String message){
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(startTime, interval) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // On timeout the progress dialog is hidden, and the error dialog's OK quits the
                // match.
                hideProgressDialog();
                showOkDialog("Failed to get match details.Please try later.");
            }
        }.start();

    }
    /**
     * The reference is kept after cancelling; the next startTimer call cancels it again harmlessly
     * and replaces it.
     */
    private void cancelTimer(){
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }
}
