/*
 * Clears the finished turn, passes play to the next player and repaints. Online the turn goes to
 * REMOTE; offline the new player gets a roll.
 */
package com.game.ludo.fsm;

import com.game.common.domain.GlobalData;
import com.game.common.domain.Players;
import com.game.common.domain.Rolls;
import com.game.ludo.ui.LudoGraphics;

public class NextPlayerHandler extends AbstractLudoState {

    @Override
    public LudoState handle() throws InterruptedException {
        resetAll();

        LudoGraphics.instance.paintFullScreen();

        Players.instance.changePlayer();
        LudoGraphics.instance.paintFullScreen();
        if (GlobalData.getInstance().isOnline()) {
            return LudoStates.REMOTE;
        } else {
            Rolls.instance.grantDiceRoll();
            return LudoStates.ROLL_DICE;
        }
    }
}
