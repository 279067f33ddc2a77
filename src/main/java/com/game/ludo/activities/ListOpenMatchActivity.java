/*
 * Shows the open public Ludo rooms the user can join and opens the join screen for the one tapped.
 * A child listener on the public room path feeds publicMatchesList, newest first, and the
 * RecyclerView adapter is refreshed after each change. Each added room passes through isValidRoom,
 * which also deletes the user's own new rooms and quits rooms the user is already in. The listener
 * is attached in onResume and detached in onPause or on a user leave hint, and an AtomicBoolean
 * stops it from being attached twice.
 */
package com.game.ludo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.game.common.activities.BaseActivity;
import com.game.common.firebase.FirebaseDao;
import com.game.common.multiplayer.GameStatus;
import com.game.common.multiplayer.Match;
import com.game.common.multiplayer.PlayerTO;
import com.game.common.multiplayer.RoomType;
import com.game.common.multiplayer.User;
import com.game.ludo.adapter.MatchesAdapter;
import com.game.ludo.main.R;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This activity is responsible for showing list of open matches
 * and on selecting a match, it will initiate to join the selected match
 *
 */
public class ListOpenMatchActivity extends BaseActivity {
 
    /**
     * Backing list shared with the adapter; it must only change on the UI thread, followed by a
     * notify call.
     */
    ArrayList<Match> publicMatchesList = new ArrayList<Match>();
    MatchesAdapter adapter;
    /**
     * Created once on first registration and reused on each later attach and detach.
     */
    ChildEventListener childEventListener;
    /**
     * Guards against a second attach, since onCreate and the following onResume both call
     * registerRoomListener.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);
    User user;
    TextView header;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_matches);
        Bundle extras = getIntent().getExtras();
        user = extras.getParcelable("user");
        adapter = new MatchesAdapter(this, publicMatchesList);
        RecyclerView view = findViewById(R.id.matches_list);
        view.setHasFixedSize(true);
        view.setLayoutManager(new LinearLayoutManager(this));
        view.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);
        registerRoomListener();
        header = findViewById(R.id.header);
        header.setText("Select Match");
    }

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view's tag is expected to hold its ViewHolder, which gives the row's current
            // position in the list.
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
            int positionItem = holder.getAdapterPosition();
            // NO_POSITION means the row is no longer bound to an item, for example while the list
            // is being redrawn, so the tap is ignored.
            if (positionItem == RecyclerView.NO_POSITION) return;
            Match selectedItem = publicMatchesList.get(positionItem);
            //launch invitation
            launchInvitationActivity(selectedItem);
        }
    };
    
    private ChildEventListener createMatchChildListener() {
        return new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                Match match = snapshot.getValue(Match.class);
                // isValidRoom is checked only here, so a room rejected when first seen is not
                // added later even if it becomes joinable.
                if (match != null && isValidRoom(match)) {
                    // Validate game participation
                    publicMatchesList.add(0, match);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                Match match = snapshot.getValue(Match.class);
                if (match != null) {
                    if (GameStatus.ABORTED == match.getGameStatus()) {
                        // remove and indexOf depend on how Match defines equality, because the
                        // snapshot is a new object and not the one stored in the list.
                        if (publicMatchesList.remove(match)) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // After an aborted room is removed, indexOf returns -1 and this update is
                    // skipped.
                    int index = publicMatchesList.indexOf(match);
                    if ( index != -1)
                    {
                        // Only the player map is copied onto the stored match; its other fields
                        // keep the values from when it was added.
                        publicMatchesList.get(index)
                            .setPlayers(match.getPlayers());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                Match match = snapshot.getValue(Match.class);
                if (match != null) {
                    if (publicMatchesList.remove(match)) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
                // not needed
            }

            @Override
            public void onCancelled(DatabaseError error) {
                showCustomToast("Failed to get data.");
            }
            
        };
    }

    protected void registerRoomListener() {
        if (childEventListener == null) {
            childEventListener =  createMatchChildListener();
        }

        if ( !registered.get()) {
            registered.set(true);
            // The listener replays every open room when added, so the list starts over.
            publicMatchesList.clear();
            adapter.notifyDataSetChanged();
            FirebaseDao.getInstance().getPublicRoomPath(RoomType.LUDO_PUBLIC)
                .addChildEventListener(childEventListener);
        }
    }

    protected void unregisterRoomListener() {
        if (childEventListener != null) {
            // Resetting the flag lets the next onResume attach the listener again and rebuild the
            // list.
            registered.set(false);
            FirebaseDao.getInstance().getPublicRoomPath(RoomType.LUDO_PUBLIC)
                .removeEventListener(childEventListener);
        }
    }

    private void launchInvitationActivity(Match item) {
        Intent intent = new Intent(getApplicationContext(),
                JoinOnlineParticipantActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("matchId", item.getMatchId());
        // The room type is passed by its enum name, which the join screen turns back into a
        // RoomType with valueOf.
        intent.putExtra("roomType", item.getRoomType().toString());
        // If the join screen is already in this task, the activities above it are cleared instead
        // of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Only NEW_GAME rooms can be joinable, and the check has side effects on the database as well
     * as answering true or false.
     */
    public boolean isValidRoom(Match match) {
        if(GameStatus.NEW_GAME == match.getGameStatus()) {
            String uid = FirebaseDao.getInstance().getUid();
            String owner = match.getOwner();
            //check if current user owns the match
            if(uid.equals(owner)) {
                //delete the user's own match
                FirebaseDao.getInstance().deleteMatch(match);
                return false;
            } else {
                //check whether participant can join or not
                Collection<PlayerTO> players = match.getPlayers().values();
                // A room with no players is not offered.
                if(players.size() == 0) {
                    return false;
                } else {
                    for (PlayerTO player : players) {
                        if (uid.equals(player.playerId)) {
                            // A room that already lists this user is quit and hidden, so the user
                            // cannot join the same room twice.
                            FirebaseDao.getInstance().quitMatch(match);
                            return false;
                        }
                    }
                    //check players in room less than total players
                    int totalPlayers = match.getTotalPlayers();
                    // For example, 3 players in a 4-player room is joinable, while 4 of 4 is not.
                    if (totalPlayers > players.size()) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        unregisterRoomListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerRoomListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        unregisterRoomListener();
    }
}
