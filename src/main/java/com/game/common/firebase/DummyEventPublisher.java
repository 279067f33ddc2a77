/*
 * An EventPublisher whose every method does nothing, held as one eagerly created instance, so
 * callers can publish events without any data being sent anywhere.
 */
package com.game.common.firebase;

import com.game.common.enums.PlayerState;
import com.game.common.multiplayer.NextAction;

public class DummyEventPublisher implements EventPublisher {
    private static DummyEventPublisher instance = new DummyEventPublisher();

    private DummyEventPublisher() {
    }

    public static DummyEventPublisher getInstance() {
        return instance;
    }

    @Override
    public void publishStartGame(String playerId) {

    }

    @Override
    public void publishOutcomes() {

    }

    @Override
    public void publishLudoMoves(NextAction nextAction) {

    }

    @Override
    public void publishSNLMoves(NextAction nextAction) {

    }

    public void publishPlayerStatusChange(String playerId, PlayerState playerState, int missedMoves) {

    }

    @Override
    public void publishQuitGame() {

    }

    @Override
    public void markGameComplete() {

    }

    @Override
    public void updatePlayerState(PlayerState state) {

    }

}
