/*
 * Rolls the dice for the current player. A roll is repeated after each six, up to three sixes: a
 * manual player taps only for the first roll, and rolls after a six follow on their own. Each
 * value is added as an outcome. While rolls are still pending the state starts again; otherwise
 * the outcomes are published, cancelled after three sixes, and play moves to picking an outcome.
 */
package com.game.snl.fsm;

import android.view.MotionEvent;

import com.game.common.domain.Dice;
import com.game.common.domain.GlobalData;
import com.game.common.domain.Outcomes;
import com.game.common.domain.Players;
import com.game.common.domain.Rolls;
import com.game.common.enums.OutcomeValue;
import com.game.common.util.CommonUtils;
import com.game.common.util.GameTimer;
import com.game.common.util.TouchEventListener;

public class RollDiceHandler extends AbstractSNLState implements TouchEventListener {
    @Override
    public SNLState handle() throws InterruptedException {
        GlobalData.getInstance().setStartTime();
        Outcomes.instance.reset();
        GameTimer.instance.reset();

        boolean prevSixRolled = false;
        int sixesCount = 0;

        OutcomeValue value;
        do {
            enableDiceForRoll();

            // Only a manual player's first roll waits for a tap; a timeout leads to
            // TIMEOUT_HANDLER.
            if (Players.instance.getCurrPlayer().isManualPlayer() && !prevSixRolled) {
                Boolean rolldice = getUserInputFromQueue();
                if (rolldice == null) {
                    return SNLStates.TIMEOUT_HANDLER;
                }
            } else {
                CommonUtils.sleepThread();
            }

            value = Dice.instance.rollDice();
            Outcomes.instance.addDiceOutcome(value);

            // Example: 6, 6, 2 ends the loop with three outcomes; 6, 6, 6 stops at three sixes.
            if (value.isSix()) {
                sixesCount++;
            }
            prevSixRolled = value.isSix();
        } while (value.isSix() && sixesCount < 3);

        Rolls.instance.decrementRolls();
        if (Rolls.instance.hasPendingDiceRolls()) {
            return SNLStates.ROLL_DICE;
        }

        // Outcomes are published before three sixes are cancelled, so other clients get the rolled
        // values too.
        CommonUtils.sleepThread();
        eventPublisher.publishOutcomes();

        if (sixesCount >= 3) {
            Outcomes.instance.cancelAllOutcomes();
        }

        GameTimer.instance.reset();

        return SNLStates.PICK_NUMBER;
    }

    @Override
    public void onReleasedEvent(MotionEvent event) {
        // Runs on the UI thread; only a press on the dice is queued.
        if (Dice.instance.isPressed(event.getX(), event.getY())) {
            addUserInputToQueue();
        }
    }

    @Override
    public void pause() {
        // Pausing and resuming also stop and restart the dice.
        super.pause();
        Dice.instance.pause();
    }

    @Override
    public void resume() {
        Dice.instance.resume();
        super.resume();
    }
}
