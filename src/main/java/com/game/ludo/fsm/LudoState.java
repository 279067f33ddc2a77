/*
 * Contract for a game state: handle runs it and returns the next state.
 */
package com.game.ludo.fsm;

import com.game.common.util.TouchEventListener;

public interface LudoState extends TouchEventListener {
    void reset();
    LudoState handle() throws InterruptedException;

    void pause();
    void resume();
}
