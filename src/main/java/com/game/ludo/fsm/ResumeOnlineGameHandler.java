/*
 * Rejoins an online match in progress. handle() starts a single Firebase read of the match's game
 * state and blocks on a queue until the listener delivers it. It then rebuilds the coins and
 * player states from that snapshot and checks that this user can still play. Next it waits for the
 * latest live event: a START_GAME is handed back to StartGameHandler, and any other event is
 * replayed through RemoteEventProcessor's handler to get the next state. On failure it shows a
 * dialog and returns null.
 */
package com.game.ludo.fsm;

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
import com.game.ludo.domain.Coin;
import com.game.ludo.domain.Coins;
import com.game.ludo.ui.DisplayableStatus;
import com.game.ludo.ui.LudoGraphics;
import com.game.ludo.util.CoinTypes;
import com.game.ludo.util.LudoUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class ResumeOnlineGameHandler extends AbstractLudoState {
    /**
     * Carries the snapshot from the Firebase callback to the state thread. reset() clears it so
     * that a leftover snapshot cannot answer a later resume.
     */
    private PriorityBlockingQueue<GameState> queue = new PriorityBlockingQueue<>();

    @Override
    public LudoState handle() throws InterruptedException {
        LoggingUtil.log("ResumeOnlineGameHandler");
        Match match = GlobalData.getInstance().getMatch();
        loadGame(match.matchId);
        // Blocks until the listener in loadGame adds the snapshot; a missing or unreadable state
        // comes as an empty GameState, with no event key.
        GameState gameState = queue.take();
        LudoGraphics.instance.paintFullScreen();
        // unableToResume runs only for a snapshot with an event key. It restores coins and player
        // states even when it then reports failure.
        if(gameState.getEventKey() == null || unableToResume(match, gameState)){
            MiscDialog.instance.showUnableToResumeGame();
            return null;
        }else{
            DisplayableStatus.instance.showText("Joining", "Please wait...");

            // Uses the same wait as RemoteEventProcessor; no event in time means the game cannot
            // be resumed.
            GameState playerEvent = RemoteEventQueue.getInstance().pollGameStateEvent(35);
            if(playerEvent == null){
                MiscDialog.instance.showUnableToResumeGame();
                return null;
            }

            // The cast requires LudoStates.REMOTE to be a RemoteEventProcessor instance.
            RemoteEventProcessor eventProcessor = (RemoteEventProcessor) LudoStates.REMOTE;
            EventKey eventKey = playerEvent.getEventKey();
            // Before the first move the latest event is START_GAME, which only the start handler
            // takes, so it goes back to the queue for it.
            if(eventKey == EventKey.START_GAME){
                RemoteEventQueue.getInstance().addGameStateEvent(playerEvent);
                return LudoStates.START_GAME_HANDLER;
            }
            // The event key must be OUTCOMES, MOVES or PLAYERS, because only those have a
            // registered handler.
            RemoteEventProcessor.RemoteEventHandler eventHandler = eventProcessor.getEventHandler(eventKey);
            return eventHandler.handleRemoteEvent(playerEvent);

        }
    }

    /**
     * Coins are restored before player states because restorePlayerStateFromCoins derives each
     * state from coin types. The checks then run in order: unknown user, user who left, and one or
     * no active players.
     */
    private boolean unableToResume(Match match, GameState gameState){
        String rawData = gameState.getGameState();
        Coins.instance.restoreFromPublishValue(rawData);
        restorePlayerStateFromCoins();
        String me = FirebaseDao.getInstance().getUid();
        Player player = Players.instance.getPlayerById(me);
        if(player == null){
            DisplayableStatus.instance.showText("Invalid User");
            return true;
        }else if(PlayerState.LEFT_GAME == player.getPlayerState()){
            DisplayableStatus.instance.showText("Exited game");
            return true;
        }else if(Players.instance.getActivePlayers() <= 1){
            DisplayableStatus.instance.showText("No Active Player");
            return true;
        }
        return false;
    }


    private void loadGame(String matchId){
        FirebaseDao.getInstance().getGameStatePath(matchId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                GameState gameState = dataSnapshot.getValue(GameState.class);
                // A path with no data gives a null value, which is replaced by an empty GameState
                // so that take() still returns.
                queue.add(gameState != null ? gameState : new GameState());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read also delivers an empty GameState, so handle() never waits
                // forever.
                queue.add(new GameState());
            }
        });
    }

    @Override
    public void reset() {
        super.reset();
        queue.clear();
    }

    /**
     * With a coin count of 4, four win coins mark a winner, four quit coins mark a leaver, and
     * anything else, such as 3 won and 1 moving or 2 won and 2 quit, is ACTIVE. The win test is
     * checked first.
     */
    public void restorePlayerStateFromCoins(){
        int coinCount = GlobalData.getInstance().getCoinCount();
        for(Player player : Players.instance.getAllPlayers()){
            List<Coin> myCoins = Coins.instance.getCoins(player);
            int winningCoins = LudoUtils.getCount(myCoins, CoinTypes.winCoins);
            int quitCoins = LudoUtils.getCount(myCoins, CoinTypes.quitCoins);
            if(coinCount == winningCoins){
                player.markWinner(PlayerRank.WIN);
            }else if(coinCount == quitCoins){
                player.updateLeaver();
            }else{
                player.setPlayerState(PlayerState.ACTIVE);
            }
        }
    }
}
