/*
 * Operations a game uses to broadcast start, dice outcomes, moves, quitting, player state and
 * completion; implemented by a Firebase writer and by a no-op publisher.
 */
package com.game.common.firebase;

import com.game.common.enums.PlayerState;
import com.game.common.multiplayer.NextAction;

public interface EventPublisher {

    public void publishStartGame(String playerId);

    public void publishOutcomes();

    public void publishLudoMoves(NextAction nextAction);

    public void publishSNLMoves(NextAction nextAction);

    public void publishQuitGame();

    public void markGameComplete();
    public void updatePlayerState(PlayerState state);
}
