/*
 * Picks one move for the current turn by letting AIUtil fill the prediction handlers and then
 * ranking what the handlers offer. findBestMove first stores its coin and outcome filters. It then
 * calls reset, which clears the last result, the handlers and the backup coins, and runs the
 * AIUtil computation that matches the filters given. getTopPrediction asks a fixed ladder of rules
 * for at most one candidate each and tags each candidate with that rule's priority. The candidate
 * with the lowest number wins. The no-argument findBestMove reruns with the filters stored by the
 * previous call, and all of this state lives in the shared singleton instance.
 */
package com.game.ludo.ai;

import com.game.common.domain.Outcome;
import com.game.common.util.LoggingUtil;
import com.game.ludo.ai.rules.PredictionHandler;
import com.game.ludo.ai.rules.PredictionHandlers;
import com.game.ludo.domain.Coin;
import com.game.ludo.domain.Coins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AutoPlayer {
    /**
     * Shared singleton, so every caller reads and replaces the same prediction and candidate list.
     */
    public static final AutoPlayer instance = new AutoPlayer();
    /**
     * Filters of the last findBestMove call, kept so findBestMove() can repeat that search.
     */
    CoinBackup coin;
    Outcome outcome;
    private Prediction prediction;
    /**
     * Every ranked candidate from the last getTopPrediction call, in priority order, emptied by
     * reset.
     */
    List<Prediction> allPredictions = new ArrayList<>();

    public boolean hasPrediction() {
        return prediction != null;
    }

    public Prediction getPrediction() {
        return prediction;
    }

    public void reset() {
        prediction = null;
        allPredictions.clear();
        // Handlers are emptied before AIUtil refills them, so candidates from an earlier search
        // cannot leak into this one.
        PredictionHandlers.Helper.resetHandlers();
        // Brings each backup back to its live coin's cell, state and track, so earlier changes to
        // backups do not carry into this search.
        CoinsBackup.instance.resetCoins();
    }

    public Prediction findPrediction() {
        findBestMove(null, null);
        return prediction;
    }

    public Prediction findPrediction(Coin coin) {
        // The live coin is mapped to its backup by id; if that id is missing from the pool the
        // lookup gives null, and the search runs as if no coin filter had been given.
        findBestMove(CoinsBackup.instance.getCoin(coin.getId()), null);
        return prediction;
    }

    public Prediction findPrediction(Outcome outcome) {
        findBestMove(null, outcome);
        return prediction;
    }

    public void findBestMove(CoinBackup coin, Outcome outcome) {
        this.coin = coin;
        this.outcome = outcome;
        // reset runs after the filters are stored; it does not touch coin or outcome, so they
        // survive it.
        reset();
        if (coin == null && outcome == null) {
            AIUtil.computePredictions();
        } else if (coin == null) {
            AIUtil.computePredictions(outcome);
        } else if (outcome == null) {
            AIUtil.computePredictions(coin);
        }
        Prediction topPrediction = getTopPrediction();
        if (topPrediction != null) {
            // The copy has its own priority field but shares self, opponent and the same outcomes
            // list with the ranked candidate.
            prediction = topPrediction.copy();
        } else {
            prediction = null;
        }
    }

    public void findBestMove() {
        findBestMove(coin, outcome);
    }

    /**
     * Lower priority numbers win, and several rules share a number: both at-risk rules use 1 and
     * both plain strike/win rules use 2. Collections.sort is stable, so ties keep insertion order.
     * For example, an at-risk strike and an at-risk out-to-win both at 1 come out with the strike
     * first.
     */
    private Prediction getTopPrediction() {
        List<Prediction> predictions = new ArrayList<>();
        //strike opponent's coin with a coin that is at risk
        //move an at-risk coin from out to win
        collectPredictions(predictions, fromAtRiskToAnotherState(PredictionHandlers.STRIKE_OPPONENT_COIN, 1));
        collectPredictions(predictions, fromAtRiskToAnotherState(PredictionHandlers.FROM_OUT_TO_WIN, 1));

        //strike opponent's coin
        collectPredictions(predictions, moveToAnotherState(PredictionHandlers.STRIKE_OPPONENT_COIN, 2));
        //Move coin from Out to Win
        collectPredictions(predictions, moveToAnotherState(PredictionHandlers.FROM_OUT_TO_WIN, 2));
        //Yet to open to opened
        collectPredictions(predictions, moveToAnotherState(PredictionHandlers.FROM_YET_TO_OPEN_TO_OPENED, 5));
        //Entered Home to Win
        collectPredictions(predictions, moveToAnotherState(PredictionHandlers.FROM_ENTERED_HOME_TO_WIN, 6));
        //At risk coin from Out to Entered Home
        collectPredictions(predictions, fromAtRiskToAnotherState(PredictionHandlers.FROM_OUT_TO_ENTERED_HOME, 7));
        //At risk coin to Reached Station
        collectPredictions(predictions, fromAtRiskToAnotherState(PredictionHandlers.REACHED_STATION, 8));
        // From At Risk to No risk
        collectPredictions(predictions, fromAtRiskToNoRisk(9));
        // Move a coin that is at risk
        collectPredictions(predictions, moveToAnotherState(PredictionHandlers.AT_RISK_PRE_MOVE_POSITION, 10));
        //Move Follow Opponent Coin To Another no risk position
        collectPredictions(predictions, toAnotherNoRiskPosition(PredictionHandlers.FOLLOW_OPPONENT_COIN, 11));
        //Move any coin to another no risk position
        collectPredictions(predictions, toAnotherNoRiskPosition(PredictionHandlers.MOVE_ANY_COIN, 12));
        //Move any coin to a no risk position
        collectPredictions(predictions, moveToAnotherState(PredictionHandlers.NO_RISK_POST_MOVE_POSITION, 13));
        //Follow Opponent Coin
        collectPredictions(predictions, moveToAnotherState(PredictionHandlers.FOLLOW_OPPONENT_COIN, 14));
        //Move any coin
        collectPredictions(predictions, moveToAnotherState(PredictionHandlers.MOVE_ANY_COIN, 15));

        // compareByPriority sorts ascending, so priority 1 lands at index 0 and 15 at the end.
        Collections.sort(predictions, Comparision.compareByPriority);
        LoggingUtil.log("====================================");
        for (Prediction prediction : predictions) {
            LoggingUtil.log(prediction);
        }

        if (predictions.size() == 0) {
            // When no rule produced a candidate, the board's publish value is logged instead of a
            // ranking.
            LoggingUtil.log(Coins.instance.getPublishValue());
        }
        allPredictions.addAll(predictions);
        // A null result here makes findBestMove clear prediction rather than copy.
        return predictions.isEmpty() ? null : predictions.get(0);
    }

    public List<Prediction> getAllPredictions() {
        return allPredictions;
    }

    private void collectPredictions(List<Prediction> predictions, Prediction p) {
        if (p != null) {
            predictions.add(p);
        }
    }

    /**
     * A coin must be both at risk now and free of risk after the move; the candidates are then
     * drawn from the at-risk handler.
     */
    private Prediction fromAtRiskToNoRisk(int priority) {
        return sortForCoins(AIUtil.getIntersectionXandY(PredictionHandlers.AT_RISK_PRE_MOVE_POSITION, PredictionHandlers.NO_RISK_POST_MOVE_POSITION), PredictionHandlers.AT_RISK_PRE_MOVE_POSITION, priority);
    }

    private Prediction toAnotherNoRiskPosition(PredictionHandler handler, int priority) {
        // Combines the coins matched by the given handler with no-risk post-move positions, and
        // takes candidates from that handler.
        return sortForCoins(AIUtil.matchCoinAndPredictions(handler, PredictionHandlers.NO_RISK_POST_MOVE_POSITION), handler, priority);
    }

    private Prediction getCoinThatCanMoveWithoutTakingRisk(PredictionHandler handler, int priority) {
        return sortForCoins(AIUtil.getIntersectionXbutnotY(handler, PredictionHandlers.AT_RISK_POST_MOVE_HANDLER), handler, priority);
    }

    public Prediction moveToAnotherState(PredictionHandler handler, int priority) {
        // The handler applies its own six-then-count-then-value choice; only the priority is added
        // here.
        Prediction p = handler.getPredictionFilteredBySixThenCountThenValue();
        if (p != null) {
            p.setPriority(priority);
        }
        return p;
    }

    public Prediction fromAtRiskToAnotherState(PredictionHandler handler, int priority) {
        // Intersects the at-risk coins with the coins the given rule found, then ranks that rule's
        // predictions for them.
        return sortForCoins(AIUtil.getIntersectionXandY(PredictionHandlers.AT_RISK_PRE_MOVE_POSITION, handler), handler, priority);
    }

    /**
     * A null or empty coin list yields null. For a non-empty list the handler must return at least
     * one prediction, or get(0) throws.
     */
    private Prediction sortForCoins(List<CoinBackup> coins, PredictionHandler handler, int priority) {
        Prediction prediction = null;
        if (coins != null && coins.size() > 0) {
            List<Prediction> predictions = handler.getPredictionsForCoins(coins);
            // outcomesCostComparator sorts by descending cost, so for costs 2, 6 and 1 the cost-6
            // prediction is chosen.
            Collections.sort(predictions, Comparision.outcomesCostComparator);
            // Setting the priority on a copy leaves the handler's own prediction unchanged.
            prediction = predictions.get(0).copy();
            prediction.setPriority(priority);
        }
        return prediction;
    }

}
