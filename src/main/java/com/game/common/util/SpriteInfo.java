/*
 * Immutable description of a sprite sheet laid out as a grid of square cells, giving the source
 * rectangle of any cell.
 */
package com.game.common.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class SpriteInfo
{
    public final Bitmap sprite;
    public final int rowCount, colCount;
    public final float side;

    public SpriteInfo(Bitmap sprite, int rowCount, int colCount, float side)
    {
        this.sprite = sprite;
        this.rowCount = rowCount;
        this.colCount = colCount;
        this.side = side;
    }

    public Rect getRectAt(int row, int col)
    {
        // Cells are side pixels square and indexed from the top-left: side 48, row 1, col 2 gives
        // (96, 48, 144, 96). The indices are not checked against rowCount or colCount.
        Rect rect = new Rect((int)(col * side), (int)(row * side), (int)(side * (col + 1)), (int)(side * (row + 1)));
        return rect;
    }
}
