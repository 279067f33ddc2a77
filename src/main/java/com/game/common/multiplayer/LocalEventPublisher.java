/*
 * Singleton EventPublisher for play without a remote backend. Only publishOutcomes does anything,
 * posting an empty-bundle message to LooperThread's handler; every other method has an empty body.
 */
package com.game.common.multiplayer;

import android.os.Bundle;
import android.os.Message;

import com.game.common.enums.PlayerState;
import com.game.common.firebase.EventPublisher;

public class LocalEventPublisher implements EventPublisher {

    static LocalEventPublisher instance = new LocalEventPublisher();

    public static LocalEventPublisher getInstance() {
        return instance;
    }

    @Override
    public void publishStartGame(String playerId) {

    }

    @Override
    public void publishOutcomes() {
        // getHandler returns null until LooperThread has been started and its looper prepared, so
        // the thread must be running before outcomes are published.
        Message message = LooperThread.getInstance().getHandler().obtainMessage();
        message.setData(new Bundle());
        LooperThread.getInstance().getHandler().sendMessage(message);
    }

    @Override
    public void publishLudoMoves(NextAction nextAction) {

    }

    @Override
    public void markGameComplete() {

    }

    @Override
    public void publishQuitGame() {

    }

    public void publishPlayerStatusChange(String playerId, PlayerState playerState, int missedMoves) {

    }

    @Override
    public void updatePlayerState(PlayerState playerState) {

    }

    @Override
    public void publishSNLMoves(NextAction nextAction) {

    }
}
