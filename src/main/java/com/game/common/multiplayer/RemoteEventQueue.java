/*
 * Process-wide queue of incoming GameState events ordered by eventSeqId, so consumers get the
 * lowest queued sequence whatever order events arrived in. Consumers block with takeGameStateEvent
 * or wait with a limit through pollGameStateEvent.
 */
package com.game.common.multiplayer;

import com.game.common.util.GameTimer;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RemoteEventQueue {

    private static final RemoteEventQueue instance = new RemoteEventQueue();

    public static RemoteEventQueue getInstance() {
        return instance;
    }

    private PriorityBlockingQueue<GameState> queue = new PriorityBlockingQueue<>();

    int lastEventSeqId = -1;

    public GameState pollGameStateEvent(int maxWaitTimeInSec) throws InterruptedException {
        GameTimer.instance.reset(maxWaitTimeInSec);
        while (true) {
            // Waits in one-second steps and checks the shared GameTimer between them; null means
            // the timer ran out before any event came.
            GameState state = queue.poll(1, TimeUnit.SECONDS);
            if (state != null) {
                return state;
            }
            if (GameTimer.instance.isTimedOut()) {
                return null;
            }
            GameTimer.instance.updateTimer();
        }
    }

    public GameState takeGameStateEvent() throws InterruptedException {
        return queue.take();
    }

    public void clearQueue() {
        queue.clear();
    }

    public void addGameStateEvent(GameState gameState) {
        queue.add(gameState);
    }

}
