/*
 * A stand-alone mirror of a game Coin whose cell, state and track can be advanced without changing
 * the live coin. move opens a yet-to-open coin on a six by placing it at startIndex on the main
 * track; otherwise it steps one cell at a time. On the main track the index wraps around, and at
 * turnToHomeTrackIndex the coin switches to its player's home track. Reaching the last home cell
 * sets WIN. updateFrom copies the live coin's changing fields back in, while the copy constructor
 * snapshots a backup and shares its Cell, Track and Player references.
 */
package com.game.ludo.ai;

import com.game.common.domain.Cell;
import com.game.common.domain.GameEntity;
import com.game.common.domain.Player;
import com.game.common.enums.CoinState;
import com.game.common.enums.OutcomeValue;
import com.game.common.util.LoggingUtil;
import com.game.common.util.LudoException;
import com.game.ludo.domain.Coin;
import com.game.ludo.domain.LudoConstants;
import com.game.ludo.track.Track;
import com.game.ludo.track.Tracks;

public class CoinBackup extends GameEntity {

    private Track currTrack;
    private CoinState coinState = CoinState.YET_TO_OPEN;
    public final int startIndex;
    public final int turnToHomeTrackIndex;
    private final Cell yetToOpenCell;
    private Cell currCell;
    private final Player player;
    private boolean eligible;

    /**
     * Placeholder backup with -1 indices, a blank cell and no player.
     */
    public CoinBackup() {
        this.startIndex = -1;
        this.turnToHomeTrackIndex = -1;
        this.yetToOpenCell = new Cell("", 0, null);
        this.currCell = yetToOpenCell;
        this.player = null;
    }

    public CoinBackup(CoinBackup coin) {
        super(coin.getId());
        this.startIndex = coin.startIndex;
        this.turnToHomeTrackIndex = coin.turnToHomeTrackIndex;
        this.yetToOpenCell = coin.yetToOpenCell;
        this.player = coin.player;
        this.currCell = coin.currCell;
        this.eligible = coin.eligible;
        this.coinState = coin.coinState;
        this.currTrack = coin.currTrack;

    }

    public CoinBackup(Coin coin) {
        super(coin.getId());
        startIndex = coin.startIndex;
        turnToHomeTrackIndex = coin.turnForHomeIndex;
        this.yetToOpenCell = coin.getYetToOpenCell();
        this.player = coin.getPlayer();
        updateFrom(coin);
    }

    public void move(OutcomeValue outcomeValue) {
        if (outcomeValue == null) {
            LoggingUtil.log(this.getClass().getName(), "debug");
            LoggingUtil.log("outcomeValue == null");
        }
        // A six opens only a yet-to-open coin; a six for a coin already on the board is simply six
        // steps.
        if (outcomeValue.isSix() && isYetToOpen()) {
            openCoin();
        } else {
            moveCoin(outcomeValue.value);
        }
    }

    private void openCoin() {
        currTrack = Tracks.instance.getMainTrack();
        updateCoinState(CoinState.MOVING);
        moveCoinToCell(startIndex);
    }

    public void moveCoin(int outcomeValue) {
        // On the home track the index only grows and never wraps.
        if (isEnteredHome()) {
            if (outcomeValue > getRemainingCellsToWin()) {
                LoggingUtil.log("invalid case");
            }
            int cellIndex = currCell.cellIndex;
            for (int i = 0; i < outcomeValue; i++) {
                ++cellIndex;
                moveCoinToCell(cellIndex);
            }
            if (getRemainingCellsToWin() == 0) {
                updateCoinState(CoinState.WIN);
            }
            return;
        }

        // Example with turn index 50, cell 48 and value 5: 48 goes to 49, then to 50. At the third
        // step the index equals the turn index, so switchToHomeTrack(3) takes the last three steps
        // on the home track.
        int cellIndex = currCell.cellIndex;
        for (int i = 0; i < outcomeValue; i++) {
            if (cellIndex == turnToHomeTrackIndex) {
                switchToHomeTrack(outcomeValue - i);
                return;
            } else {
                ++cellIndex;
                // Wraps past the last main cell, so with 52 cells index 51 moves to 0.
                cellIndex %= LudoConstants.MAIN_CELL_COUNT;
                moveCoinToCell(cellIndex);
            }
        }

        if (cellIndex > LudoConstants.MAIN_CELL_COUNT) {
            throw new LudoException("cellId > TOTAL_CELLS");
        }

        // Re-reads the final cell from the current track. With a value of 0 this just reloads the
        // current cell.
        currCell = currTrack.getCell(cellIndex);
    }

    private void switchToHomeTrack(int value) {
        currTrack = Tracks.instance.getHomeTrack(player);
        updateCoinState(CoinState.ENTERED_HOME);
        // Home cells start at index 0, so value steps leave the coin at home index value-1.
        for (int cellIndex = 0; cellIndex < value; cellIndex++) {
            moveCoinToCell(cellIndex);
        }
        if (getRemainingCellsToWin() == 0) {
            updateCoinState(CoinState.WIN);
        }
    }

    public void updateCoinState(CoinState coinState) {
        this.coinState = coinState;
    }

    private void moveCoinToCell(int cellIndex) {
        currCell = currTrack.getCell(cellIndex);
    }

    public Cell getCurrCell() {
        return currCell;
    }

    public boolean isYetToOpen() {
        return coinState == CoinState.YET_TO_OPEN;
    }

    public boolean isMoving() {
        return coinState == CoinState.MOVING;
    }

    public boolean isEnteredHome() {
        return coinState == CoinState.ENTERED_HOME;
    }

    public boolean isWin() {
        return coinState == CoinState.WIN;
    }

    public boolean isEligible() {
        return eligible;
    }

    public CoinState getCoinState() {
        return coinState;
    }

    /**
     * A moving coin needs its main-track distance plus the full home track. Any other state uses
     * the home-index formula, which gives -1 unless the coin has entered home.
     */
    public int getRemainingCellsToWin() {
        if (isMoving()) {
            return getRemainingMainTrackCells() + LudoConstants.HOME_CELL_COUNT;
        } else {
            if (currCell == null) {
                throw new LudoException("currCell == null");
            }
            return getRemainingCellsToWin(currCell.cellIndex);
        }
    }

    public int getRemainingCellsToWin(int cellIndex) {
        if (!isEnteredHome()) return -1;
        // The last home cell, index HOME_CELL_COUNT-1, gives 0, which is what triggers WIN.
        return LudoConstants.HOME_CELL_COUNT - (cellIndex + 1);
    }

    /**
     * This is the forward distance to the turn index. With turn 50 and cell 10 it is 40; with turn
     * 11 and cell 13 the wrap gives -2 + 52 = 50.
     */
    public int getRemainingMainTrackCells() {
        // A coin on the home track has no main-track cells left.
        if (isEnteredHome()) {
            return 0;
        }
        if (turnToHomeTrackIndex >= currCell.cellIndex) {
            return turnToHomeTrackIndex - currCell.cellIndex;
        } else {
            return (turnToHomeTrackIndex - currCell.cellIndex) + LudoConstants.MAIN_CELL_COUNT;
        }
    }

    /**
     * Only the fields that change during play are copied; id, indices, player and yet-to-open cell
     * keep the values set at construction.
     */
    public void updateFrom(Coin coin) {
        currCell = coin.getCurrCell();
        eligible = coin.isEligible();
        coinState = coin.getCoinState();
        currTrack = coin.getCurrTrack();
    }
}
