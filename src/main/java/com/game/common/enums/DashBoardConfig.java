/*
 * Per-corner layout settings for a player's dashboard, one constant per board corner, each field
 * holding 1 or -1 for the x or y of the image, dice, outcome, timer and win elements.
 */
package com.game.common.enums;

public enum DashBoardConfig {
    /**
     * Left and right corners differ in every x value, while top and bottom corners on the same
     * side differ only in yWin.
     */
    LEFT_TOP(-1, -1, 1, -1, 1, 1, 1, -1, -1, 1),
    RIGHT_TOP(1, -1, -1, -1, -1, 1, -1, -1, 1, 1),
    RIGHT_BOTTOM(1, -1, -1, -1, -1, 1, -1, -1, 1, -1),
    LEFT_BOTTOM(-1, -1, 1, -1, 1, 1, 1, -1, -1, -1);

    public final int xImg;
    public final int yImg;
    public final int xDice;
    public final int yDice;
    public final int xOutcome;
    public final int yOutcome;
    public final int xTimer;
    public final int yTimer;
    public final int xWin;
    public final int yWin;

    DashBoardConfig(int xImg, int yImg, int xDice, int yDice, int xOutcome, int yOutcome, int xTimer, int yTimer, int xWin, int yWin) {
        this.xImg = xImg;
        this.yImg = yImg;
        this.xDice = xDice;
        this.yDice = yDice;
        this.xOutcome = xOutcome;
        this.yOutcome = yOutcome;
        this.xTimer = xTimer;
        this.yTimer = yTimer;
        this.xWin = xWin;
        this.yWin = yWin;
    }

}
