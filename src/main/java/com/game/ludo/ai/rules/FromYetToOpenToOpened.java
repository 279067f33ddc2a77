package com.game.ludo.ai.rules;

import com.game.common.domain.Outcome;
import com.game.ludo.ai.CoinBackup;

import java.util.List;

public class FromYetToOpenToOpened extends AbstractPredictionHandler implements PredictionHandler {

    @Override
    public void invoke(CoinBackup curr, CoinBackup other, List<Outcome> outcomes, List<CoinBackup> coins) {
        find(curr,other,outcomes);
    }


    /**
     * This records opening a coin. curr is the pre-move state and other the post-move one, and the
     * prediction is keyed by other.
     */
    public void find(CoinBackup curr, CoinBackup other, List<Outcome> outcomes)
    {
        //The coin was yet to open before the move and is moving after it.
        if (curr.isYetToOpen())
        {
            if (other.isMoving())
                addPrediction(other,outcomes);
        }
    }
}
