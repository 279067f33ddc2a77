/*
 * Flags moves of a coin that is exposed where it stands before moving. It records the post-move
 * state paired with each hostile coin close enough behind to strike.
 */
package com.game.ludo.ai.rules;

import com.game.common.domain.Outcome;
import com.game.ludo.ai.CoinBackup;
import com.game.ludo.domain.LudoConstants;
import com.game.ludo.util.LudoUtils;

import java.util.List;

public class AtRiskPreMove extends AbstractPredictionHandler implements PredictionHandler {

    @Override
    public void invoke(CoinBackup curr, CoinBackup other, List<Outcome> outcomes, List<CoinBackup> coins) {
        find(curr,other,outcomes,coins);
    }

    /**
     * The test uses curr, the pre-move state, but the prediction is stored under other, the
     * post-move state.
     */
    public void find(CoinBackup curr, CoinBackup other, List<Outcome> outcomes, List<CoinBackup> coins) {
        //If a hostile coin can strike the current coin where it stands, the current coin should be moved first.
        if(curr.isMoving() && curr.getCurrCell().isStrikingAllowed())
        {
            for (CoinBackup coin : coins)
            {
                int distanceBetweenCoins = LudoUtils.distanceBetweenCoins(coin,curr);
                // A hostile coin with only three main-track cells left cannot reach a coin four
                // cells away, so it is skipped even when that distance is under RISK_DISTANCE.
                if (distanceBetweenCoins<coin.getRemainingMainTrackCells())
                    if (distanceBetweenCoins<LudoConstants.RISK_DISTANCE)
                        addPrediction(other,coin,outcomes);
            }

        }
    }

}
