/*
 * The contract shared by the rule handlers. invoke evaluates one move, given the before and after
 * states and the hostile coins, and the other methods read back, rank or clear what it stored.
 */
package com.game.ludo.ai.rules;

import com.game.common.domain.Outcome;
import com.game.ludo.ai.CoinBackup;
import com.game.ludo.ai.Prediction;

import java.util.List;
import java.util.Map;

public interface PredictionHandler {
    public void invoke(CoinBackup src,CoinBackup tgt,List<Outcome> outcomes, List<CoinBackup> coins);
    public Map<CoinBackup,List<Prediction>> getPredictionsMap();
    public List<Prediction> getPredictionsForCoins(List<CoinBackup> coins);
    Prediction getPredictionFilteredBySixThenCountThenValue();
    void reset();
}
