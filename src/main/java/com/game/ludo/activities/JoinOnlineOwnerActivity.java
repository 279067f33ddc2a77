/*
 * Runs the room owner's waiting screen for an online Ludo match. onCreate takes the user and the
 * Match from the intent extras and attaches a room listener. Each room update either starts the
 * game, when the status is START and allPosAssigned accepts all players, or runs
 * assignPosAndUpdateUI. assignPosAndUpdateUI seats unseated players, writes their seats back and
 * publishes the start once the room is full and seated. The owner can also add auto players
 * through the same joinMatch path that guests use, and share a short invite link. currentMatch is
 * replaced on every update. The listener is detached in onPause and attached again in onResume.
 */
package com.game.ludo.activities;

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
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class JoinOnlineOwnerActivity extends CommonOnlineLudoActivity implements View.OnClickListener {
    Match currentMatch;
    /**
     * Set true before leaving for the game or the share chooser, and cleared in onResume.
     */
    boolean startingNewActivity;
    User user;
    Button addAutoPlayerButton;
    /**
     * True from the add-auto-player click until one of the join callbacks runs.
     */
    boolean playerAdditionInProgress=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_online_ludo_owner);

        updateScreen();

        Bundle bundle = getIntent().getExtras();
        user = bundle.getParcelable("user");
        currentMatch = getIntent().getExtras().getParcelable("match");
        setRoomDetails(currentMatch);
        View button = findViewById(R.id.invite);
        button.setOnClickListener(this);

        addAutoPlayerButton = (Button) findViewById(R.id.addAutoPlayer);
        addAutoPlayerButton.setOnClickListener(this);
        setUserName(user);
        initButtons();
        registerRoomListener(currentMatch);
    }

    @Override
    public ValueEventListener createRoomListener() {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Match room = dataSnapshot.getValue(Match.class);
                if (room != null) {
                    // An update that carries a different match id is refused; the OK dialog then
                    // deletes currentMatch and closes the task.
                    if (!currentMatch.getMatchId().equals(room.getMatchId())) {
                        showOkDialog("Server error.");
                        return;
                    }
                    currentMatch = room;
                    // Both checks are needed: START alone is not enough, because every player must
                    // also have a seat. The listener is detached before startGame, so later
                    // updates no longer reach this screen.
                    if(GameStatus.START == currentMatch.getGameStatus() && allPosAssigned(currentMatch.getPlayers().values())) {
                        startingNewActivity = true;
                        unregisterRoomListener(currentMatch);
                        startGame(currentMatch, user);
                    } else {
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
        // Backing out offers to delete the room. Yes deletes the match and closes the task; No
        // keeps waiting.
        showYesNoDialog("Delete Room ?");
    }

    private void showYesNoDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_yes_no);
        TextView text = (TextView) dialog.findViewById(R.id.message);
        text.setText(message);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseDao.getInstance().deleteMatch(currentMatch);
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

    private void showOkDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_ok);
        TextView text = (TextView) dialog.findViewById(R.id.message);
        text.setText(message);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_ok);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the server error also deletes the room, because the owner can no
                // longer manage it.
                FirebaseDao.getInstance().deleteMatch(currentMatch);
                finishAffinity();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void assignPosAndUpdateUI() {
        // positions starts as the full list of seats and shrinks as seats are taken, so by the
        // second loop it holds only the free seats.
        List<PlayerPosition> positions = PlayerPosition.getPositionsList();
        List<PlayerTO> playerTOs = new ArrayList<>(currentMatch.getPlayers().values());
        // Counts empty player slots; with 4 total and 3 joined it is 1, so the start check fails
        // and seating goes on.
        int posRemaining = currentMatch.getTotalPlayers() - playerTOs.size();
        // Publishes the start only when every slot is filled and every player has a seat. The
        // listener then starts the game once an update carries START.
        if (posRemaining == 0 && allPosAssigned(playerTOs)) {
            FirebaseDao.getInstance().publishStartGame(currentMatch);
            return;
        }
        PlayerTO playerTO = null;
        resetButtonText();
        // The explicit iterator allows removal while looping. Seated players give up their seat
        // from positions by object, not by index. They are then dropped from playerTOs, so only
        // players without a seat reach the next loop.
        for(Iterator<PlayerTO> iterator = playerTOs.iterator();iterator.hasNext();) {
            playerTO = iterator.next();
            if (playerTO.getPlayerPos() != null && playerTO.getPlayerPos() != PlayerPosition.UNKNOWN) {
                positions.remove(playerTO.getPlayerPos());
                Button button = buttonMap.get(playerTO.getPlayerPos());
                button.setText(playerTO.getPlayerName());
                iterator.remove();
            }
        }
        for (PlayerTO to : playerTOs) {
            if (to.getPlayerPos() == null || to.getPlayerPos() == PlayerPosition.UNKNOWN) {
                // In a two-player room the new player's seat is derived from the owner's position
                // rather than drawn from the free list.
                if(currentMatch.getTotalPlayers() == 2){
                    PlayerTO owner = currentMatch.getPlayers().get(currentMatch.getOwner());
                    PlayerPosition ownerPos = owner.getPlayerPos();
                    to.setPlayerPos(PlayerPosition.getOppositePos(ownerPos));
                } else {
                    // nextInt throws if no free position is left. This relies on the number of
                    // unseated players never exceeding the free seats. The seat given leaves the list.
                    int randomIndex = new Random().nextInt(positions.size());
                    to.setPlayerPos(positions.remove(randomIndex));
                }
                // Each newly assigned seat is written back on its own; the local object is set
                // too, so the label below uses it.
                FirebaseDao.getInstance().updatePlayerPos(currentMatch, to);
            }
            // Every player left in playerTOs has been seated above, so their button lookup uses
            // the new seat.
            Button button = buttonMap.get(to.getPlayerPos());
            button.setText(to.getPlayerName());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.invite) {
            shareShortDynamicLink(currentMatch.getMatchId(), currentMatch.getRoomType());
        } else if (id == R.id.addAutoPlayer) {
            // An auto player is created, joins at UNKNOWN with type AUTO, and gets its seat from
            // assignPosAndUpdateUI when the room update arrives. The progress dialog stays up
            // until a join callback runs.
            playerAdditionInProgress = true;
            showProgressDialog("Adding auto player... \nPlease wait");
            String playerId = FirebaseDao.getInstance().createAutoPlayer();
            PlayerTO playerTO = new PlayerTO(playerId, FirebaseDao.getInstance().getAutoPlayerDisplayName(), PlayerPosition.UNKNOWN, PlayerType.AUTO, false);
            FirebaseDao.getInstance().joinMatch(currentMatch, playerTO, buildRoomFullListener());
        }
    }

    /**
     * Every callback clears the in-progress flag and hides the progress dialog; success only logs,
     * because seating is done by the room listener.
     */
    public RoomFullListener buildRoomFullListener() {
        return new RoomFullListener() {
            @Override
            public void success() {
                playerAdditionInProgress = false;
                hideProgressDialog();
                LoggingUtil.log(getClass().getName(),"debug");
            }

            @Override
            public void error(DatabaseError databaseError) {
                playerAdditionInProgress = false;
                hideProgressDialog();
                LoggingUtil.log("error: " + databaseError);
                showCustomToast("Failed to join");
            }

            @Override
            public void roomIsFull() {
                playerAdditionInProgress = false;
                hideProgressDialog();
                final Dialog dialog = new Dialog(JoinOnlineOwnerActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_dialog_yes_no);
                TextView text = (TextView) dialog.findViewById(R.id.message);
                text.setText("Room got full.");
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

    /**
     * Builds a long link carrying the match id, room type and game name as the query parameters
     * mid, rtype and gname. It asks for a short link and, if that works, offers it through a share
     * chooser; a failure shows a toast.
     */
    public void shareShortDynamicLink(String roomId, RoomType roomType) {
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse("https://www.ludo-invite.example" + "?mid=" + roomId + "&rtype=" + roomType.toString() + "&gname="+ Game.LUDO.toString()))
                .setDomainUriPrefix("https://links.ludo-invite.example")
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder().setTitle("Ludo").setDescription("Ludo").build()
                )
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.game.ludo.main").build())
                .setIosParameters(new DynamicLink.IosParameters.Builder("").build())
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {

                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            Uri flowchartLink = task.getResult().getPreviewLink();
                            String finalMsg = "Invitation to play Ludo." + "\n" + shortLink;
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, finalMsg);
                            // Set before the chooser opens, because sharing takes the user to
                            // another activity.
                            startingNewActivity = true;
                            startActivity(Intent.createChooser(sendIntent, "Share Link"));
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
        // Paired with onResume, which attaches the listener again for the same match.
        unregisterRoomListener(currentMatch);
    }

    @Override
    protected void onResume() {
        // Cleared when coming back from the chooser or the game, before the listener is attached
        // again.
        startingNewActivity = false;
        super.onResume();
        registerRoomListener(currentMatch);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
