/*
 * Base for the snakes-and-ladders state handlers, each of which returns the next state from
 * handle(). It picks an event publisher from the online flag and gives subclasses two ways to hand
 * a touch from the UI thread to the state thread. One is a one-slot queue that accepts a tap only
 * while a poll loop is waiting for it. The other is a wait/notify pair on a private monitor. It
 * also holds a pause flag and a helper that resets the rolls, outcomes, coins and moves singletons
 * between turns.
 */
package com.game.snl.fsm;

import android.view.MotionEvent;

import com.game.common.domain.Dice;
import com.game.common.domain.GlobalData;
import com.game.common.domain.Outcomes;
import com.game.common.domain.Rolls;
import com.game.common.firebase.DummyEventPublisher;
import com.game.common.firebase.EventPublisher;
import com.game.common.firebase.FirebaseEventPublisher;
import com.game.common.firebase.FirebaseEventReceiver;
import com.game.common.util.GameTimer;
import com.game.common.util.LoggingUtil;
import com.game.snl.domain.SNLBase;
import com.game.snl.domain.SNLCoins;
import com.game.snl.domain.SNLGraphics;
import com.game.snl.domain.SNLMoves;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractSNLState extends SNLBase  implements SNLState {
    /**
     * Monitor shared only by waitForUserInput and userInputReceived.
     */
    private final Object lock = new Object();

    private volatile boolean waitingForUserInput = false;
    /**
     * True only while one of the poll loops is running; addUserInputToQueue drops taps whenever it
     * is false.
     */
    private AtomicBoolean awaitingUserInput = new AtomicBoolean(false);
    protected volatile boolean paused = false;
    /**
     * One slot is enough: the compareAndSet in addUserInputToQueue lets at most one tap in per
     * wait, and the slot is cleared when the wait ends.
     */
    private BlockingQueue<Boolean> blockingQueue = new ArrayBlockingQueue<Boolean>(1);
    protected EventPublisher eventPublisher;

    /**
     * The publisher is chosen once, at construction, so a state object keeps its publisher even if
     * the online flag changes later.
     */
    protected AbstractSNLState() {
        if (GlobalData.getInstance().isOnline()) {
            eventPublisher = FirebaseEventPublisher.getInstance();
        } else {
            eventPublisher = DummyEventPublisher.getInstance();
        }
    }

    @Override
    public void pause() {
        this.paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void resume() {
        this.paused = false;

        // Online games re-register the game-state listener on resume.
        if (GlobalData.getInstance().isOnline()) {
            FirebaseEventReceiver.getInstance().registerGameStateChangeListener();
        }
    }

    @Override
    public void onPressedEvent(MotionEvent event) {

    }

    @Override
    public void onReleasedEvent(MotionEvent event) {

    }

    @Override
    public void onDraggedEvent(MotionEvent event) {

    }

    @Override
    public void reset() {
        // Drops any queued tap and clears both flags, so a stale input can't satisfy the next
        // wait.
        waitingForUserInput = false;
        awaitingUserInput.set(false);
        paused = false;
        blockingQueue.clear();
    }

    protected void clearEligible() {

    }

    public void enableDiceForRoll() {
        Dice.instance.reset();
        SNLGraphics.instance.paintDice();
    }

    public void addUserInputToQueue() {
        // Only the first tap during a wait gets through: with two quick taps, the first flips true
        // to false and queues true, and the second sees false and returns.
        if (!awaitingUserInput.compareAndSet(true, false)) {
            return;
        }

        blockingQueue.add(true);
    }

    /**
     * Polls in one-second steps and updates the timer after each empty poll; returns true on a
     * tap, or null once GameTimer reports a timeout.
     */
    public Boolean getUserInputFromQueue() throws InterruptedException {
        Boolean userResponse = null;
        awaitingUserInput.set(true);

        while (true) {
            userResponse = blockingQueue.poll(1, TimeUnit.SECONDS);
            if (userResponse != null || GameTimer.instance.isTimedOut()) {
                break;
            }
            GameTimer.instance.updateTimer();
        }

        // Clearing the flag before the queue means a tap that lands just as the wait ends is
        // thrown away, not carried into the next wait.
        awaitingUserInput.set(false);
        blockingQueue.clear();

        return userResponse;
    }

    /**
     * Same as getUserInputFromQueue, but each idle second also blinks the outcomes and repaints
     * the screen.
     */
    public Boolean getUserInputOutcome() throws InterruptedException {
        Boolean userResponse = null;
        awaitingUserInput.set(true);

        while (true) {
            userResponse = blockingQueue.poll(1, TimeUnit.SECONDS);
            if (userResponse != null || GameTimer.instance.isTimedOut()) {
                break;
            }
            Outcomes.instance.blink();
            GameTimer.instance.updateTimer();
            SNLGraphics.instance.paintFullScreen();
        }
        awaitingUserInput.set(false);
        blockingQueue.clear();

        return userResponse;
    }

    /**
     * Sleeps on the monitor until userInputReceived clears the flag; a timed-out or spurious wake
     * finds the flag still set and waits again, and a timeout of 0 waits without limit.
     */
    public void waitForUserInput(long timeout) throws InterruptedException {
        synchronized (lock) {
            waitingForUserInput = true;
            while (waitingForUserInput) {
                lock.wait(timeout);
                // Check for spurious wakeup. Release lock and re-wait if spurious wakeup happened.
            }
        }
    }

    public void waitForUserInput() throws InterruptedException {
        waitForUserInput(0);
    }

    /**
     * Notifies only when a waiter has set the flag; otherwise it just logs.
     */
    public void userInputReceived() {
        if (!waitingForUserInput) {
            LoggingUtil.log(this.getClass().getName(), "debug");
            return;
        }
        synchronized (lock) {
            waitingForUserInput = false;
            lock.notify();
        }
    }

    protected void updatePlayerScore() {

    }

    /**
     * Clears the per-turn state of the four domain singletons; NextPlayerHandler calls it at each
     * change of turn.
     */
    public void resetAll() {
        Rolls.instance.reset();
        Outcomes.instance.reset();
        SNLCoins.instance.reset();
        SNLMoves.instance.reset();
    }
}
