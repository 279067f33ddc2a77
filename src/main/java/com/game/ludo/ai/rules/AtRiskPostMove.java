package com.game.ludo.ai.rules;

import com.game.common.domain.Outcome;
import com.game.ludo.ai.CoinBackup;
import com.game.ludo.domain.LudoConstants;
import com.game.ludo.util.LudoUtils;

import java.util.List;

/**
 * Records the moved coin as at risk from each hostile coin close enough behind its new cell.
 */
public class AtRiskPostMove extends AbstractPredictionHandler implements PredictionHandler {

    @Override
    public void invoke(CoinBackup curr, CoinBackup other, List<Outcome> outcomes, List<CoinBackup> coins) {
        find(other,outcomes,coins);
    }

    public void find(CoinBackup other, List<Outcome> outcomes, List<CoinBackup> coins) {
        //If we move to a cell which is within a 6-distance of any hostile coins, which can move before us, so our coin is at risk of being struck.
        if (other.isMoving() && other.getCurrCell().isStrikingAllowed())
        {
            for (CoinBackup coin : coins)
            {
                int distanceBetweenCoins = LudoUtils.distanceBetweenCoins(coin,other);
                // A hostile coin counts only if it can still cover the distance on the main track
                // and the distance is under 7. For example, 6 counts and 7 does not.
                if (distanceBetweenCoins<coin.getRemainingMainTrackCells())
                    if (distanceBetweenCoins<LudoConstants.RISK_DISTANCE)
                        addPrediction(other,coin,outcomes);
            }

        }
    }

}
