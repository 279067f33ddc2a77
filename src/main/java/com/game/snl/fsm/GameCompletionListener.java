/*
 * Callback with a single method for leaving the game.
 */
package com.game.snl.fsm;

public interface GameCompletionListener {
    void leaveGame();
}
