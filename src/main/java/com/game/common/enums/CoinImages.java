/*
 * Maps each of the four coin colours to the drawable resource id of its coin image.
 */
package com.game.common.enums;

import com.game.ludo.main.R;

public enum CoinImages {
    BLUE(R.drawable.blue_coin),
    RED(R.drawable.red_coin),
    YELLOW(R.drawable.yellow_coin),
    GREEN(R.drawable.green_coin);

    public final int coin;

    CoinImages(int coin) {
        this.coin = coin;
    }

}
