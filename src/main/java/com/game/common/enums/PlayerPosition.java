/*
 * The four board corners a player can occupy, each tying together an index 0 to 3, a colour packed
 * by Color.rgb, coin images, a square drawable and a dashboard layout; UNKNOWN sets every field to
 * -1 or null.
 */
package com.game.common.enums;

import android.graphics.Color;

import com.game.ludo.main.R;

import java.util.ArrayList;
import java.util.List;

public enum PlayerPosition {
    LEFT_TOP(0, Color.rgb(0, 102, 204), CoinImages.BLUE, R.drawable.blue_square, DashBoardConfig.LEFT_TOP),
    RIGHT_TOP(1, Color.rgb(255, 22, 22), CoinImages.RED, R.drawable.red_square, DashBoardConfig.RIGHT_TOP),
    RIGHT_BOTTOM(2, Color.rgb(251, 249, 13), CoinImages.YELLOW, R.drawable.yellow_square, DashBoardConfig.RIGHT_BOTTOM),
    LEFT_BOTTOM(3, Color.rgb(3, 119, 47), CoinImages.GREEN, R.drawable.green_square, DashBoardConfig.LEFT_BOTTOM),
    UNKNOWN(-1, -1, null, -1, null);

    public final int index;
    public final int color;
    public final CoinImages coinImages;
    public final int playerSquareColor;
    public final DashBoardConfig dashBoardConfig;

    PlayerPosition(int index, int color, CoinImages coinImages, int playerSquareColor, DashBoardConfig dashBoardConfig) {
        this.index = index;
        this.color = color;
        this.coinImages = coinImages;
        this.playerSquareColor = playerSquareColor;
        this.dashBoardConfig = dashBoardConfig;
    }

    /**
     * Returns a new list of the four real positions in index order 0 to 3, leaving out UNKNOWN.
     */
    public static List<PlayerPosition> getPositionsList() {
        List<PlayerPosition> list = new ArrayList<PlayerPosition>();
        list.add(LEFT_TOP);
        list.add(RIGHT_TOP);
        list.add(RIGHT_BOTTOM);
        list.add(LEFT_BOTTOM);
        return list;
    }

    /**
     * Adds 2 modulo 4 to reach the diagonally opposite corner, e.g. RIGHT_TOP has index 1, giving
     * 3, which is LEFT_BOTTOM.
     */
    public static PlayerPosition getOppositePos(PlayerPosition pos) {
        int index = (pos.index + 2) % 4;
        for (PlayerPosition playerPosition : PlayerPosition.values()) {
            if (playerPosition.index == index) {
                return playerPosition;
            }

        }
        return null;
    }
}
