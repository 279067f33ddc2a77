/*
 * Listens to the current match's /gameState node and hands each decoded GameState to
 * RemoteEventQueue. One listener is active at a time: registering again detaches the previous
 * listener from the path it was added to, kept in gameStatePath, before attaching a new one for
 * the match now in GlobalData.
 */
package com.game.common.firebase;

import com.game.common.domain.GlobalData;
import com.game.common.multiplayer.GameState;
import com.game.common.multiplayer.RemoteEventQueue;
import com.game.common.util.LoggingUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class FirebaseEventReceiver {
    private static FirebaseEventReceiver instance = new FirebaseEventReceiver();

    private FirebaseEventReceiver() {
    }

    public static FirebaseEventReceiver getInstance() {
        return instance;
    }

    ValueEventListener valueEventListener;
    DatabaseReference gameStatePath;

    public void registerGameStateChangeListener() {
        DatabaseReference databaseReference = FirebaseDao.getInstance().getGameStatePath(GlobalData.getInstance().getMatch());
        if (valueEventListener != null) {
            gameStatePath.removeEventListener(valueEventListener);
            valueEventListener = null;
        }

        gameStatePath = databaseReference;
        // A value listener also fires once with the data present when attached, so the latest
        // stored event is enqueued straight away.
        databaseReference.addValueEventListener((valueEventListener = createGameStateChangeListener()));
        LoggingUtil.log("register","registerGameStateChangeListener");
    }

    private ValueEventListener createGameStateChangeListener() {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                GameState gameState = dataSnapshot.getValue(GameState.class);
                // A missing node decodes to null and is skipped; cancellation errors are ignored.
                if (gameState == null) {
                    return;
                }
                LoggingUtil.log("Received EVENT_SEQ_ID", gameState.toString());
                RemoteEventQueue.getInstance().addGameStateEvent(gameState);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
    }
}
