/*
 * Applies game events from other clients while this client is in the remote state. handle() takes
 * the next queued GameState and sends it by event key to one of three handlers: outcomes, moves or
 * player updates. It then repaints and returns the state the handler chose. The moves and player
 * handlers may change the current player, and checkNextPlayer grants a roll when the turn is now
 * local. A poll with no event gives NO_RESPONSE. The handlers are also reached from outside
 * through getEventHandler.
 */
package com.game.snl.fsm;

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
import com.game.snl.domain.SNLCoins;
import com.game.snl.domain.SNLGraphics;
import com.game.snl.domain.SNLMoves;

import java.util.HashMap;
import java.util.Map;

public class RemoteEventProcessor extends AbstractSNLState {
    /**
     * Filled once in the constructor with one handler per event key.
     */
    private Map<EventKey, RemoteEventHandler> eventHandlerMap = new HashMap<>();

    final RemoteEventHandler updateOutcomeHandler = new RemoteEventHandler() {

        @Override
        public SNLState handleRemoteEvent(GameState gameState) {
            // Our own outcomes come back as an echo and are already applied locally.
            if (publishedByMe(gameState)) {
                return SNLStates.REMOTE;
            }

            String publishValue = gameState.getEventValue();
            Outcomes.instance.restoreFromPublishValue(publishValue);

            return SNLStates.REMOTE;
        }

    };

    final RemoteEventHandler updateMovesHandler = new RemoteEventHandler() {
        @Override
        public SNLState handleRemoteEvent(GameState gameState) {
            // Our own move echo: NextPlayerHandler already changed the player locally, so it only
            // checks whose turn it is now, without a second change.
            if (publishedByMe(gameState)) {
                return checkNextPlayer();
            }

            SNLState nextState = SNLStates.REMOTE;
            String publishValue = gameState.getEventValue();
            SNLMoves.instance.restoreFromPublishValue(publishValue);
            NextAction nextAction = gameState.getNextAction();

            // TIMEOUT and NEXT_PLAYER pass the turn, PLAYER_WIN records the win first,
            // GAME_COMPLETE records the win and ends play, and IN_PROGRESS keeps waiting.
            switch (nextAction) {
                case TIMEOUT:
                    nextState = nextPlayer();
                    break;
                case IN_PROGRESS:
                    nextState = SNLStates.REMOTE;
                    break;
                case NEXT_PLAYER:
                    nextState = nextPlayer();
                    break;
                case PLAYER_WIN: {
                    Players.instance.updateCurrPlayerWin();
                    nextState = nextPlayer();
                    break;
                }
                case GAME_COMPLETE:
                    Players.instance.updateCurrPlayerWin();
                    nextState = SNLStates.GAME_COMPLETE;
                    break;
            }

            // Coin positions come from the event's game-state field and are applied after the next
            // state has been chosen.
            String gameStateVal = gameState.getGameState();
            SNLCoins.instance.restoreFromPublishValue(gameStateVal);

            return nextState;
        }
    };

    /**
     * Only PLAYER_LEFT is acted on. A non-winner leaver's coins go to quit cells, and if that
     * completes the game this client marks it complete; otherwise a leaver on turn passes it on.
     */
    final RemoteEventHandler updatePlayerHandler = new RemoteEventHandler() {
        @Override
        public SNLState handleRemoteEvent(GameState gameState) {
            String playerId = gameState.getEventValue();
            Player player = Players.instance.getPlayerById(playerId);
            SNLState nextState = SNLStates.REMOTE;
            NextAction nextAction = gameState.getNextAction();

            switch (nextAction) {
                case PLAYER_LEFT:

                    // A player who had already won keeps their coin and rank; only a non-winner is
                    // made a leaver.
                    if (!player.isWinner()) {
                        player.updateLeaver();
                        SNLCoins.instance.moveCoinsToQuitCells(player);
                    }

                    if (Players.instance.isGameCompleted()) {
                        eventPublisher.markGameComplete();
                        nextState = SNLStates.GAME_COMPLETE;
                    } else if (player == Players.instance.getCurrPlayer()) {
                        nextState = nextPlayer();
                    }
                break;
            }

            return nextState;
        }

    };

    public RemoteEventProcessor() {
        eventHandlerMap.put(EventKey.OUTCOMES, updateOutcomeHandler);
        eventHandlerMap.put(EventKey.MOVES, updateMovesHandler);
        eventHandlerMap.put(EventKey.PLAYERS, updatePlayerHandler);
    }

    @Override
    public SNLState handle() throws InterruptedException {
        LoggingUtil.log("RemoteEventProcessor");
        // Waits for the next queued event with a limit of 35, in whatever units RemoteEventQueue
        // uses; if none arrives, it goes to NO_RESPONSE.
        GameState gameState = RemoteEventQueue.getInstance().pollGameStateEvent(35);

        if (gameState == null) {
            return SNLStates.NO_RESPONSE;
        }

        EventKey eventType = gameState.getEventKey();

        // Events whose key has no handler are skipped, and the state stays REMOTE.
        if (eventHandlerMap.get(eventType) != null) {
            SNLState nextState = eventHandlerMap.get(eventType).handleRemoteEvent(gameState);
            SNLGraphics.instance.paintFullScreen();
            return nextState;
        }

        return SNLStates.REMOTE;
    }

    /**
     * Lets ResumeOnlineGameHandler replay an event through the same handlers as live play.
     */
    public RemoteEventHandler getEventHandler(EventKey eventKey) {
        return eventHandlerMap.get(eventKey);
    }

    /**
     * Advances the turn, then sees whether it landed on this client.
     */
    private SNLState nextPlayer() {
        Players.instance.changePlayer();
        return checkNextPlayer();
    }

    /**
     * A local turn is granted a roll before going to ROLL_DICE.
     */
    private SNLState checkNextPlayer() {
        if (Players.instance.isMyturn()) {
            Rolls.instance.grantDiceRoll();
            return SNLStates.ROLL_DICE;
        }

        return SNLStates.REMOTE;
    }

    /**
     * An event is ours when its publisher equals our Firebase uid.
     */
    private boolean publishedByMe(GameState state) {
        String publisher = state.getEventPublisher();
        return FirebaseDao.getInstance().getUid().equals(publisher);
    }

    interface RemoteEventHandler {
        SNLState handleRemoteEvent(GameState gameState);
    }
}
