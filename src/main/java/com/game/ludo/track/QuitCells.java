/*
 * Holds one cell per coin for coins that have quit, each placed at the centre of the matching
 * yet-to-open cell. The count comes from GlobalData when init runs, and yetToOpenCells must
 * provide at least that many cells. getNextCell hands out the first free slot in index order.
 */
package com.game.ludo.track;

import android.graphics.Canvas;

import com.game.common.domain.Cell;
import com.game.common.domain.GameBase;
import com.game.common.domain.GlobalData;
import com.game.common.enums.CoinState;
import com.game.common.enums.PlayerPosition;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;

import java.util.concurrent.atomic.AtomicInteger;

public class QuitCells extends GameBase implements Track {
    public int id;
    Cell[] quitCells;

    public void init(AtomicInteger atomicInteger, PlayerPosition playerPosition, YetToOpenCells yetToOpenCells) {

        float dCoin = dimension.getValue(ComponentType.D_COIN);
        int coinCount = GlobalData.getInstance().getCoinCount();
        id = playerPosition.index + 1;
        // The array is sized here, so getCell and draw need init to have run first.
        quitCells = new Cell[coinCount];

        for (int i = 0; i < coinCount; i++) {
            quitCells[i] = new Cell(String.valueOf(atomicInteger.getAndIncrement()), i, CoinState.QUIT);
            quitCells[i].init(yetToOpenCells.getCell(i).xCen, yetToOpenCells.getCell(i).yCen, dCoin, R.drawable.setting_button);
        }
    }

    @Override
    public Cell getCell(int cellNumber) {
        return quitCells[cellNumber];
    }

    @Override
    public Cell[] getAllCells() {
        return quitCells;
    }

    public Cell getNextCell() {
        // Returns the lowest-index unoccupied cell, or null when every cell is occupied.
        for (Cell cell : quitCells) {
            if (!cell.isOccupied())
                return cell;
        }
        return null;
    }


    @Override
    public void draw(Canvas canvas) {
        for (Cell c : quitCells) {
            c.draw(canvas);
        }
    }

}
