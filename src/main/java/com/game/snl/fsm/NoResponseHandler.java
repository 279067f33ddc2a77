/*
 * Runs when a turn gets no response. It clears rolls and timer and counts a missed move against a
 * current player who has not won. When the returned count reaches MAX_MISSED_MOVES, that player
 * becomes a leaver and LEFT_GAME is published. The turn then passes: a local turn gets a roll,
 * otherwise the state waits on remote events.
 */
package com.game.snl.fsm;

import com.game.common.domain.Constants;
import com.game.common.domain.Players;
import com.game.common.domain.Rolls;
import com.game.common.enums.PlayerState;
import com.game.common.util.GameTimer;

public class NoResponseHandler extends AbstractSNLState {

    @Override
    public SNLState handle() throws InterruptedException {
        Rolls.instance.reset();
        GameTimer.instance.reset();

        if (!Players.instance.getCurrPlayer().isWinner()) {
            if (Players.instance.getCurrPlayer().updateMissedMoves() >= Constants.MAX_MISSED_MOVES) {
                Players.instance.getCurrPlayer().updateLeaver();
                eventPublisher.updatePlayerState(PlayerState.LEFT_GAME);
            }
        }

        Players.instance.changePlayer();

        if (Players.instance.isMyturn()) {
            Rolls.instance.grantDiceRoll();
            return SNLStates.ROLL_DICE;
        }
        return SNLStates.REMOTE;
    }
}
