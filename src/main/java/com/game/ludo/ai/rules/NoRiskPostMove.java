/*
 * Records a move only when, after the move, no hostile coin is close enough behind the coin to
 * strike it.
 */
package com.game.ludo.ai.rules;

import com.game.common.domain.Outcome;
import com.game.ludo.ai.CoinBackup;
import com.game.ludo.domain.LudoConstants;
import com.game.ludo.util.LudoUtils;

import java.util.List;

public class NoRiskPostMove extends AbstractPredictionHandler implements PredictionHandler{

    /**
     * The first hostile coin in range returns early and nothing is recorded. An empty coins list
     * always leads to a recording. There is no check on the coin's state or on striking rules for
     * the cell.
     */
    public void find(CoinBackup other, List<Outcome> outcomes, List<CoinBackup> coins) {
        //Predict only if no hostile coin is within a 6-distance behind the coin after the move.
        for (CoinBackup coin : coins)
        {
            int distanceBetweenCoins = LudoUtils.distanceBetweenCoins(coin, other);
            if (distanceBetweenCoins<coin.getRemainingMainTrackCells())
                if (distanceBetweenCoins<LudoConstants.RISK_DISTANCE)
                    return;
        }
        addPrediction(other,outcomes);
    }


    @Override
    public void invoke(CoinBackup curr, CoinBackup other, List<Outcome> outcomes, List<CoinBackup> coins) {
        find(other,outcomes,coins);
    }
}
