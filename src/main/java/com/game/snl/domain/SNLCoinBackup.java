/*
 * Holds a detached copy of one snakes-and-ladders coin's progress: its state, current cell, owning
 * player and the shared main track. copyFrom pulls state and cell from a live SNLCoin. move then
 * advances the copy, opening an unopened coin on a six or stepping it along the track and
 * resolving snakes and ladders through the track's own lookup.
 */
package com.game.snl.domain;

import android.graphics.Canvas;

import com.game.common.domain.Cell;
import com.game.common.domain.GameEntity;
import com.game.common.domain.Player;
import com.game.common.enums.CoinState;
import com.game.common.enums.OutcomeValue;
import com.game.common.util.LoggingUtil;
import com.game.snl.track.SNLMainTrack;
import com.game.snl.track.SNLTracks;

public class SNLCoinBackup extends GameEntity {

    /**
     * New copies start unopened, so the first six opens them rather than moving them.
     */
    private CoinState coinState = CoinState.YET_TO_OPEN;
    private Cell currCell;
    private Player player;
    private SNLMainTrack track;

    public SNLCoinBackup(){
        track = SNLTracks.instance.getMainTrack();
    }
    /**
     * Only the id and player are taken from the coin here; state and cell stay at their defaults
     * until copyFrom runs.
     */
    public SNLCoinBackup(SNLCoin coin){
        super(coin.getId());
        player = coin.getPlayer();
        this.track = SNLTracks.instance.getMainTrack();
    }


    public void move(OutcomeValue outcomeValue) {
        if(outcomeValue == null){
            LoggingUtil.log(this.getClass().getName(), "debug");
            LoggingUtil.log("outcomeValue == null");
        }

        // A six opens an unopened coin instead of moving it; any other roll, or a six on an
        // already open coin, moves by the roll's value.
        if(outcomeValue.isSix() && isYetToOpen()){
            openCoin();
        }else {
            moveCoin(outcomeValue.value);
        }
    }
    private void openCoin() {
        updateCoinState(CoinState.MOVING);
        currCell = track.getCell(0);
    }

    public void moveCoin(int stepsAlong) {

        // currCell must already be set, by openCoin, setCurrCell or copyFrom. Example: at index 95
        // a roll of 4 gives 99, which is placed and marked WIN; a roll of 5 gives 100, which fails
        // the bound and leaves the coin where it is.
        int index = currCell.cellIndex + stepsAlong;

        if(index < 100) {
            Cell dest = track.getCell(index);
            currCell = track.updateSnakesAndLadders(dest);
            // The win test uses the raw target index, not the cell returned after a snake or
            // ladder.
            if(index == 99){
                updateCoinState(CoinState.WIN);
            }
        }
    }

    private void updateCoinState(CoinState coinState) {
        this.coinState = coinState;
        isWin();
    }


    public Cell getCurrCell() {
        return currCell;
    }

    public void setCurrCell(Cell cell) {
        this.currCell = cell;

    }

    /**
     * Only the state changes; currCell keeps its last value.
     */
    public void returnToHome() {
        updateCoinState(CoinState.YET_TO_OPEN);
    }

    public boolean isYetToOpen() {
        return coinState == CoinState.YET_TO_OPEN;
    }

    public boolean isMoving() {
        return coinState == CoinState.MOVING;
    }


    public boolean isWin() {
        return coinState == CoinState.WIN;
    }


    public void draw(Canvas canvas) {

    }

    public Player getPlayer() {
        return player;
    }

    public CoinState getCoinState() {
        return coinState;
    }
    public void setCoinState(CoinState coinState) {
        this.coinState = coinState;
    }

    public void copyFrom(SNLCoin coin) {
        this.coinState = coin.getCoinState();
        this.currCell = coin.getCurrCell();
    }
}
