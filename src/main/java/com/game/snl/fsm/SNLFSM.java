/*
 * Runs the snakes-and-ladders game as a state machine on one background thread. Each pass of the
 * loop calls handle() on the current state and stores the state it returns as the next one.
 * newGame resets every state and starts at NEW_GAME. pauseGame and resumeGame forward to the
 * current state and then stop or restart the thread, while stopGame ends the thread and clears the
 * state. running and currentState are volatile because caller threads write them and the game
 * thread reads them.
 */
package com.game.snl.fsm;

import com.game.common.util.LoggingUtil;

public class SNLFSM {

    public static final SNLFSM instance = new SNLFSM();
    private GameThread gameThread = null;
    private volatile boolean running = true;
    private volatile SNLState currentState = null;
    GameCompletionListener gameCompletionListener;

    /* Singleton */
    private SNLFSM() {
    }

    public synchronized void pauseGame() {
        if (currentState != null) {
            currentState.pause();
        }
        stopGameThread();
    }

    public synchronized void resumeGame() {
        currentState.resume();
        startGameThread();
    }

    /***
     * Start a new Game
     */
    public synchronized void newGame() {
        SNLStates.Helper.resetAll();
        currentState = SNLStates.NEW_GAME;
        startGameThread();
    }

    public synchronized void stopGame() {
        stopGameThread();
        currentState = null;
    }

    public void setCurrentState(SNLState currentState) {
        this.currentState = currentState;
    }

    public SNLState getCurrentState() {
        return currentState;
    }

    /**
     * running is cleared first so the loop exits once the current handle() returns. The interrupt
     * wakes a blocking handle(), and join is retried until it finishes without the caller itself
     * being interrupted.
     */
    private synchronized void stopGameThread() {
        boolean retry = true;
        running = false;
        if (gameThread != null) {
            while (retry) {
                try {
                    gameThread.interrupt();
                    gameThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                }
            }
        }
        gameThread = null;
    }

    private synchronized void startGameThread() {
        gameThread = null;
        gameThread = new GameThread();
        gameThread.setName("Ludo Game Thread");
        gameThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                LoggingUtil.log("uncaughtException", "error", e);
            }
        });
        // Must be set before start(), or the new thread's loop would exit at once after a stop.
        running = true;
        gameThread.start();
    }

    private class GameThread extends Thread {
        @Override
        public void run() {
            while (running) {
                if (currentState != null) {
                    try {
                        LoggingUtil.log(currentState.getClass().getName());
                        // The returned state becomes the next one. If handle() is interrupted, the
                        // error is logged and the same state stays, so the loop re-checks running
                        // before retrying.
                        currentState = currentState.handle();
                    } catch (InterruptedException exception) {
                        LoggingUtil.log("error", "error", exception);
                    }
                } else if (currentState == null) {
                    running = false;
                }
            }
        }
    }

    public void setGameCompletionListener(GameCompletionListener completionListener) {
        this.gameCompletionListener = completionListener;
    }

    /**
     * setGameCompletionListener must have been called before this, since the listener is used
     * directly.
     */
    public void notifyGameComplete() {
        gameCompletionListener.leaveGame();
    }
}
