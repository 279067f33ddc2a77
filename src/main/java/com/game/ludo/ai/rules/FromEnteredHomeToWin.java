package com.game.ludo.ai.rules;

import com.game.common.domain.Outcome;
import com.game.ludo.ai.CoinBackup;

import java.util.List;

public class FromEnteredHomeToWin extends AbstractPredictionHandler implements PredictionHandler
{

    /**
     * curr is the state before the move and other the state after it. This records the post-move
     * coin when a coin already in home reaches the win.
     */
    public void find(CoinBackup curr, CoinBackup other, List<Outcome> outcomes)
    {
        //The coin had entered home before the move and has won after it.
        if (curr.isEnteredHome() && other.isWin())
            addPrediction(other, outcomes);
    }


    @Override
    public void invoke(CoinBackup curr, CoinBackup other, List<Outcome> outcomes, List<CoinBackup> coins) {
        find(curr,other,outcomes);
    }
}
