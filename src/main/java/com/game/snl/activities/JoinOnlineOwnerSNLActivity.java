/*
 * Runs the host's waiting room for an online Snakes and Ladders match. It reads the user and match
 * from the launching intent and follows the room's database record through a room listener. Each
 * update either starts the game, once the status is START and allPosAssigned accepts the players,
 * or seats players on board positions and writes new positions back, which produces further
 * updates. Once the room is full and seated, the host publishes the start, and the following
 * update carries START. The host can also add an auto player or share an invitation link, and the
 * listener is detached in onPause and attached again in onResume.
 */
package com.game.snl.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.game.common.domain.Game;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class JoinOnlineOwnerSNLActivity extends CommonOnlineSNLActivity implements View.OnClickListener {

    Button addAutoPlayerButton;
    /**
     * Set true when an auto player is requested and set back to false by whichever of the three
     * join callbacks answers.
     */
    boolean playerAdditionInProgress = false;
    User user;
    /**
     * Starts as the match passed in the intent and is replaced by every room snapshot with the
     * same match id, so the dialogs delete the latest known record.
     */
    Match currentMatch;
    /**
     * Set true just before the game screen or the share chooser is opened, and cleared again in
     * onResume.
     */
    boolean startingNewActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_online_ludo_owner);
        updateScreen();

        // The launching intent must carry parcelable "user" and "match" extras; getExtras()
        // returning null would fail here.
        user = getIntent().getExtras().getParcelable("user");
        currentMatch = getIntent().getExtras().getParcelable("match");
        setRoomDetails(currentMatch);

        Button invite = findViewById(R.id.invite);
        invite.setOnClickListener(this);

        addAutoPlayerButton= findViewById(R.id.addAutoPlayer);
        addAutoPlayerButton.setOnClickListener(this);

        setUserName(user);
        initButtons();
        registerRoomListener(currentMatch);
    }

    @Override
    public ValueEventListener createRoomListener(){
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // A deleted or empty record maps to null, and such updates are ignored.
                Match room = snapshot.getValue(Match.class);
                if(room != null) {
                    // A record holding another match id means this path no longer belongs to the
                    // host's match, so the screen ends through a dialog whose OK deletes the
                    // match.
                    if (!currentMatch.getMatchId().equals(room.getMatchId())) {
                        showOkDialog("Server error.");
                        return;
                    }
                    currentMatch = room;

                    // Both conditions are needed, because START can be published before every
                    // position has been written and seen.
                    if (GameStatus.START == currentMatch.getGameStatus() && allPosAssigned(currentMatch.getPlayers().values())) {
                        startingNewActivity = true;
                        // The listener is removed before leaving so later room changes do not
                        // reach this waiting screen.
                        unregisterRoomListener(currentMatch);
                        startGame(currentMatch, user);
                    }else {
                        // Any other state, including START with positions still missing, goes back
                        // through seating, which either publishes the start or fills the gaps.
                        assignPosAndUpdateUI();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                showCustomToast("Request Failed");
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Leaving the waiting room is treated as closing it, so Back asks before the room is
        // deleted.
        showYesNoDialog("Delete Room ?");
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
                // Yes deletes the match record, then finishAffinity closes this activity along
                // with those below it in the task.
                FirebaseDao.getInstance().deleteMatch(currentMatch);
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
                // Even this single-button dialog deletes the match, so acknowledging an error ends
                // the room.
                FirebaseDao.getInstance().deleteMatch(currentMatch);
                finishAffinity();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Seats joined players and labels their buttons. For example, with four total players and
     * three joined, one seated at P: the first loop writes that name on P and removes P from the
     * free list. The two unseated players then each draw a random free position, and each choice
     * is written to the database. In a two-player room, the joiner instead takes the position
     * opposite the owner's, so the owner must already be seated under the owner key in the players
     * map.
     */
    private void assignPosAndUpdateUI(){
        List<PlayerPosition> positions =  PlayerPosition.getPositionsList();
        Collection<PlayerTO> playerTOCollection = currentMatch.getPlayers().values();
        List<PlayerTO> playerList = new ArrayList(playerTOCollection);

        // A full room with all positions set is not redrawn. The host only publishes the start,
        // and the resulting START update launches the game.
        if(currentMatch.getTotalPlayers()-playerList.size() == 0 && allPosAssigned(playerList)){
            FirebaseDao.getInstance().publishStartGame(currentMatch);
            return;
        }

        // Labels are cleared first so that a player who has left since the last update does not
        // keep a name on a button.
        resetButtonText();

        // Players that already have a position keep it; the rest get one assigned below
        Iterator<PlayerTO> itr = playerList.iterator();
        while (itr.hasNext()) {
            PlayerTO player = itr.next();
            PlayerPosition playerPosition = player.getPlayerPos();
            if(playerPosition != null && playerPosition != PlayerPosition.UNKNOWN) {
                // Taken positions leave the free list so the random draw below cannot give them
                // out again.
                positions.remove(playerPosition);
                buttonMap.get(player.getPlayerPos()).setText(player.getPlayerName());
                // Removing seated players leaves only the unseated ones for the next loop.
                itr.remove();
            }
        }

        for(PlayerTO player:playerList){
            PlayerPosition playerPosition = player.getPlayerPos();
            if(playerPosition == null || playerPosition == PlayerPosition.UNKNOWN) {
                if(currentMatch.getTotalPlayers() == 2) {
                    player.setPlayerPos(PlayerPosition.getOppositePos(currentMatch.getPlayers().get(currentMatch.getOwner()).getPlayerPos()));
                }else {
                    // nextInt(size) returns an index from 0 to size-1, and remove returns that
                    // position and drops it, so draws within one call never repeat.
                    int index = new Random().nextInt(positions.size());
                    player.setPlayerPos(positions.remove(index));
                }
                // Each write triggers another room update, and on that pass the player is seated
                // and skipped.
                FirebaseDao.getInstance().updatePlayerPos(currentMatch, player);
            }
            buttonMap.get(player.getPlayerPos()).setText(player.getPlayerName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.addAutoPlayer:

                playerAdditionInProgress = true;

                showProgressDialog("Adding auto player... \nPlease wait");
                // The auto player joins with UNKNOWN position, so the host's next room update
                // gives it a seat like any other joiner.
                String playerId = FirebaseDao.getInstance().createAutoPlayer();
                PlayerTO player = new PlayerTO(playerId,FirebaseDao.getInstance().getAutoPlayerDisplayName(), PlayerPosition.UNKNOWN, PlayerType.AUTO, false);
                // The outcome arrives through the RoomFullListener, which also hides the progress
                // dialog shown above.
                FirebaseDao.getInstance().joinMatch(currentMatch,player, buildRoomFullListener());
                break;
            case R.id.invite:
                // Sends the match id and room type, which identify the record a joining
                // participant loads.
                shareShortDynamicLink(currentMatch.getMatchId(), currentMatch.getRoomType());
        }
    }

    /**
     * Every callback clears the in-progress flag and hides the progress dialog before reporting
     * its own result.
     */
    public RoomFullListener buildRoomFullListener(){
        return new RoomFullListener() {
            @Override
            public void success() {
                playerAdditionInProgress = false;
                hideProgressDialog();
                // Inside the anonymous listener, this.getClass() names the listener's class, not
                // the activity's.
                LoggingUtil.log(this.getClass().getName(),"debug");
            }

            @Override
            public void error(DatabaseError databaseError) {
                playerAdditionInProgress = false;
                hideProgressDialog();
                LoggingUtil.log("error: "+databaseError);
                showCustomToast("Failed to join");
            }

            @Override
            public void roomIsFull() {
                playerAdditionInProgress = false;
                hideProgressDialog();
                final Dialog dialog = new Dialog(JoinOnlineOwnerSNLActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_dialog_yes_no);
                TextView message=(TextView)dialog.findViewById(R.id.message);
                message.setText("Room got full.");
                dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        };
    }

    /**
     * Builds a short link whose deep link carries the match id, room type and game name as query
     * parameters (mid, rtype, gname). When the link is ready, it opens a share chooser with an
     * invitation text.
     */
    public void shareShortDynamicLink(String matchId, RoomType roomType) {
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://www.game-host.example?mid="+matchId+"&rtype="+roomType.toString()+"&gname="+Game.SNAKES_AND_LADDERS.toString()))
                .setDomainUriPrefix("https://your-project.page.link")
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle("Ludo")
                                .setDescription("Ludo")
                                .build())
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.game.ludo.main")
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("")
                                .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            Uri flowchartLink = task.getResult().getPreviewLink();
                            String shareMessage = "Invitation to play Snakes and Ladders.";
                            shareMessage = shareMessage +"\n"+ shortLink;

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                            // Flagged before the chooser opens, since the chooser takes the host
                            // out of this screen.
                            startingNewActivity=true;
                            startActivity(Intent.createChooser(intent, "Share Link"));

                        } else {
                            // Error
                            showCustomToast("Something went wrong.\nPlease try again");
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // While paused the host neither seats players nor publishes a start. Re-registering in
        // onResume delivers the current record again.
        unregisterRoomListener(currentMatch);

    }

    @Override
    protected void onResume() {
        startingNewActivity=false;
        super.onResume();
        registerRoomListener(currentMatch);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
