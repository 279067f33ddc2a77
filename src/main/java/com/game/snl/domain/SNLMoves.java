/*
 * Records each move as a coinId,cellId,outcome triple and replays the log: before each recorded
 * move the coin is put back on the recorded cell if it sits elsewhere, with a full repaint, and is
 * then moved by the recorded outcome.
 */
package com.game.snl.domain;

import com.game.common.domain.Outcome;
import com.game.common.enums.OutcomeValue;
import com.game.snl.track.SNLTracks;

public class SNLMoves {


    public static final SNLMoves instance = new SNLMoves();


    StringBuffer moves = new StringBuffer();

    public void reset(){
        moves = new StringBuffer();
    }
    public void addMove(SNLCoin coin, Outcome outcome) {
        // The cell recorded is whatever the coin occupies at the moment addMove is called.
        moves.append(
                coin.getId() + ","
                + coin.getCurrCell().getId() + ","
                + outcome.getOutcomeValue().value + ","
        );
    }
    public String getPublishValue() {
        return moves.toString();
    }
    public void restoreFromPublishValue(String publishValue) {
        if(publishValue == null || publishValue.isEmpty()){
            return;
        }
        String[] data = publishValue.split(",");
        // Entries are read three at a time, so replay needs coins already created by SNLCoins.init
        // under matching ids.
        for (int i = 0; i < data.length; i+=3) {
            String coinId = data[i];
            String cellId = data[i+1];
            SNLCoin coin = SNLCoins.instance.getCoin(coinId);
            if(!coin.getCurrCell().getId().equals(cellId)){
                coin.setCurrCell(SNLTracks.instance.getCell(cellId));
                SNLGraphics.instance.paintFullScreen();
            }
            coin.move(OutcomeValue.getOutcomeValue(data[i+2]));
        }
    }
}
