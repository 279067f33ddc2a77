/*
 * Simulates moves for the AI. For each candidate coin backup and each run of dice outcomes, it
 * moves the coin copy through the run, passes the before and after states with the enemy coins to
 * the prediction handlers, then restores the copy from the live coin. The computePredictions
 * overloads choose which coins and outcomes to try, and compute builds the outcome runs and drives
 * the loop. The helper methods compare the prediction maps of two handlers by coin key.
 */
package com.game.ludo.ai;

import com.game.common.domain.Outcome;
import com.game.common.domain.Outcomes;
import com.game.common.domain.Players;
import com.game.common.util.OutcomeTypes;
import com.game.ludo.ai.rules.PredictionHandler;
import com.game.ludo.ai.rules.PredictionHandlers;
import com.game.ludo.domain.Coins;
import com.game.ludo.util.CoinTypes;
import com.game.ludo.util.LudoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AIUtil {

    /**
     * Shared scratch copy of the live coin's state before a simulated move, overwritten on every
     * call to moveSingleCoinAndCheck.
     */
    static final CoinBackup preMove = new CoinBackup();
    // each element is a contiguous run of the outcomes, sorted by value descending
    private static List<List<Outcome>> findAllOutcomePermutations(List<Outcome> outcomes) {
        // Sorts the caller's list in place, highest value first.
        Collections.sort(outcomes, new Comparator<Outcome>() {
            @Override
            public int compare(Outcome o1, Outcome o2) {
                if (o2.getOutcomeValue().value > o1.getOutcomeValue().value) {
                    return 1;
                } else if (o2.getOutcomeValue().value < o1.getOutcomeValue().value) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        List<List<Outcome>> outcomePermutations = new ArrayList<>();
        int len = outcomes.size();
        // Each start i is paired with each end j; j equal to i gives an empty run, which is
        // dropped. So n outcomes give n(n+1)/2 runs: values 6,4,2 give
        // [6],[6,4],[6,4,2],[4],[4,2],[2].
        for (int i = 0; i < len; i++) {
            for (int j = i; j <= len; j++) {
                List<Outcome> outcomePermutation = new ArrayList<>();
                for (int k = i; k < j; k++) {
                    outcomePermutation.add(outcomes.get(k));
                }
                if (outcomePermutation.size() > 0)
                        outcomePermutations.add(outcomePermutation);
            }
        }
        return outcomePermutations;
    }

    /**
     * True when any outcome is a six; once one is seen, the flag stays set for the rest of the
     * loop.
     */
    public static boolean hasSix(List<Outcome> all) {
        boolean six = false;
        for (Outcome next : all) {
            if (!six && !next.getOutcomeValue().isSix()) {
                continue;
            }
            six = true;
        }
        return six;
    }

    /**
     * Coins that have a non-null prediction list in both handlers; the result is empty when either
     * map is null or empty.
     */
    public static List<CoinBackup> getIntersectionXandY(PredictionHandler xPredictionHandler, PredictionHandler yPredictionHandler) {
        Map<CoinBackup, List<Prediction>> xPredictions = xPredictionHandler.getPredictionsMap();
        Map<CoinBackup, List<Prediction>> yPredictions = yPredictionHandler.getPredictionsMap();
        List<CoinBackup> intersection = new ArrayList<>();
        if(xPredictions != null && !xPredictions.isEmpty() &&  yPredictions != null && !yPredictions.isEmpty()){
            for(CoinBackup x : xPredictions.keySet()){
                if(yPredictions.get(x) != null)
                    intersection.add(x);
            }
        }
        return intersection;
    }

    /**
     * Coins present in both maps whose prediction lists each contain the other, so order and
     * repeat counts are ignored.
     */
    public static List<CoinBackup> matchCoinAndPredictions(PredictionHandler xPredictionHandler, PredictionHandler yPredictionHandler) {
        Map<CoinBackup, List<Prediction>> xMap = xPredictionHandler.getPredictionsMap();
        Map<CoinBackup, List<Prediction>> yMap = yPredictionHandler.getPredictionsMap();
        List<CoinBackup> matchingCoins = new ArrayList<>();
        for(CoinBackup x : xMap.keySet()){
            if(yMap.get(x) == null) continue;
            List<Prediction> xPreds = xMap.get(x);
            List<Prediction> yPreds = yMap.get(x);
            if(yPreds.containsAll(xPreds) && xPreds.containsAll(yPreds))
                matchingCoins.add(x);
        }
        return matchingCoins;
    }

    /**
     * Coins with predictions from x that y has no entry for, found by removing y's keys from a
     * copy of x's keys.
     */
    public static List<CoinBackup> getIntersectionXbutnotY(PredictionHandler xPredictionHandler, PredictionHandler yPredictionHandler) {
        Map<CoinBackup, List<Prediction>> xPredictions = xPredictionHandler.getPredictionsMap();
        Map<CoinBackup, List<Prediction>> yPredictions = yPredictionHandler.getPredictionsMap();
        List<CoinBackup> xOnly = new ArrayList<>();
        xOnly.addAll(xPredictions.keySet());
        for(CoinBackup x : yPredictions.keySet()){
            xOnly.remove(x);
        }
        return xOnly;
    }


    private boolean matchPredictions(List<Prediction> xPredictions, List<Prediction> yPredictions) {
        return yPredictions.containsAll(xPredictions) && xPredictions.containsAll(yPredictions);
    }



    /**
     * Tries one coin against every active outcome.
     */
    public static void computePredictions(CoinBackup coin) {
        compute(Arrays.asList(coin), LudoUtils.getAll(Outcomes.instance.getAllOutcomes(), OutcomeTypes.active));
    }

    /**
     * Tries one outcome for each eligible coin of the current player.
     */
    public static void computePredictions(Outcome outcome) {
        compute(CoinsBackup.instance.getCoins(Players.instance.getCurrPlayer(), CoinTypes.eligibleCoinsBackup), Arrays.asList(outcome));
    }

    public static void computePredictions() {
        compute(CoinsBackup.instance.getCoins(Players.instance.getCurrPlayer(), CoinTypes.eligibleCoinsBackup), LudoUtils.getAll(Outcomes.instance.getAllOutcomes(), OutcomeTypes.active));
    }

    public static void compute(List<CoinBackup> coins, List<Outcome> allOutcomes) {
        List<List<Outcome>> outcomePermutations = AIUtil.findAllOutcomePermutations(allOutcomes);

        // Enemy coins are the moving coins of every other player, fetched once and shared by all
        // simulations.
        List<CoinBackup> enemyCoins = CoinsBackup.instance.getOtherPlayersCoins(Players.instance.getCurrPlayer(), CoinTypes.movingBackup);
        for (CoinBackup coin : coins) {
            for (List<Outcome> outcomes : outcomePermutations) {
                try{
                    // A copy of the coin is taken before each try; if the simulation throws, it is
                    // run again on that copy.
                    backup = new CoinBackup(coin);
                    moveSingleCoinAndCheck(coin, outcomes, enemyCoins);
                }catch (Exception e){
                    moveSingleCoinAndCheck(backup, outcomes, enemyCoins);
                }

            }
        }
    }

    static CoinBackup backup;
    /**
     * Skips won coins, unopened coins whose run does not start with a six, and moving or
     * home-column coins whose run total exceeds the cells left to win; with 4 cells left, the run
     * [6] is skipped.
     */
    private static void moveSingleCoinAndCheck(CoinBackup coin, List<Outcome> outcomes, List<CoinBackup> enemyCoins) {
        if (coin.isWin()) {
            return;
        }

        if (coin.isYetToOpen() && !outcomes.get(0).isSix()) {
            return;
        }

        if ((coin.isEnteredHome() || coin.isMoving()) && LudoUtils.outcomesSum(outcomes) > coin.getRemainingCellsToWin()) {
            return;
        }

        // Captures the live coin's state before the move so the handlers can compare it with the
        // moved state.
        preMove.updateFrom(Coins.instance.getCoin(coin.getId()));

        for (Outcome outcome : outcomes) {
            coin.move(outcome.getOutcomeValue());
        }

        PredictionHandlers.Helper.runHandlers(preMove, coin, outcomes, enemyCoins);

        // Restores the simulated coin from the live coin so the next run starts from the real
        // position.
        coin.updateFrom(Coins.instance.getCoin(coin.getId()));//revert
    }
}
