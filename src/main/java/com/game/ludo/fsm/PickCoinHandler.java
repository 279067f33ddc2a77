/*
 * Chooses the coin to move with the selected outcome. It marks the current player's coins that can
 * move and picks one itself when only one distinct choice exists. Otherwise it blocks the game
 * thread until a coin is tapped or the timer runs out.
 */
package com.game.ludo.fsm;

import android.view.MotionEvent;

import com.game.common.domain.Outcome;
import com.game.common.domain.Outcomes;
import com.game.common.domain.Players;
import com.game.ludo.domain.Coin;
import com.game.ludo.domain.Coins;
import com.game.ludo.ui.LudoGraphics;
import com.game.ludo.util.CoinTypes;

import java.util.List;

public class PickCoinHandler extends AbstractLudoState {

    @Override
    public LudoState handle() throws InterruptedException {

        markEligible();
        if (autoSelectCoin()) {
            return LudoStates.MOVE_COIN;
        } else {
            // Null means GameTimer timed out; a wake without a coin pick runs this state again.
            if(getUserInputCoin() == null){
                return LudoStates.TIMEOUT_HANDLER;
            }else if(isCoinPicked()) {
                return LudoStates.MOVE_COIN;
            }else {
                return LudoStates.PICK_COIN;
            }
        }
    }

    /**
     * Auto-selects when one eligible coin remains after similar coins are merged: two unopened
     * coins with a six count as one, so no tap is needed. With no eligible coin it returns false.
     */
    public boolean autoSelectCoin() {

        List<Coin> list = Coins.instance.getCoins(Players.instance.getCurrPlayer(), CoinTypes.eligibleCoins);

        if (list.size() == 1) {
            Coins.instance.setSelectedCoin(list.get(0));
            return true;
        } else if (list.size() > 1) {
            list = removeSimilarCoins(list);
            if (list.size() == 1) {
                Coins.instance.setSelectedCoin(list.get(0));
                return true;
            }
        }

        return false;
    }

    private void markEligible() {
        Coins.instance.clearEligible();

        Outcome outcome = Outcomes.instance.getSelectedOutcome();

        List<Coin> coins = Coins.instance.getCoins(Players.instance.getCurrPlayer());

        for (Coin coin : coins) {
            if (canMove(coin, outcome)) {
                coin.markEligible();
            }
        }

        LudoGraphics.instance.paintFullScreen();
    }

    @Override
    public void onReleasedEvent(MotionEvent event) {
        // Only a hit on a coin wakes the waiting thread; taps on outcomes are ignored in this
        // state.
        checkItemPicked(event);

        if (isCoinPicked()) {
            addUserInputToQueue();
        }
    }
}
