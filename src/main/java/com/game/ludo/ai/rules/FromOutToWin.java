/*
 * Records a move when the coin was moving on the track before it and has reached the winning point
 * after it.
 */
package com.game.ludo.ai.rules;

import com.game.common.domain.Outcome;
import com.game.ludo.ai.CoinBackup;

import java.util.List;

public class FromOutToWin extends AbstractPredictionHandler implements PredictionHandler {

    @Override
    public void invoke(CoinBackup curr, CoinBackup other, List<Outcome> outcomes, List<CoinBackup> coins) {
        find(curr,other,outcomes);
    }

    public void find(CoinBackup curr, CoinBackup other, List<Outcome> outcomes)
    {
        //Moving coin reached winning point
        if (curr.isMoving())
        {
            // Stored under the post-move state, with no related coin.
            if (other.isWin())
                addPrediction(other,outcomes);
        }
    }
}
