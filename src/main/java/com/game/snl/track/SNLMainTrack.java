/*
 * Builds the 100-cell board as a back-and-forth grid. Index 0 is at the bottom left, even rows run
 * left to right and odd rows right to left, and each row sits one cell size higher. It also maps
 * the cell at one end of each snake or ladder to the cell at its other end. updateSnakesAndLadders
 * uses this map to turn a landing cell into the cell where a coin finally rests. init must run
 * before any getter or draw, and it needs the inherited dimension values to be available.
 */
package com.game.snl.track;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.game.common.domain.Cell;
import com.game.common.enums.CoinState;
import com.game.ludo.repo.ComponentType;
import com.game.snl.domain.SNLBase;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SNLMainTrack extends SNLBase {

    final int TOTAL_CELLS = 100;

    /**
     * The array itself is handed out by getAllCells, so callers share these cells.
     */
    public final Cell[] mainTrack = new Cell[TOTAL_CELLS];

    /**
     * Keys are the Cell objects held in mainTrack, and each value is the cell where a coin ends
     * up.
     */
    HashMap<Cell, Cell> snakesLadders = new HashMap<>();


    /**
     * Ids come from the shared counter. With a counter starting at 0, as SNLTracks does, the cells
     * get ids "0" to "99" matching their indexes, and later users of the counter continue from
     * 100.
     */
    public void init(AtomicInteger atomicInteger) {
        for (int index = 0; index < TOTAL_CELLS; index++) {
            mainTrack[index] = new Cell(String.valueOf(atomicInteger.getAndIncrement()), index, CoinState.MOVING);
        }

        RectF ludoBoardInner = dimension.getDestRect(ComponentType.LUDO_BOARD_INNER);
        float cellSize = dimension.getValue(ComponentType.SIDE_CELL);

        // StartX is half a cell in from the inner board's left edge and EndX half a cell in from
        // its right edge. StartY is half a cell up from its bottom edge.
        float mainBoardInnerStartX = ludoBoardInner.left + cellSize / 2f;
        float mainBoardInnerEndX = ludoBoardInner.right - cellSize / 2f;
        float mainBoardInnerStartY = ludoBoardInner.bottom - cellSize / 2f;

        /** 1st Row from left to right **/
        for (int i = 0; i < 10; i++) {

            mainTrack[i].init(mainBoardInnerStartX + i * cellSize,
                    mainBoardInnerStartY, cellSize, 1);
        }
        /** 2nd Row from right to left **/
        for (int i = 10; i < 20; i++) {
            // i % 10 gives the column counted from the right and i / 10 gives the row. For
            // example, i = 13 gives x = EndX - 3 * cellSize and y = StartY - cellSize, which is
            // the fourth cell from the right on the second row.
            mainTrack[i].init(mainBoardInnerEndX - (i % 10) * cellSize,
                    mainBoardInnerStartY - ((i / 10) * cellSize), cellSize, 1);
        }

        /** 3rd Row from left to right **/
        for (int i = 20; i < 30; i++) {
            mainTrack[i].init(mainBoardInnerStartX + (i % 10) * cellSize,
                    mainBoardInnerStartY - ((i / 10) * cellSize), cellSize, 1);
        }

        /** 4th Row from right to left **/
        for (int i = 30; i < 40; i++) {
            mainTrack[i].init(mainBoardInnerEndX - (i % 10) * cellSize,
                    mainBoardInnerStartY - ((i / 10) * cellSize), cellSize, 1);
        }

        /** 5th Row from left to right **/
        for (int i = 40; i < 50; i++) {
            mainTrack[i].init(mainBoardInnerStartX + (i % 10) * cellSize,
                    mainBoardInnerStartY - ((i / 10) * cellSize), cellSize, 1);
        }

        /** 6th Row from right to left **/
        for (int i = 50; i < 60; i++) {
            mainTrack[i].init(mainBoardInnerEndX - (i % 10) * cellSize,
                    mainBoardInnerStartY - ((i / 10) * cellSize), cellSize, 1);
        }

        /** 7th Row from left to right **/
        for (int i = 60; i < 70; i++) {
            mainTrack[i].init(mainBoardInnerStartX + (i % 10) * cellSize,
                    mainBoardInnerStartY - ((i / 10) * cellSize), cellSize, 1);
        }

         /** 8th Row from right to left **/
        for (int i = 70; i < 80; i++) {
            mainTrack[i].init(mainBoardInnerEndX - (i % 10) * cellSize,
                    mainBoardInnerStartY - ((i / 10) * cellSize), cellSize, 1);
        }

        /** 9th Row from left to right **/
        for (int i = 80; i < 90; i++) {
            mainTrack[i].init(mainBoardInnerStartX + (i % 10) * cellSize,
                    mainBoardInnerStartY - ((i / 10) * cellSize), cellSize, 1);
        }

        /** 10th Row from right to left **/
        for (int i = 90; i < 100; i++) {
            mainTrack[i].init(mainBoardInnerEndX - (i % 10) * cellSize,
                    mainBoardInnerStartY - ((i / 10) * cellSize), cellSize, 1);
        }


        // A key above its value drops the coin, as 98 goes to 6. A key below its value lifts it,
        // as 4 goes to 24. The numbers are array indexes.
        snakesLadders.put(mainTrack[98], mainTrack[6]);
        snakesLadders.put(mainTrack[91], mainTrack[33]);
        snakesLadders.put(mainTrack[77], mainTrack[38]);
        snakesLadders.put(mainTrack[73], mainTrack[47]);
        snakesLadders.put(mainTrack[43], mainTrack[17]);
        snakesLadders.put(mainTrack[30], mainTrack[13]);
        snakesLadders.put(mainTrack[4], mainTrack[24]);
        snakesLadders.put(mainTrack[9], mainTrack[27]);
        snakesLadders.put(mainTrack[21], mainTrack[40]);
        snakesLadders.put(mainTrack[32], mainTrack[54]);
        snakesLadders.put(mainTrack[78], mainTrack[80]);
        snakesLadders.put(mainTrack[57], mainTrack[94]);
        snakesLadders.put(mainTrack[69], mainTrack[87]);

    }

    /**
     * cellIndex is the array index 0..99, not the id string. Any other value throws.
     */
    public Cell getCell(int cellIndex) {
        return mainTrack[cellIndex];
    }

    public Cell[] getAllCells() {
        return mainTrack;
    }

    public void draw(Canvas canvas) {
        for(Cell cell:mainTrack){
            cell.draw(canvas);
        }
    }

    /**
     * Returns the same cell when it has no entry, so callers can apply this after every move.
     */
    public Cell updateSnakesAndLadders(Cell cell) {
        if(snakesLadders.get(cell) == null){
            return cell;
        }else {
            return snakesLadders.get(cell);
        }
    }

}
