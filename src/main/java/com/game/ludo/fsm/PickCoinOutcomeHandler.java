/*
 * Decides, after a roll, which coin and which dice outcome the current player will move, and
 * returns the next state. handle() first flags every coin and outcome of a legal pairing as
 * eligible, and passes the turn when no outcome is eligible. It then tries to settle the coin and
 * the outcome on its own when only one choice is left. Auto players take whatever is still open
 * from an AutoPlayer prediction. Manual players wait for a touch, which onReleasedEvent queues,
 * and are sent to the state that picks only what is still open.
 */
package com.game.ludo.fsm;

import android.view.MotionEvent;

import com.game.common.domain.Outcome;
import com.game.common.domain.Outcomes;
import com.game.common.domain.Players;
import com.game.common.multiplayer.NextAction;
import com.game.common.util.CommonUtils;
import com.game.common.util.LoggingUtil;
import com.game.common.util.LudoException;
import com.game.common.util.OutcomeTypes;
import com.game.ludo.ai.AutoPlayer;
import com.game.ludo.ai.Prediction;
import com.game.ludo.domain.Coin;
import com.game.ludo.domain.Coins;
import com.game.ludo.ui.LudoGraphics;
import com.game.ludo.util.CoinTypes;
import com.game.ludo.util.LudoUtils;

import java.util.List;

public class PickCoinOutcomeHandler extends AbstractLudoState {
    /**
     * Set by handle() and read by handleAutoPlayer to choose which findPrediction overload to
     * call, so it must hold this turn's result before that call.
     */
    boolean autoSelectCoin = false;
    boolean autoSelectOutcome = false;

    @Override
    public LudoState handle() throws InterruptedException {
        LoggingUtil.log("PickCoinOutcomeHandler");
        // Both flags are cleared first so that a value left over from the previous turn cannot
        // steer handleAutoPlayer.
        autoSelectCoin = false;
        autoSelectOutcome = false;
        markEligible();
        CommonUtils.sleepThread(200L);
        // With no eligible outcome there is no legal move, so NEXT_PLAYER is published for the
        // other devices before the turn is handed on here.
        if(!hasValidMoves()){
            CommonUtils.sleepThread();
            eventPublisher.publishLudoMoves(NextAction.NEXT_PLAYER);
            return LudoStates.NEXT_PLAYER;
        }
        // Both calls always run, and each may store its choice in the shared Coins or Outcomes
        // singleton as a side effect.
        autoSelectCoin = autoSelectCoin();
        autoSelectOutcome = autoSelectNumber();
        // When both are fixed the move goes ahead directly, even for an auto player, and no
        // prediction is consulted.
        if(autoSelectCoin && autoSelectOutcome){
            return LudoStates.MOVE_COIN;
        }
        if(Players.instance.getCurrPlayer().isAutoPlayer()){
            CommonUtils.sleepThread();
            Prediction prediction = handleAutoPlayer();
            if(prediction == null){
                LoggingUtil.log("Null Prediction. next player");
                return LudoStates.NEXT_PLAYER;
            }
            LoggingUtil.log("Prediction: coin"+ prediction.getSelf().getId()+" outcome: "+prediction.getOutcomes());
            Coins.instance.setSelectedCoin(prediction.getSelf());
            Outcomes.instance.setSelectedOutcome(prediction.retrieveOutcome());
            LoggingUtil.log("selected coin "+ prediction.getSelf().toString());
            LoggingUtil.log("selected outcome "+ Outcomes.instance.getSelectedOutcome().toString());
            // A prediction must yield an outcome that has a value; otherwise the state machine
            // stops with a LudoException instead of moving a coin.
            if(Outcomes.instance.getSelectedOutcome().getOutcomeValue() == null){
                throw new LudoException("Outcomes.instance.getSelectedOutcome().getOutcomeValue() == null");
            }
            LudoGraphics.instance.paintFullScreen();
            return LudoStates.MOVE_COIN;
        }else{
            // A manual player whose coin is already fixed only needs to pick a number, and the
            // reverse holds for a fixed outcome.
            if(autoSelectCoin){
                return LudoStates.PICK_NUMBER;
            }else if(autoSelectOutcome){
                return LudoStates.PICK_COIN;
            }else{
                // A null input sends the turn to the timeout handler.
                if(getUserInputCoinOrOutcome() == null){
                    return LudoStates.TIMEOUT_HANDLER;
                }else{
                    if(isCoinPicked()){
                        return LudoStates.PICK_NUMBER;
                    }else if(isOutcomePicked()){
                        return LudoStates.PICK_COIN;
                    }else{
                        return LudoStates.PICK_COIN_NUMBER_HANDLER;
                    }
                }
            }
        }
    }

    private boolean hasValidMoves(){
        return Outcomes.instance.getOutcomesCount(OutcomeTypes.eligibleOutcomes) > 0;
    }

