/*
 * Ends a turn the player let run out by clearing pending rolls and the timer, then publishing
 * TIMEOUT, which RemoteEventProcessor treats like NEXT_PLAYER on other devices.
 */
package com.game.ludo.fsm;

import com.game.common.domain.Rolls;
import com.game.common.multiplayer.NextAction;
import com.game.common.util.GameTimer;

public class TimeoutHandler extends AbstractLudoState{

    @Override
    public LudoState handle() throws InterruptedException {
        Rolls.instance.reset();
        GameTimer.instance.reset();
        eventPublisher.publishLudoMoves(NextAction.TIMEOUT);
        return LudoStates.NEXT_PLAYER;
    }
}
