/*
 * Turns game events into writes to the match's /gameState node and, for wins, completion and
 * quitting, into updates of the room node, all through FirebaseDao. Each event map gets an
 * eventKey and eventValue, sometimes nextAction and gameState, then enrichAndPublishGameState
 * stamps a sequence id, publisher uid and local timestamp before writing. Values come from shared
 * singletons such as Outcomes, LudoMoves and Players, so these must already hold the state to
 * send.
 */
package com.game.common.firebase;

import com.game.common.domain.GlobalData;
import com.game.common.domain.Outcomes;
import com.game.common.domain.Players;
import com.game.common.enums.PlayerState;
import com.game.common.multiplayer.EventKey;
import com.game.common.multiplayer.GameStatus;
import com.game.common.multiplayer.NextAction;
import com.game.common.util.LoggingUtil;
import com.game.ludo.domain.Coins;
import com.game.ludo.domain.LudoMoves;
import com.game.snl.domain.SNLCoins;
import com.game.snl.domain.SNLMoves;

import java.util.HashMap;
import java.util.Map;

public class FirebaseEventPublisher implements EventPublisher {
    private static FirebaseEventPublisher instance = new FirebaseEventPublisher();

    private FirebaseEventPublisher() {
    }

    public static FirebaseEventPublisher getInstance() {
        return instance;
    }

    public void publishStartGame(String playerId) {
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("eventKey", EventKey.START_GAME);
        childUpdates.put("eventValue", playerId);
        enrichAndPublishGameState(childUpdates);
    }

    public void publishOutcomes() {
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("eventKey", EventKey.OUTCOMES);
        childUpdates.put("eventValue", Outcomes.instance.getPublishValue());
        enrichAndPublishGameState(childUpdates);
    }

    /**
     * Ludo and SNL share publishMoves, differing only in which moves and coins singletons supply
     * the event value and game state.
     */
    public void publishLudoMoves(NextAction nextAction) {
        publishMoves(LudoMoves.instance.getPublishValue(), Coins.instance.getPublishValue(), nextAction);
    }

    public void publishSNLMoves(NextAction nextAction) {
        publishMoves(SNLMoves.instance.getPublishValue(), SNLCoins.instance.getPublishValue(), nextAction);
    }

    private void publishMoves(String publishValue, String gameState, NextAction nextAction) {
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("eventKey", EventKey.MOVES);
        childUpdates.put("eventValue", publishValue);
        childUpdates.put("nextAction", nextAction);
        childUpdates.put("gameState", gameState);
        enrichAndPublishGameState(childUpdates);
        // The room update follows the event write; nextAction holds one value, so at most one of
        // these two branches runs.
        if(NextAction.PLAYER_WIN==nextAction){
            updatePlayerState(PlayerState.WINNER);
        }
        if(NextAction.GAME_COMPLETE==nextAction){
            markGameComplete();
        }
    }

    /**
     * Sets status COMPLETE and the current player's state WINNER in one update, so GAME_COMPLETE
     * needs no separate PLAYER_WIN write.
     */
    @Override
    public void markGameComplete() {
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("gameStatus", GameStatus.COMPLETE);
        childUpdates.put("players/"+Players.instance.getCurrPlayer().getId()+"/playerState", PlayerState.WINNER);
        FirebaseDao.getInstance().updateMatch(childUpdates);
    }

    @Override
    public void updatePlayerState(PlayerState playerState) {
        updatePlayerState(Players.instance.getCurrPlayer().getId(), playerState);
    }

    /**
     * The key players/<id>/playerState makes updateChildren change only that field of the room
     * entry.
     */
    private void updatePlayerState(String playerId, PlayerState playerState) {
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("players/"+playerId+"/playerState", playerState);
        FirebaseDao.getInstance().updateMatch(childUpdates);
    }

    /**
     * eventValue carries the local uid, so receivers know who left. The room entry of that uid is
     * then updated separately.
     */
    public void publishQuitGame() {
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("eventKey", EventKey.PLAYERS);
        childUpdates.put("eventValue", FirebaseDao.getInstance().getUid());
        childUpdates.put("nextAction", NextAction.PLAYER_LEFT);
        enrichAndPublishGameState(childUpdates);
        updatePlayerState(FirebaseDao.getInstance().getUid(), PlayerState.LEFT_GAME);
    }

    private void enrichAndPublishGameState(Map<String, Object> childUpdates) {
        //publish event seq id
        childUpdates.put("eventSeqId", GlobalData.getInstance().nextEventSeqId());
        LoggingUtil.log("Publishing EVENT_SEQ_ID", childUpdates.get("eventSeqId").toString());
        //publish publisher and timestamp
        childUpdates.put("eventPublisher", FirebaseDao.getInstance().getUid());
        // The timestamp comes from the device clock, not from the server.
        childUpdates.put("timestamp", System.currentTimeMillis());
        // updateGameState merges only these keys, so fields not set here, such as nextAction and
        // gameState for an OUTCOMES event, keep their earlier values.
        FirebaseDao.getInstance().updateGameState(childUpdates);
    }
}
