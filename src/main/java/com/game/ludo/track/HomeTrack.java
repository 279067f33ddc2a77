/*
 * Builds one player's six home-column cells and places each one between a pair of main-track
 * cells. Cell ids are taken from the shared counter. Cells 0–4 get state ENTERED_HOME and cell 5
 * gets WIN. init needs the main track's cell centres already computed, since initHomeTrack reads
 * them.
 */
package com.game.ludo.track;

import android.graphics.Canvas;

import com.game.common.domain.Cell;
import com.game.common.domain.GameBase;
import com.game.common.enums.CoinState;
import com.game.common.enums.PlayerPosition;
import com.game.common.util.LudoException;
import com.game.ludo.domain.LudoConstants;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;

import java.util.concurrent.atomic.AtomicInteger;

public class HomeTrack extends GameBase implements Track {
    public int id;

    /**
     * init fills indices 0 to 5 explicitly, matching the six-cell limit that getCell reports.
     */
    Cell[] homeTrack = new Cell[LudoConstants.HOME_CELL_COUNT];

    public void init(AtomicInteger atomicInteger, PlayerPosition playerPosition, MainTrack mainTrack) {
        // Ids are player index plus one.
        id = playerPosition.index+1;

        for (int i = 0; i < 5; i++)
            homeTrack[i] = new Cell(String.valueOf(atomicInteger.getAndIncrement()), i, CoinState.ENTERED_HOME);

        homeTrack[5] = new Cell(String.valueOf(atomicInteger.getAndIncrement()), 5, CoinState.WIN);
        initHomeTrack(playerPosition, mainTrack.getAllCells());
    }


    public void initHomeTrack(PlayerPosition playerPosition, Cell[] mainTrack) {
        int start;
        int end;
        start = playerPosition.index * 13;
        // end starts four cells behind start, wrapped around the main track. For index 1: start =
        // 13 and end = 9, so home cell 0 lies midway between main cells 13 and 9, and cell 1
        // between 14 and 8.
        end = (start - 4) >= 0 ? (start - 4) : LudoConstants.MAIN_CELL_COUNT + (start - 4);

        float sideCell = dimension.getValue(ComponentType.SIDE_CELL);

        // each home cell lies midway between a pair of main-track cells
        for (int i = 0; i < LudoConstants.HOME_CELL_COUNT; i++) {
            Cell startCell = mainTrack[start];
            Cell endCell = mainTrack[end];
            homeTrack[i].init((startCell.xCen+endCell.xCen)/2, (startCell.yCen+endCell.yCen)/2, sideCell, R.drawable.setting_button);
            start++;
            end--;
        }
    }

    @Override
    public Cell getCell(int cellNumber) {
        // Only the upper bound is checked here; a negative number fails on the array access.
        if (cellNumber >= LudoConstants.HOME_CELL_COUNT)
            throw new LudoException("index:" + cellNumber + " >= 6");
        return homeTrack[cellNumber];
    }

    @Override
    public Cell[] getAllCells() {
        return homeTrack;
    }

    @Override
    public void draw(Canvas canvas) {
        for (Cell cell : homeTrack) {
            cell.draw(canvas);
        }
    }

}