    /**
     * Returns true for a single eligible coin of the current player, or when removeSimilarCoins
     * reduces several to one. For example, three eligible coins that reduce to one selects that
     * coin. Zero eligible coins returns false.
     */
    private boolean autoSelectCoin(){
        List<Coin> coins = Coins.instance.getCoins(Players.instance.getCurrPlayer(), CoinTypes.eligibleCoins);
        if(coins.size() == 1){
            Coins.instance.setSelectedCoin(coins.get(0));
            return true;
        }else if(coins.size() > 1){
            coins = removeSimilarCoins(coins);
            if(coins.size() == 1){
                Coins.instance.setSelectedCoin(coins.get(0));
                return true;
            }
        }
        return false;
    }

    /**
     * True when any moving opponent coin lies closer than the sum of all outcomes. With rolls of 6
     * and 3 (sum 9), an opponent 5 cells away gives true, while one exactly 9 cells away gives
     * false because the test is strict.
     */
    private boolean isStrikePossible(Coin coin){
        int outcomeSum = LudoUtils.outcomesSum(Outcomes.instance.getAllOutcomes());
        List<Coin> coins = Coins.instance.getOtherPlayersCoins(Players.instance.getCurrPlayer(), CoinTypes.moving);
        for(Coin opponentCoin : coins){
            int distance = LudoUtils.distanceBetweenCoins(coin, opponentCoin);
            if(distance < outcomeSum){
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the total of all outcomes exactly equals the cells left. For example, 6 + 2
     * with 8 cells remaining gives true.
     */
    private boolean isWinPossible(Coin coin) {
        int outcomeSum = LudoUtils.outcomesSum(Outcomes.instance.getAllOutcomes());
        int winDist = coin.getRemainingCellsToWin();
        return outcomeSum == winDist;
    }


    /**
     * Picks an outcome when only one eligible outcome exists, or when removeSimilarOutcomes leaves
     * one. As a last resort, it picks any eligible outcome when the player has a single remaining
     * coin that cannot strike.
     */
    public boolean autoSelectNumber() {
        List<Outcome> eligibleOutcome = LudoUtils.getAll(Outcomes.instance.getAllOutcomes(), OutcomeTypes.eligibleOutcomes);
        //If only single eligible outcome found
        if(eligibleOutcome.size() == 1){
            Outcomes.instance.setSelectedOutcome(eligibleOutcome.get(0));
            return true;
        }
        else if(eligibleOutcome.size() > 1){
            //Remove outcome for similar coins
            eligibleOutcome = removeSimilarOutcomes(eligibleOutcome);
            if(eligibleOutcome.size() == 1){
                Outcomes.instance.setSelectedOutcome(eligibleOutcome.get(0));
                return true;
            }
        }
        List<Coin> coins = Coins.instance.getCoins(Players.instance.getCurrPlayer(), CoinTypes.remainingCoins);
        if(coins.size() == 1 && isStrikePossible(coins.get(0)) == false) {
            // handle() only reaches this after hasValidMoves passed, so at least one eligible
            // outcome exists here.
            Outcome outcome = Outcomes.instance.getAnyOutcome(OutcomeTypes.eligibleOutcomes);
            Outcomes.instance.setSelectedOutcome(outcome);
            return true;
        }
        return false;
    }

    /**
     * Old flags are cleared before the scan so that eligibility from a previous roll cannot
     * survive. An outcome becomes eligible if any of the player's coins can use it, and a coin
     * becomes eligible if any outcome moves it.
     */
    private void markEligible(){
        Coins.instance.clearEligible();
        Outcomes.instance.clearEligible();
        List<Outcome> outcomes = Outcomes.instance.getAllOutcomes();
        List<Coin> coins = Coins.instance.getCoins(Players.instance.getCurrPlayer());
        for(Coin coin : coins){
            for(Outcome outcome : outcomes){
                if(canMove(coin, outcome)){
                    coin.markEligible();
                    outcome.markEligible();
                }
            }
        }
        LudoGraphics.instance.paintFullScreen();
    }

    /**
     * A stored prediction is reused until all its outcomes are used. A new search is narrowed by
     * the coin or outcome already fixed automatically. Both cannot be fixed here, because handle()
     * returns before this call in that case.
     */
    private Prediction handleAutoPlayer(){
        Prediction prediction = AutoPlayer.instance.getPrediction();
        if(prediction == null || prediction.allOutcomesUsed()){
            if(autoSelectCoin){
                Coin coin = Coins.instance.getSelectedCoin();
                prediction = AutoPlayer.instance.findPrediction(coin);
            }else if(autoSelectOutcome){
                Outcome outcome = Outcomes.instance.getSelectedOutcome();
                prediction = AutoPlayer.instance.findPrediction(outcome);
            }else{
                prediction = AutoPlayer.instance.findPrediction();
            }
        }
        return prediction;
    }

    @Override
    public void onReleasedEvent(MotionEvent e) {
        // Only touches that checkItemPicked accepts are queued as input for handle().
        if(checkItemPicked(e)){
            addUserInputToQueue();
        }
    }
}
