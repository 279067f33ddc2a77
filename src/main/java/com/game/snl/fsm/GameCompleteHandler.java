/*
 * Final state: records the last player's rank, clears outcomes, flags the game complete in
 * GlobalData, paints the completion screen and returns no next state.
 */
package com.game.snl.fsm;

import android.view.MotionEvent;

import com.game.common.domain.GlobalData;
import com.game.common.domain.Outcomes;
import com.game.common.domain.Players;
import com.game.snl.domain.SNLGraphics;

public class GameCompleteHandler extends AbstractSNLState {

    @Override
    public SNLState handle() throws InterruptedException {
        Players.instance.updateLastPlayerRank();
        Outcomes.instance.reset();
        GlobalData.getInstance().setGameComplete();
        SNLGraphics.instance.paintGameCompleteScreen();

        return null;
    }

    @Override
    public void onReleasedEvent(MotionEvent event) {

    }
}
