/*
 * Board sizes: 52 main cells, 6 home cells and 50 cells to the home turn.
 */
package com.game.ludo.domain;

public interface LudoConstants {
    int TOTAL_CELL_COUNT = 76;
    int MAIN_CELL_COUNT = 52;
    int HOME_CELL_COUNT = 6;
    int WIN_CELL_COUNT = 4;
    int PATH_LENGTH = 50;
    int RISK_DISTANCE = 7;
    int INDICATORS_COUNT = 7;
}
