/*
 * States a coin can be in, from not yet opened through moving and home to won or quit.
 */
package com.game.common.enums;

public enum CoinState {
    YET_TO_OPEN,
    MOVING,
    ENTERED_HOME,
    WIN,
    QUIT
}
