/*
 * Records a move whose destination cell is a station.
 */
package com.game.ludo.ai.rules;

import com.game.common.domain.Outcome;
import com.game.ludo.ai.CoinBackup;

import java.util.List;

public class ReachedStation extends AbstractPredictionHandler implements PredictionHandler {

    @Override
    public void invoke(CoinBackup curr,CoinBackup other,List<Outcome> outcomes, List<CoinBackup> coins) {
        find(other,outcomes);
    }

    public void find(CoinBackup other, List<Outcome> outcomes) {
        // Only the post-move cell is checked, so a coin that moves from one station to another
        // also counts.
        if (other.getCurrCell().isStation())
        {
            addPrediction(other,outcomes);
        }
    }
}
