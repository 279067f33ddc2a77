/*
 * Clears the pending roll and the game timer, then publishes a TIMEOUT action. After that it
 * passes control to NEXT_PLAYER.
 */
package com.game.snl.fsm;

import com.game.common.domain.Rolls;
import com.game.common.multiplayer.NextAction;
import com.game.common.util.GameTimer;

public class TimeoutHandler extends AbstractSNLState {

    public SNLState handle() throws InterruptedException {
        Rolls.instance.reset();
        GameTimer.instance.reset();
        eventPublisher.publishSNLMoves(NextAction.TIMEOUT);
        return SNLStates.NEXT_PLAYER;
    }
}
