/*
 * Hands the turn over: clears per-turn domain state, repaints, advances the current player and
 * repaints again. Online play then waits for remote events; offline, the new player is granted a
 * roll and dice rolling starts.
 */
package com.game.snl.fsm;

import com.game.common.domain.GlobalData;
import com.game.common.domain.Players;
import com.game.common.domain.Rolls;
import com.game.snl.domain.SNLGraphics;

public class NextPlayerHandler extends AbstractSNLState {

    @Override
    public SNLState handle() throws InterruptedException {
        resetAll();
        SNLGraphics.instance.paintFullScreen();

        Players.instance.changePlayer();

        SNLGraphics.instance.paintFullScreen();

        if (GlobalData.getInstance().isOnline()) {
            return SNLStates.REMOTE;
        }

        Rolls.instance.grantDiceRoll();

        return SNLStates.ROLL_DICE;
    }
}
