package com.game.ludo.track;

import android.graphics.Canvas;

import com.game.common.domain.Cell;

/**
 * Shared contract for the cell collections: look up one cell by number, get the whole array, draw
 * all cells.
 */
public interface Track {
    Cell getCell(int cellNumber);

    Cell[] getAllCells();

    void draw(Canvas canvas);
}
