/*
 * Collects and ranks the predictions produced by the rule handlers. Each addPrediction call builds
 * a Prediction from a coin state, an optional related coin and the outcomes, then stores it in
 * both a flat list and a per-coin list. The selection method sorts the flat list, while the map
 * serves lookups by coin. Both collections keep growing until reset clears them, so without reset,
 * predictions from earlier calls stay in play.
 */
package com.game.ludo.ai.rules;

import com.game.common.domain.Outcome;
import com.game.ludo.ai.CoinBackup;
import com.game.ludo.ai.Comparision;
import com.game.ludo.ai.Prediction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractPredictionHandler implements PredictionHandler {
    private List<Prediction> predictionsList = new ArrayList<>();
    /**
     * Keyed by the first coin passed to addPrediction; keys match through CoinBackup's equals and
     * hashCode.
     */
    private Map<CoinBackup,List<Prediction>> predictionsMap = new HashMap<>();

    public void addPrediction(CoinBackup curr, CoinBackup other, List<Outcome> outcomes)
    {
        Prediction prediction = new Prediction(curr,other,outcomes);
        predictionsList.add(prediction);
        // Creates the per-coin list on first use, so a coin recorded twice shares one list holding
        // both predictions.
        if (predictionsMap.get(curr) == null)
            predictionsMap.put(curr,new ArrayList<>());
        predictionsMap.get(curr).add(prediction);
    }
    public void addPrediction(CoinBackup curr, List<Outcome> outcomes)
    {
        addPrediction(curr,null,outcomes);
    }

    @Override
    public Map<CoinBackup, List<Prediction>> getPredictionsMap() {
        return predictionsMap;
    }

    @Override
    public List<Prediction> getPredictionsForCoins(List<CoinBackup> coins) {
        List<Prediction> predictions = new ArrayList<>();
        for (CoinBackup coin : coins)
        {
            // A coin with no recorded prediction makes get return null, and addAll then throws
            // NullPointerException, so every coin passed must already be a key.
            predictions.addAll(predictionsMap.get(coin));
        }
        return predictions;
    }

    @Override
    public Prediction getPredictionFilteredBySixThenCountThenValue() {
        return getPredictionWithLeastOutComesCount(Comparision.compareBySixThenCountThenValue);
    }

    /**
     * Sorts the shared list in place, which changes its order for later callers. It returns the
     * first sorted entry that needs no six, or null when the list is empty.
     */
    private Prediction getPredictionWithLeastOutComesCount(Comparator<Prediction> comparator) {
        if (predictionsList.size()>0) {
            Collections.sort(predictionsList,comparator);
            // Prefer the first prediction that does not need a six
            for (int i = 0; i < predictionsList.size(); i++)
                if (!predictionsList.get(i).hasSix())
                    return predictionsList.get(i);
            // Reached only when every prediction needs a six, so the best-sorted one is taken.
            return predictionsList.get(0);
        }
        return null;
    }

    @Override
    public void reset()
    {
        predictionsList.clear();
        predictionsMap.clear();
    }
}
