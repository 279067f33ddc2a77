/*
 * Rolls the dice for the current player and hands the results to coin selection. Each loop pass
 * rolls once and adds the value to Outcomes. A six earns another roll, up to three sixes, and
 * after three sixes all outcomes are cancelled. A manual player must tap the dice for the first
 * roll, and onReleasedEvent queues that tap. Extra granted rolls loop back through ROLL_DICE
 * before the outcomes are published.
 */
package com.game.ludo.fsm;

import android.view.MotionEvent;

import com.game.common.domain.Dice;
import com.game.common.domain.GlobalData;
import com.game.common.domain.Outcomes;
import com.game.common.domain.Players;
import com.game.common.domain.Rolls;
import com.game.common.enums.OutcomeValue;
import com.game.common.util.CommonUtils;
import com.game.common.util.GameTimer;
import com.game.ludo.ai.AutoPlayer;

public class RollDiceHandler extends AbstractLudoState {
    @Override
    public LudoState handle() throws InterruptedException {
        GlobalData.getInstance().setStartTime();
        Outcomes.instance.reset();
        GameTimer.instance.reset();
        boolean isRolledSix = false;
        int rolledSixTimes = 0;
        OutcomeValue outcomeValue = null;
        do{
            enableDiceForRoll();
            // Bonus rolls after a six need no tap, and auto players get a pause instead of waiting
            // for input.
            if(Players.instance.getCurrPlayer().isManualPlayer() && !isRolledSix){
                if(getUserInputFromQueue() == null){
                    return LudoStates.TIMEOUT_HANDLER;
                }
            }else{
                CommonUtils.sleepThread();
            }
            outcomeValue = Dice.instance.rollDice();
            Outcomes.instance.addDiceOutcome(outcomeValue);
            if(outcomeValue.isSix()){
                rolledSixTimes++;
            }
            isRolledSix = outcomeValue.isSix();
        }while(outcomeValue.isSix() && rolledSixTimes < 3);
        Rolls.instance.decrementRolls();
        if(Rolls.instance.hasPendingDiceRolls()){
            return LudoStates.ROLL_DICE;
        }
        CommonUtils.sleepThread();
        if(AutoPlayer.instance.hasPrediction()){
            // A stored AutoPlayer prediction is discarded before the new outcomes are published.
            AutoPlayer.instance.reset();
        }
        eventPublisher.publishOutcomes();
        // The outcomes are published first, and a triple six then cancels them locally.
        if(rolledSixTimes >= 3){
            Outcomes.instance.cancelAllOutcomes();
        }
        GameTimer.instance.reset();
        return LudoStates.PICK_COIN_NUMBER_HANDLER;
    }

    @Override
    public void onReleasedEvent(MotionEvent e) {
        if(Dice.instance.isPressed(e.getX(), e.getY())){
            addUserInputToQueue();
        }
    }

    @Override
    public void pause() {
        // Pausing stops the state before the dice, and resuming starts the dice before the state,
        // in reverse order.
        super.pause();
        Dice.instance.pause();
    }

    @Override
    public void resume() {
        Dice.instance.resume();
        super.resume();
    }

}
