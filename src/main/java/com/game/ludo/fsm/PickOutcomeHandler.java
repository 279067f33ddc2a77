/*
 * Lets the player choose the outcome for a coin that an earlier state already selected.
 * markEligible flags only the outcomes that coin can use, and autoSelectNumber takes the outcome
 * when one remains. Otherwise handle() waits for a touch: an outcome pick leads to MOVE_COIN, any
 * other input comes back to PICK_NUMBER, and no input leads to the timeout handler.
 */
package com.game.ludo.fsm;

import android.view.MotionEvent;

import com.game.common.domain.Outcome;
import com.game.common.domain.Outcomes;
import com.game.common.util.OutcomeTypes;
import com.game.ludo.domain.Coin;
import com.game.ludo.domain.Coins;
import com.game.ludo.ui.LudoGraphics;
import com.game.ludo.util.LudoUtils;

import java.util.List;

public class PickOutcomeHandler extends AbstractLudoState {

    @Override
    public LudoState handle() throws InterruptedException {
        markEligible();

        if(autoSelectNumber()){
            return LudoStates.MOVE_COIN;
        }else if(getUserInputOutcome() == null){
            return LudoStates.TIMEOUT_HANDLER;
        }else if(isOutcomePicked()){
            return LudoStates.MOVE_COIN;
        }
        return LudoStates.PICK_NUMBER;
    }

    /**
     * Same narrowing as the combined handler, but without the single-coin fallback. Zero or
     * several remaining outcomes return false.
     */
    public boolean autoSelectNumber() {
        List<Outcome> eligibleOutcome = LudoUtils.getAll(Outcomes.instance.getAllOutcomes(), OutcomeTypes.eligibleOutcomes);
        //If only single eligible outcome found
        if(eligibleOutcome.size() == 1){
            Outcomes.instance.setSelectedOutcome(eligibleOutcome.get(0));
            return true;
        }else if(eligibleOutcome.size() > 1){
            //Remove outcome for similar coins
            eligibleOutcome = removeSimilarOutcomes(eligibleOutcome);
            if(eligibleOutcome.size() == 1){
                Outcomes.instance.setSelectedOutcome(eligibleOutcome.get(0));
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    private void markEligible(){
        Outcomes.instance.clearEligible();
        List<Outcome> outcomes = Outcomes.instance.getAllOutcomes();
        // Relies on the coin stored by the previous state, and leaves coin eligibility flags
        // untouched.
        Coin coin = Coins.instance.getSelectedCoin();
        for(Outcome outcome : outcomes){
            if(canMove(coin, outcome)){
                outcome.markEligible();
            }
        }
        LudoGraphics.instance.paintFullScreen();
    }

    @Override
    public void onReleasedEvent(MotionEvent e) {
        // The result of checkItemPicked is ignored. Only an outcome pick queues input, so touching
        // a coin does not wake handle().
        checkItemPicked(e);
        if(isOutcomePicked()){
            addUserInputToQueue();
        }

    }
}
