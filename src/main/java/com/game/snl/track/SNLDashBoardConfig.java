/*
 * Gives, for each board corner, a sign for the x and y offset from a player's dashboard centre to
 * that player's win cell. The offset is applied in SNLTracks.initWinCells.
 */
package com.game.snl.track;

import com.game.common.enums.PlayerPosition;

public enum SNLDashBoardConfig {

    /**
     * Each value is -1 or 1 and multiplies half the free width or height left around a coin-sized
     * cell.
     */
    LEFT_TOP(-1, 1), RIGHT_TOP(1, 1), RIGHT_BOTTOM(1, -1), LEFT_BOTTOM(-1, -1);
    public final int xYetToOpen;
    public final int yYetToOpen;

    SNLDashBoardConfig(int xYetToOpen, int yYetToOpen) {
        this.xYetToOpen = xYetToOpen;
        this.yYetToOpen = yYetToOpen;
    }

    public static SNLDashBoardConfig getConfig(PlayerPosition playerPosition) {
        switch (playerPosition) {
            case LEFT_TOP:
                return LEFT_TOP;
            case RIGHT_TOP:
                return RIGHT_TOP;
            case RIGHT_BOTTOM:
                return RIGHT_BOTTOM;
            case LEFT_BOTTOM:
                return LEFT_BOTTOM;

        }
        return null;
    }
}
