/*
 * Records each move as a coin id, cell id and outcome value triple, and replays the list by
 * putting the coin on the recorded cell and calling Coin.move, with its usual per-cell pause and
 * repaints.
 */
package com.game.ludo.domain;

import com.game.common.domain.Outcome;
import com.game.common.enums.OutcomeValue;
import com.game.ludo.track.Tracks;
import com.game.ludo.ui.LudoGraphics;

public class LudoMoves {

    public static final LudoMoves instance = new LudoMoves();
    StringBuffer moves = new StringBuffer();

    public void reset() {
        moves = new StringBuffer();
    }

    public void addMove(Coin coin, Outcome outcome) {
        moves.append(coin.getId() + "," + coin.getCurrCell().getId() + "," + outcome.getOutcomeValue().value + ",");
    }

    public String getPublishValue() {
        return moves.toString();
    }

    public void restoreFromPublishValue(String publishValue) {
        if (publishValue == null || publishValue.isEmpty()) return;
        String[] moveInfos = publishValue.split(",");
        // Steps by three; a coin that is not on the recorded cell is placed there first, so the
        // replayed move starts from the cell the coin was on when the move was recorded.
        for (int i = 0; i < moveInfos.length; i += 3) {
            String coinId = moveInfos[i];
            String cellId = moveInfos[i + 1];
            Coin coin = Coins.instance.getCoin(coinId);
            if (!coin.getCurrCell().getId().equals(cellId)) {
                coin.setCurrCell(Tracks.instance.getCell(cellId));
                LudoGraphics.instance.paintFullScreen();
            }
            coin.move(OutcomeValue.getOutcomeValue(moveInfos[i + 2]));
        }
    }
}
