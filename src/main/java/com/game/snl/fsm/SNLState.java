/*
 * Contract for one game state, where handle() does the state's work and returns the next state.
 */
package com.game.snl.fsm;

import com.game.common.util.TouchEventListener;

public interface SNLState extends TouchEventListener {
    SNLState handle() throws InterruptedException;

    void reset();

    void pause();

    void resume();

}
