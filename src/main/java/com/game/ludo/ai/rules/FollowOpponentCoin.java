/*
 * Flags moves that leave the moved coin behind a hostile coin and within striking range. The
 * post-move state is recorded once for each hostile coin in range.
 */
package com.game.ludo.ai.rules;

import com.game.common.domain.Outcome;
import com.game.ludo.ai.CoinBackup;
import com.game.ludo.domain.LudoConstants;
import com.game.ludo.util.LudoUtils;

import java.util.List;

public class FollowOpponentCoin extends AbstractPredictionHandler implements PredictionHandler {

    @Override
    public void invoke(CoinBackup curr, CoinBackup other, List<Outcome> outcomes, List<CoinBackup> coins) {
        find(other, outcomes, coins);
    }


    /**
     * Receives the post-move state from invoke, despite the parameter name.
     */
    public void find(CoinBackup curr, List<Outcome> outcomes, List<CoinBackup> coins) {

        //Moving the current coin behind a hostile coin, within a 6-distance, so that it can strike that coin

        if (!curr.isYetToOpen() && !curr.isEnteredHome() && !curr.isWin())
        {
            for (CoinBackup coin : coins) {


                // The moved coin is the first argument here, the reverse of the at-risk rules, and
                // its own remaining main-track cells bound the reach.
                int distanceBetweenCoins = LudoUtils.distanceBetweenCoins(curr, coin);
                if (distanceBetweenCoins<curr.getRemainingMainTrackCells())
                    if (distanceBetweenCoins < LudoConstants.RISK_DISTANCE) {
                        addPrediction(curr, coin, outcomes);
                    }
            }


        }
    }
}
