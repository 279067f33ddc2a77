/*
 * Final placings 1 to 4 plus win and left-game outcomes, each with its display text and an image.
 */
package com.game.common.enums;

import com.game.ludo.main.R;

public enum PlayerRank {
    ONE(1, "Winner", R.drawable.first),
    TWO(2, "1st Runner up", R.drawable.second),
    THREE(3, "2nd Runner up", R.drawable.third),
    FOUR(4, "3rd Runner up", R.drawable.fourth),
    WIN(5, "Win", R.drawable.win),
    LEFT(6, "Left Game", R.drawable.left_game);

    public final int value;
    public final String display;
    public final int img;

    PlayerRank(int value, String display, int img) {
        this.value = value;
        this.display = display;
        this.img = img;
    }

    /**
     * Linear scan over the constants by value; returns null for any value outside 1 to 6.
     */
    public static PlayerRank getRank(int value) {
        for (PlayerRank curr : PlayerRank.values()) {
            if (curr.value == value) return curr;
        }
        return null;
    }
}
