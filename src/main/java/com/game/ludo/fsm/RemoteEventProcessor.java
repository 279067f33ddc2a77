/*
 * Plays out the turns of other devices in an online match by applying game-state events from
 * RemoteEventQueue. handle() waits for one event and dispatches it by EventKey to one of the three
 * handlers registered in the constructor. It then repaints and returns that handler's next state;
 * events with an unregistered key are dropped and the state stays REMOTE. The moves and player
 * handlers advance Players and, when the turn reaches this device, grant a dice roll and switch to
 * ROLL_DICE. ResumeOnlineGameHandler uses getEventHandler to replay one event outside handle().
 */
package com.game.ludo.fsm;

import com.game.common.domain.Outcomes;
import com.game.common.domain.Player;
import com.game.common.domain.Players;
import com.game.common.domain.Rolls;
import com.game.common.firebase.FirebaseDao;
import com.game.common.multiplayer.EventKey;
import com.game.common.multiplayer.GameState;
import com.game.common.multiplayer.NextAction;
import com.game.common.multiplayer.RemoteEventQueue;
import com.game.common.util.LoggingUtil;
import com.game.ludo.domain.Coins;
import com.game.ludo.domain.LudoMoves;
import com.game.ludo.ui.LudoGraphics;

import java.util.HashMap;
import java.util.Map;

public class RemoteEventProcessor extends AbstractLudoState {

    /**
     * Only OUTCOMES, MOVES and PLAYERS have entries, so keys such as START_GAME fall through to
     * REMOTE.
     */
    private Map<EventKey, RemoteEventHandler> eventHandlerMap = new HashMap<>();

    public RemoteEventProcessor(){
        eventHandlerMap.put(EventKey.OUTCOMES, updateOutcomeHandler);
        eventHandlerMap.put(EventKey.MOVES, updateMovesHandler);
        eventHandlerMap.put(EventKey.PLAYERS, updatePlayerHandler);

    }

    @Override
    public LudoState handle() throws InterruptedException {
        LoggingUtil.log("RemoteEventProcessor");
        // No event within the wait leads to NO_RESPONSE.
        GameState gameState = RemoteEventQueue.getInstance().pollGameStateEvent(35);
        if(gameState == null){
            return LudoStates.NO_RESPONSE;
        }
        EventKey eventKey = gameState.getEventKey();
        if(eventHandlerMap.get(eventKey) != null){
            LudoState nextState = eventHandlerMap.get(eventKey).handleRemoteEvent(gameState);
            LudoGraphics.instance.paintFullScreen();
            return nextState;
        }else{
            return LudoStates.REMOTE;
        }
    }


    public RemoteEventHandler getEventHandler(EventKey eventKey){
        return eventHandlerMap.get(eventKey);
    }


    final RemoteEventHandler updateOutcomeHandler = new RemoteEventHandler() {
        @Override
        public LudoState handleRemoteEvent(GameState gameState) {
            // This device's own outcomes were already applied locally, so the echoed copy is not
            // restored.
            if(publishedByMe(gameState)){
                return LudoStates.REMOTE;
            }
            String publishValue = gameState.getEventValue();
            Outcomes.instance.restoreFromPublishValue(publishValue);
            return LudoStates.REMOTE;
        }
    };

    final RemoteEventHandler updateMovesHandler = new RemoteEventHandler() {
        @Override
        public LudoState handleRemoteEvent(GameState gameState) {
            // This device already applied its own move, so only the turn check remains; the player
            // is not changed again here.
            if(publishedByMe(gameState)){
                return checkNextPlayer();
            }

            LudoState nextState = LudoStates.REMOTE;
            String publishValue = gameState.getEventValue();
            // The moves are restored first, then the turn is changed according to the next action,
            // and the full coin snapshot from getGameState is applied last.
            LudoMoves.instance.restoreFromPublishValue(publishValue);
            NextAction nextAction = gameState.getNextAction();
            // Values without a case, for example PLAYER_LEFT, leave the state at REMOTE.
            switch (nextAction) {
                case IN_PROGRESS:
                    nextState = LudoStates.REMOTE;
                    break;
                case PLAYER_WIN:
                    // The win is recorded for the player who just moved, before changePlayer moves
                    // the turn away.
                    Players.instance.updateCurrPlayerWin();
                    nextState = nextPlayer();
                    break;
                case NEXT_PLAYER:
                case TIMEOUT:
                    nextState = nextPlayer();
                    break;
                case GAME_COMPLETE:
                    Players.instance.updateCurrPlayerWin();
                    nextState = LudoStates.GAME_COMPLETE;
                    break;
            }
            String gameStateValue = gameState.getGameState();
            Coins.instance.restoreFromPublishValue(gameStateValue);
            return nextState;
        }
    };


    /**
     * A player who left and has not won has their coins moved to the quit cells. A winner keeps
     * theirs. The game is completed only when Players says so; otherwise a leaver on turn passes
     * it on at once.
     */
    final RemoteEventHandler updatePlayerHandler = new RemoteEventHandler() {
        @Override
        public LudoState handleRemoteEvent(GameState gameState) {
            // The event value is the player id of the leaver.
            String leaver = gameState.getEventValue();
            Player player = Players.instance.getPlayerById(leaver);
            LudoState nextState = LudoStates.REMOTE;
            NextAction nextAction = gameState.getNextAction();
            switch (nextAction){
                // Only PLAYER_LEFT is acted on; any other next action keeps REMOTE.
                case PLAYER_LEFT:
                    if(!player.isWinner()){
                        player.updateLeaver();
                        Coins.instance.moveCoinsToQuitCells(player);
                    }
                    if(Players.instance.isGameCompleted()) {
                        eventPublisher.markGameComplete();
                        nextState = LudoStates.GAME_COMPLETE;
                    } else if(player == Players.instance.getCurrPlayer()) {
                        nextState = nextPlayer();
                    }
                    break;
            }
            return nextState;
        }
    };

    /**
     * Advances the turn, then lets checkNextPlayer decide whether this device now plays.
     */
    private LudoState nextPlayer(){
        Players.instance.changePlayer();
        return checkNextPlayer();
    }

    private LudoState checkNextPlayer() {
        if(Players.instance.isMyturn()){
            // RollDiceHandler consumes one granted roll per pass, so a roll must be granted before
            // entering ROLL_DICE.
            Rolls.instance.grantDiceRoll();
            return LudoStates.ROLL_DICE;
        }
        return LudoStates.REMOTE;
    }

    private boolean publishedByMe(GameState gameState){
        String publisher = gameState.getEventPublisher();
        // Compares the event's publisher with this device's Firebase user id.
        return FirebaseDao.getInstance().getUid().equals(publisher);
    }

    interface RemoteEventHandler{
        LudoState handleRemoteEvent(GameState gameState);
    }


}
