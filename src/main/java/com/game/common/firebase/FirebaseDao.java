/*
 * Wraps Firebase Realtime Database access for matches, users, game state and chat through one
 * eagerly created instance holding the database root and the signed-in user. Rooms live under each
 * RoomType's path, game events under /gameState/<matchId>, users under /users and chat under
 * chat/<matchId>. Joining and position updates run as transactions, while status changes use
 * multi-path updateChildren calls. Methods reading the user go through localUser, captured at
 * construction and refreshed only by updateUser, so it must be refreshed after sign-in before
 * uid-based paths are built.
 */
package com.game.common.firebase;

import com.game.common.domain.GlobalData;
import com.game.common.enums.PlayerType;
import com.game.common.multiplayer.GameStatus;
import com.game.common.multiplayer.Match;
import com.game.common.multiplayer.PlayerTO;
import com.game.common.multiplayer.RoomType;
import com.game.common.multiplayer.User;
import com.game.common.util.CommonUtils;
import com.game.common.util.EncryptDecryptUtil;
import com.game.common.util.LoggingUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDao {

    /**
     * Built when the class loads, so the default FirebaseApp must already be initialised at that
     * point.
     */
    private static FirebaseDao instance = new FirebaseDao();

    private DatabaseReference database;
    /**
     * Snapshot of the current user; it stays as captured, possibly null, until updateUser runs.
     */
    private FirebaseUser localUser;

    private FirebaseDao() {
        database = FirebaseDatabase.getInstance().getReference();
        localUser = FirebaseAuth.getInstance().getCurrentUser();
    }

    public static FirebaseDao getInstance() {
        return instance;
    }

    /**
     * push() creates a unique, time-ordered key on the client without writing, so the match node
     * appears only on a later write.
     */
    public String generateMatchKey(RoomType roomType) {
        return database.child(roomType.path).push().getKey();
    }

    /**
     * Marks the match as aborted instead of removing its node, so room listeners still see it; a
     * null match is ignored.
     */
    public void deleteMatch(Match match) {
        if (match != null) {
            Map<String, Object> childUpdates = new HashMap<String, Object>();
            childUpdates.put("gameStatus", GameStatus.ABORTED);
            database.child(match.getRoomType().path).child(match.getMatchId()).updateChildren(childUpdates);
        }
    }

    /**
     * A single updateChildren call writes the status, every player's position and a fresh secret
     * key together, so readers never see START without the positions.
     */
    public void publishStartGame(Match match) {
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("gameStatus", GameStatus.START);
        for (PlayerTO player : match.getPlayers().values()) {
            childUpdates.put("players/" + player.getPlayerId() + "/playerPos", player.getPlayerPos());
        }
        childUpdates.put("secretKey", EncryptDecryptUtil.generateKey());
        database.child(match.getRoomType().path).child(match.getMatchId()).updateChildren(childUpdates);
    }

    /**
     * Replaces the player's whole node with playerTO inside a transaction; the handler may rerun
     * if the node changes concurrently, logging each attempt, and errors are only logged.
     */
    public void updatePlayerPos(Match match, PlayerTO playerTO) {
        database.child(match.getRoomType().path).child(match.getMatchId()).child("players").child(playerTO.getPlayerId()).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData != null) {
                    mutableData.setValue(playerTO);
                    LoggingUtil.log("updatePlayerPos success " );
                    return Transaction.success(mutableData);
                } else {
                    LoggingUtil.log("updatePlayerPos abort " );
                    return Transaction.abort();
                }
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                if (databaseError != null) {
                    LoggingUtil.log("updatePlayerPos error: " + databaseError);
                }
            }
        });
    }

    /**
     * Re-reads the signed-in user; call after sign-in or sign-out so uid, email and name reflect
     * the change.
     */
    public void updateUser() {
        localUser = FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * Writes the new user to /users/<uid> and returns it at once; the write's result arrives later
     * through completionListener.
     */
    public User createNewUser(PlayerType playerType, DatabaseReference.CompletionListener completionListener) {
        updateUser();
        User user = new User(getUid(), getDisplayName(), getEmail(), playerType);
        user.setCreationDate(CommonUtils.getCurrentTime());
        database.child("/users").child(user.getUserId()).setValue(user, completionListener);
        return user;
    }

    public void updateLastActiveDate(User user) {
        Map<String, Object> childUpdates = new HashMap<String, Object>();
        childUpdates.put("lastActiveDate", CommonUtils.getCurrentTime());
        database.child("/users").child(user.getUserId()).updateChildren(childUpdates);
    }

    /**
     * Uses a fresh push key as the auto player's id; the record borrows the local user's display
     * name and email with type AUTO.
     */
    public String createAutoPlayer() {
        String key = database.child("/users").push().getKey();
        User user = new User(key, getDisplayName(), getEmail(), PlayerType.AUTO);
        database.child("/users").child(key).setValue(user);
        return key;
    }

    /**
     * Adds player only while fewer than getTotalPlayers entries exist; Firebase may first run
     * doTransaction on cached data and rerun it against the server copy, so the count check is
     * repeated on current data.
     */
    public void joinMatch(final Match match, final PlayerTO player, final RoomFullListener roomFullListener){
        database.child(match.getRoomType().path).child(match.getMatchId()).child("players").runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData.getChildrenCount() < match.getTotalPlayers()) {
                    mutableData.child(player.getPlayerId()).setValue(player);
                    return Transaction.success(mutableData);
                } else {
                    return Transaction.abort();
                }
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                // Exactly one callback fires: error on a database error, success when committed or
                // when the final snapshot still has room, otherwise roomIsFull; e.g. with 4 total,
                // an abort that sees 4 entries reports full.
                if(databaseError!=null){roomFullListener.error(databaseError);}
                else if(committed || dataSnapshot.getChildrenCount() < match.getTotalPlayers()) {
                    roomFullListener.success();
                } else {
                    roomFullListener.roomIsFull();
                }
            }
        });
    }

    /**
     * Removes only the local user's own entry from the room's players; a null match is ignored.
     */
    public void quitMatch(Match match) {
        if (match != null) {
            database.child(match.getRoomType().path).child(match.getMatchId()).child("players").child(localUser.getUid()).removeValue();
        }
    }

    /**
     * Orders rooms by their timestamp child ascending and keeps the first 25, the ones with the
     * smallest timestamps.
     */
    public Query getPublicRoomPath(RoomType roomType) {
        return database.child(roomType.path).orderByChild("timestamp").limitToFirst(25);
    }

    public DatabaseReference getRoomPath(Match match) {
        return getRoomPath(match.getMatchId(), match.getRoomType());
    }

    public DatabaseReference getRoomPath(String matchId, RoomType roomType) {
        return database.child(roomType.path).child(matchId);
    }

    public DatabaseReference getChatPath(Match match) {
        return database.child("chat").child(match.getMatchId());
    }

    public DatabaseReference getGameStatePath(Match match) {
        return getGameStatePath(match.getMatchId());
    }

    public DatabaseReference getGameStatePath(String matchId) {
        return database.child("/gameState").child(matchId);
    }

    public DatabaseReference buildVersionQuery() {
        return database.child("/version");
    }

    public DatabaseReference buildUsersQuery() {
        return database.child("/users").child(getUid());
    }

    /**
     * These accessors need localUser to be non-null, meaning a user was signed in at construction
     * or at the last updateUser call.
     */
    public String getUid() {
        return localUser.getUid();
    }

    public String getEmail() {
        return localUser.getEmail();
    }

    public boolean isAnonymous() {
        return localUser.isAnonymous();
    }

    public boolean isThisMe(String uid) {
        return uid.equals(getUid());
    }

    /**
     * Compares the owner stored in GlobalData with the local uid, so the owner must be set first.
     */
    public boolean amIOwner() {
        return GlobalData.getInstance().getOwner().equals(getUid());
    }

    public String getDisplayName() {
        return localUser.getDisplayName();
    }

    public String getAutoPlayerDisplayName() {
        return localUser.getDisplayName() + "*";
    }

    /**
     * Both writers resolve their path from GlobalData's current match at call time; updateChildren
     * touches only the given keys, and keys containing slashes address deeper children.
     */
    public void updateGameState(Map<String, Object> childUpdates) {
        LoggingUtil.log("","Publishing game state update");
        getGameStatePath(GlobalData.getInstance().getMatch()).updateChildren(childUpdates);
    }

    public void updateMatch(Map<String, Object> childUpdates) {
        LoggingUtil.log("","Publishing game state update");
        getRoomPath(GlobalData.getInstance().getMatch()).updateChildren(childUpdates);
    }

    /**
     * setValue replaces the whole chat/<matchId> node, so it holds only the latest sender and
     * message, overwriting earlier ones.
     */
    public void publishChat(String matchId,String message) {
        Map<String, String> childUpdates = new HashMap<>();
        childUpdates.put("sender",getDisplayName());
        childUpdates.put("message",message);
        database.child("chat").child(matchId).setValue(childUpdates);
    }
}
