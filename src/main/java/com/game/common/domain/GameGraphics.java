/*
 * Drawing calls a game's renderer provides; Dice calls paintDice once per animation frame.
 */
package com.game.common.domain;

public interface GameGraphics {

    void paintOutcomes();

    void paintDice();

    void paintTimer();

    void paintFullScreen();

    void displayAndWait();

    void display();
}
