/*
 * Records a move when the coin was moving on the track before it and has entered home after it.
 */
package com.game.ludo.ai.rules;

import com.game.common.domain.Outcome;
import com.game.ludo.ai.CoinBackup;

import java.util.List;

public class FromOutToEnteredHome extends AbstractPredictionHandler implements PredictionHandler
{

    @Override
    public void invoke(CoinBackup curr, CoinBackup other, List<Outcome> outcomes, List<CoinBackup> coins) {
        find(curr,other,outcomes);
    }

    public void find(CoinBackup curr, CoinBackup other, List<Outcome> outcomes)
    {
        //Regular move that makes the coin enter home.
        if (curr.isMoving())
        {
            // Stored under the post-move state, with no related coin.
            if (other.isEnteredHome())
                addPrediction(other,outcomes);
        }
    }
}
