/*
 * Records a move whose destination cell holds a hostile coin and allows striking. The move is
 * paired with the coin that would be struck.
 */
package com.game.ludo.ai.rules;

import com.game.common.domain.Cell;
import com.game.common.domain.Outcome;
import com.game.ludo.ai.CoinBackup;

import java.util.List;

public class StrikeOpponentCoin extends AbstractPredictionHandler implements PredictionHandler {

    @Override
    public void invoke(CoinBackup curr, CoinBackup other, List<Outcome> outcomes, List<CoinBackup> coins) {
        find(other,outcomes,coins);
    }

    public void find(CoinBackup other, List<Outcome> outcomes, List<CoinBackup> coins) {
        Cell currCell = other.getCurrCell();

        if (currCell.isStrikingAllowed())
        {
            for (CoinBackup coin : coins)
            {
                // Cells are matched by id with equals, not by reference.
                if (currCell.getId().equals(coin.getCurrCell().getId()))
                {
                    addPrediction(other,coin,outcomes);
                    // Stops at the first match, so even when several hostile coins share the cell,
                    // at most one prediction is made per move.
                    break;
                }
            }
        }
    }
}
