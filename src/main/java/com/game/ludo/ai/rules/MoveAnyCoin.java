/*
 * Records every move it is given, under the post-move state. This gives a fallback candidate even
 * when no other rule matches.
 */
package com.game.ludo.ai.rules;

import com.game.common.domain.Outcome;
import com.game.ludo.ai.CoinBackup;

import java.util.List;

public class MoveAnyCoin extends AbstractPredictionHandler implements PredictionHandler {

    @Override
    public void invoke(CoinBackup curr, CoinBackup other, List<Outcome> outcomes, List<CoinBackup> coins) {
        find(other, outcomes);
    }

    public void find(CoinBackup curr, List<Outcome> outcomes) {
        //add outcomes for possible moves for a coin
        addPrediction(curr, outcomes);
    }

}
