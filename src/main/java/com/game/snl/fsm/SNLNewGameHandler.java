/*
 * Opening state of a game. It repaints the whole board. Online, it clears queued remote events and
 * registers for game-state changes, then waits in START_GAME_HANDLER. Offline, it goes straight to
 * ROLL_DICE.
 */
package com.game.snl.fsm;

import com.game.common.domain.GlobalData;
import com.game.common.firebase.FirebaseEventReceiver;
import com.game.common.multiplayer.RemoteEventQueue;
import com.game.snl.domain.SNLGraphics;

public class SNLNewGameHandler extends AbstractSNLState {

    @Override
    public SNLState handle() throws InterruptedException {
        SNLGraphics.instance.paintFullScreen();
        if (GlobalData.getInstance().isOnline()) {
            /** New Game sequence starts **/
            RemoteEventQueue.getInstance().clearQueue();
            FirebaseEventReceiver.getInstance().registerGameStateChangeListener();
            return SNLStates.START_GAME_HANDLER;
        } else {
            return SNLStates.ROLL_DICE;
        }
    }
}
