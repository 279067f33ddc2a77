/*
 * Final state: records the last player's rank, clears outcomes, flags the game complete and paints
 * the end screen.
 */
package com.game.ludo.fsm;

import android.view.MotionEvent;

import com.game.common.domain.GlobalData;
import com.game.common.domain.Outcomes;
import com.game.common.domain.Players;
import com.game.ludo.ui.LudoGraphics;

public class GameCompleteHandler  extends AbstractLudoState {

    @Override
    public LudoState handle() throws InterruptedException {

        Players.instance.updateLastPlayerRank();
        Outcomes.instance.reset();

        GlobalData.getInstance().setGameComplete();
        LudoGraphics.instance.paintGameCompleteScreen();

        // Null ends the game thread's loop in LudoFSM.
        return null;
    }

    @Override
    public void onReleasedEvent(MotionEvent event) {

    }
}
