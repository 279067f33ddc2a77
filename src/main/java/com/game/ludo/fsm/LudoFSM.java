/*
 * Runs the game as a state machine on one background thread: each state's handle does its work,
 * often blocking, and returns the next state, and a null return ends the loop. newGame resets all
 * states and starts at NEW_GAME. pauseGame and stopGame both stop the thread, but only stopGame
 * forgets the state, so resumeGame re-enters the same state from the start of its handle.
 */
package com.game.ludo.fsm;

import com.game.common.util.LoggingUtil;

public class LudoFSM {

    private class GameThread extends Thread{
        @Override
        public void run(){
            while (running){
                if(currentState != null){
                    try {
                        LoggingUtil.log(currentState.getClass().getName());
                        currentState = currentState.handle();
                    } catch (InterruptedException e) {
                        LoggingUtil.log("error", "error", e);
                    }
                }else {
                    if(currentState == null){
                        running = false;
                    }
                }
            }
        }
    }

    public static final LudoFSM instance = new LudoFSM();
    private GameThread gameThread = null;
    private volatile LudoState currentState = null;
    private volatile boolean running = true;

    private LudoFSM() { }

    public synchronized void pauseGame(){
        LudoState state = currentState;
        if(state != null) {
            state.pause();
        }
        stopGameThread();
    }

    /**
     * Needs a current state, as pauseGame leaves it; after stopGame or a finished game it is null.
     */
    public synchronized void resumeGame(){
        currentState.resume();
        startGameThread();
    }

    public synchronized void newGame(){
        LudoStates.Helper.resetAll();
        currentState = LudoStates.NEW_GAME;
        startGameThread();
    }

    public synchronized void stopGame(){
        stopGameThread();
        currentState = null;
    }

    public void setCurrentState(LudoState state){
        currentState = state;
    }

    public LudoState getCurrentState(){
        return currentState;
    }

    private synchronized void stopGameThread() {
        // Clearing running before the interrupt makes the loop exit once the interrupted handle
        // returns. The join is retried until it succeeds, so when this method returns no handler
        // is running.
        boolean retry = true;
        running = false;
        if (gameThread != null) {
            while (retry) {
                try {
                    gameThread.interrupt();
                    gameThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    // we will try it again and again...
                }
            }
        }
        gameThread = null;
    }

    private synchronized void startGameThread() {
        gameThread = null;
        gameThread = new GameThread();
        gameThread.setName("Ludo Game Thread");
        gameThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler () {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                LoggingUtil.log("uncaughtException", "error", e);
            }
        });
        running = true;
        gameThread.start();
    }
}
