/*
 * Starts a game from cleared turn state. Online, it clears stale remote events and listens for
 * game changes before moving to START_GAME_HANDLER; offline, it grants the first roll and goes
 * straight to ROLL_DICE.
 */
package com.game.ludo.fsm;

import com.game.common.domain.GlobalData;
import com.game.common.domain.Rolls;
import com.game.common.firebase.FirebaseEventReceiver;
import com.game.common.multiplayer.RemoteEventQueue;
import com.game.ludo.ui.LudoGraphics;

public class NewGameHandler extends AbstractLudoState {

    @Override
    public LudoState handle() throws InterruptedException {
        resetAll();

        LudoGraphics.instance.paintFullScreen();

        if (GlobalData.getInstance().isOnline()) {
            RemoteEventQueue.getInstance().clearQueue();
            FirebaseEventReceiver.getInstance().registerGameStateChangeListener();

            return LudoStates.START_GAME_HANDLER;
        } else {
            Rolls.instance.grantDiceRoll();
            return LudoStates.ROLL_DICE;
        }
    }
}
