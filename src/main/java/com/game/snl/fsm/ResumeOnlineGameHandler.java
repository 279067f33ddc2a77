/*
 * Rejoins an online match. It reads the stored game state once from Firebase, through a listener
 * that posts to a blocking queue, and waits on that queue. It restores coins and player states
 * from the snapshot and refuses to resume if the state is missing, this user is unknown or has
 * left, or at most one player is active. Otherwise it takes the latest remote event. A START_GAME
 * event is put back for the start handler; any other event is replayed through the matching
 * RemoteEventProcessor handler, whose returned state becomes the next one.
 */
package com.game.snl.fsm;

import com.game.common.domain.GlobalData;
import com.game.common.domain.Player;
import com.game.common.domain.Players;
import com.game.common.enums.PlayerRank;
import com.game.common.enums.PlayerState;
import com.game.common.firebase.FirebaseDao;
import com.game.common.multiplayer.EventKey;
import com.game.common.multiplayer.GameState;
import com.game.common.multiplayer.Match;
import com.game.common.multiplayer.RemoteEventQueue;
import com.game.common.util.LoggingUtil;
import com.game.ludo.activities.MiscDialog;
import com.game.ludo.ui.DisplayableStatus;
import com.game.snl.domain.SNLCoin;
import com.game.snl.domain.SNLCoins;
import com.game.snl.domain.SNLGraphics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.PriorityBlockingQueue;

public class ResumeOnlineGameHandler extends AbstractSNLState {
    /**
     * Connects the Firebase callback thread to handle(), which blocks in take(); every callback
     * path adds exactly one element.
     */
    private PriorityBlockingQueue<GameState> queue = new PriorityBlockingQueue<>();

    @Override
    public SNLState handle() throws InterruptedException {
        LoggingUtil.log("ResumeOnlineGameHandler");
        final Match match = GlobalData.getInstance().getMatch();

        // Only starts an asynchronous read; the result arrives through the queue.
        loadGame(match.matchId);

        // Blocks until the snapshot is queued; a missing or unreadable state comes as an empty
        // GameState, with no event key.
        final GameState gameNode = queue.take();
        SNLGraphics.instance.paintFullScreen();

        if (gameNode.getEventKey() == null || unableToResume(match, gameNode)) {
            MiscDialog.instance.showUnableToResumeGame();
            return null;
        }

        DisplayableStatus.instance.showText("Joining", "Please wait...");
        // Same limit of 35 that RemoteEventProcessor uses for live events.
        final GameState gameState = RemoteEventQueue.getInstance().pollGameStateEvent(35);

        if (gameState == null) {
            MiscDialog.instance.showUnableToResumeGame();
            return null;
        }

        // Before the first move the latest event is START_GAME, which only the start handler
        // takes, so it goes back to the queue for it.
        if (gameState.getEventKey() == EventKey.START_GAME) {
            RemoteEventQueue.getInstance().addGameStateEvent(gameState);
            return SNLStates.START_GAME_HANDLER;
        }
        // Uses the shared REMOTE state's handlers, so the resumed event updates the game and picks
        // the next state just as in live play.
        final RemoteEventProcessor remoteEventProcessor = (RemoteEventProcessor) SNLStates.REMOTE;
        final RemoteEventProcessor.RemoteEventHandler eventHandler =
                remoteEventProcessor.getEventHandler(gameState.getEventKey());

        return eventHandler.handleRemoteEvent(gameState);
    }

    /**
     * Has side effects: coins and player states are restored from the snapshot before any check,
     * so the board is loaded even when it returns false.
     */
    private boolean unableToResume(Match match, GameState gameState) {
        String storedGameVal = gameState.getGameState();
        SNLCoins.instance.restoreFromPublishValue(storedGameVal);
        restorePlayerStateFromCoins();
        Player me = Players.instance.getPlayerById(FirebaseDao.getInstance().getUid());

        if (me == null) {
            DisplayableStatus.instance.showText("Invalid User");
            return true;
        }

        if (PlayerState.LEFT_GAME == me.getPlayerState()) {
            DisplayableStatus.instance.showText("Exited game");
            return true;
        }

        // A match with one active player or fewer can't go on.
        if (Players.instance.getActivePlayers() <= 1) {
            DisplayableStatus.instance.showText("No Active Player");
            return true;
        }
        return false;
    }

    private void loadGame(String matchId) {
        FirebaseDao.getInstance().getGameStatePath(matchId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                GameState gameState = snapshot.getValue(GameState.class);
                // A missing snapshot or a read error still queues an empty GameState, so take() in
                // handle() always wakes.
                queue.add(gameState != null ? gameState : new GameState());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                queue.add(new GameState());
            }
        });
    }

    @Override
    public void reset() {
        // Also drops any snapshot left from an earlier resume.
        super.reset();
        queue.clear();
    }

    /**
     * A winning coin marks its player a winner and a quit coin marks a leaver; every other player
     * is set ACTIVE.
     */
    public void restorePlayerStateFromCoins() {
        for (Player player : Players.instance.getAllPlayers()) {
            SNLCoin coin = SNLCoins.instance.getCoin(player);
            if (coin.isWin()) {
                player.markWinner(PlayerRank.WIN);
                continue;
            }

            if (coin.isQuit()) {
                player.updateLeaver();
                continue;
            }

            player.setPlayerState(PlayerState.ACTIVE);
        }
    }
}
