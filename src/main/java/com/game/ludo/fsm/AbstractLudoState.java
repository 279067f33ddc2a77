/*
 * Base for the Ludo state handlers: it picks the event publisher for the play mode, lets a handler
 * block the game thread until a touch arrives, and holds move rules that several handlers share. A
 * getUserInput method raises awaitingUserInput and polls a one-slot queue each second, blinking
 * and repainting between polls. The touch thread's addUserInputToQueue puts in a token only while
 * that flag is up. checkItemPicked records what a tap hit, so the woken handler can read it.
 */
package com.game.ludo.fsm;

import android.view.MotionEvent;

import com.game.common.domain.Dice;
import com.game.common.domain.GameBase;
import com.game.common.domain.GlobalData;
import com.game.common.domain.Outcome;
import com.game.common.domain.Outcomes;
import com.game.common.domain.Players;
import com.game.common.domain.Rolls;
import com.game.common.firebase.DummyEventPublisher;
import com.game.common.firebase.EventPublisher;
import com.game.common.firebase.FirebaseEventPublisher;
import com.game.common.firebase.FirebaseEventReceiver;
import com.game.common.util.GameTimer;
import com.game.common.util.LoggingUtil;
import com.game.ludo.domain.Coin;
import com.game.ludo.domain.Coins;
import com.game.ludo.domain.LudoMoves;
import com.game.ludo.ui.LudoGraphics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractLudoState extends GameBase implements LudoState {

    private final Object lock = new Object();
    private volatile boolean waitingForUserInput = false;
    /**
     * Raised only while a getUserInput method polls; addUserInputToQueue drops taps while it is
     * down.
     */
    private AtomicBoolean awaitingUserInput = new AtomicBoolean(false);

    protected volatile boolean paused = false;

    private BlockingQueue<Boolean> blockingQueue = new ArrayBlockingQueue<>(1);

    protected EventPublisher eventPublisher;

    /**
     * Set by checkItemPicked on the touch thread and read by the game thread after it wakes.
     */
    boolean coinPicked = false;
    boolean outcomePicked = false;

    protected AbstractLudoState() {
        if (GlobalData.getInstance().isOnline()) {
            eventPublisher = FirebaseEventPublisher.getInstance();
        } else {
            eventPublisher = DummyEventPublisher.getInstance();
        }
    }

    @Override
    public void pause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void resume() {
        paused = false;
        if (GlobalData.getInstance().isOnline()) {
            FirebaseEventReceiver.getInstance().registerGameStateChangeListener();
        }
    }

    @Override
    public void reset() {
        waitingForUserInput = false;
        awaitingUserInput.set(false);
        paused = false;
        blockingQueue.clear();
        // The states outlive a game, so each new game takes the publisher of its own mode.
        eventPublisher = GlobalData.getInstance().isOnline() ? FirebaseEventPublisher.getInstance()
                : DummyEventPublisher.getInstance();
    }

    public void enableDiceForRoll() {
        Dice.instance.reset();
        LudoGraphics.instance.paintDice();
    }

    public void addUserInputToQueue() {
        // The compare-and-set drops taps that arrive while no handler is waiting. It lets only the
        // first tap of a wait through and lowers the flag, so later taps are dropped too.
        if (awaitingUserInput.compareAndSet(true, false)) {
            blockingQueue.add(Boolean.valueOf(true));
        }
    }

    /**
     * Blocks the game thread until a tap token arrives (returns TRUE) or GameTimer reports a
     * timeout (returns null), advancing the timer after each empty one-second poll.
     */
    public Boolean getUserInputFromQueue() throws InterruptedException {
        awaitingUserInput.set(true);
        Boolean userResponse;
        do{
            userResponse = blockingQueue.poll(1, TimeUnit.SECONDS);
            if(userResponse != null || GameTimer.instance.isTimedOut()){
                break;
            }
            GameTimer.instance.updateTimer();
        }while(userResponse == null);
        // Lowering the flag stops further taps from queueing, and clearing empties the slot before
        // the next wait.
        awaitingUserInput.set(false);
        blockingQueue.clear();

        return userResponse;
    }

    /**
     * Same loop as getUserInputFromQueue, but each idle second blinks the coins and repaints, so
     * they flash while the player decides.
     */
    public Boolean getUserInputCoin() throws InterruptedException {
        awaitingUserInput.set(true);
        Boolean userResponse;
        do{
            userResponse = blockingQueue.poll(1, TimeUnit.SECONDS);
            if(userResponse != null || GameTimer.instance.isTimedOut()){
                break;
            }
            Coins.instance.blink();
            GameTimer.instance.updateTimer();
            LudoGraphics.instance.paintFullScreen();
        }while(userResponse == null);
        awaitingUserInput.set(false);
        blockingQueue.clear();

        return userResponse;
    }

    public Boolean getUserInputOutcome() throws InterruptedException {
        awaitingUserInput.set(true);
        Boolean userResponse;
        do{
            userResponse = blockingQueue.poll(1, TimeUnit.SECONDS);
            if(userResponse != null || GameTimer.instance.isTimedOut()){
                break;
            }
            Outcomes.instance.blink();
            GameTimer.instance.updateTimer();
            LudoGraphics.instance.paintFullScreen();
        }while(userResponse == null);
        awaitingUserInput.set(false);
        blockingQueue.clear();

        return userResponse;
    }

    public Boolean getUserInputCoinOrOutcome() throws InterruptedException {
        awaitingUserInput.set(true);
        Boolean userResponse;
        do{
            userResponse = blockingQueue.poll(1, TimeUnit.SECONDS);
            if(userResponse != null || GameTimer.instance.isTimedOut()){
                break;
            }
            Outcomes.instance.blink();
            Coins.instance.blink();
            GameTimer.instance.updateTimer();
            LudoGraphics.instance.paintFullScreen();
        }while(userResponse == null);
        awaitingUserInput.set(false);
        blockingQueue.clear();

        return userResponse;
    }

    /**
     * Waits on the monitor until userInputReceived clears the flag; the loop also absorbs spurious
     * wakeups. The timeout only bounds each slice: when wait(millis) returns with the flag still
     * true, the loop waits again, so even with millis 500 the call returns only after a notify.
     */
    public void waitForUserInput(long millis) throws InterruptedException {
        synchronized (lock) {
            waitingForUserInput = true;
            while (waitingForUserInput) {
                lock.wait(millis);
            }
        }
    }

    public void waitForUserInput() throws InterruptedException {
        waitForUserInput(0);
    }

    public void userInputReceived() {
        // Logs and returns when nothing is waiting, so a stray call leaves the flag untouched.
        if(!waitingForUserInput){
            LoggingUtil.log(getClass().getName() ,"debug");
            return;
        }

        synchronized (lock) {
            waitingForUserInput = false;
            lock.notify();
        }
    }

    public void resetAll() {
        Rolls.instance.reset();
        Outcomes.instance.reset();
        Coins.instance.reset();
        LudoMoves.instance.reset();
    }

    public boolean checkItemPicked(MotionEvent event) {

        // Both flags are cleared first so that the result of an earlier tap cannot carry over.
        coinPicked = false;
        outcomePicked = false;

        // The assignments record which item was hit. A coin of the current player is tested first,
        // so when a tap hits both a coin and an outcome only coinPicked is set.
        if (coinPicked = Coins.instance.isCoinPicked(Players.instance.getCurrPlayer(), event.getX(), event.getY())) {
            return coinPicked;
        } else if (outcomePicked = Outcomes.instance.isOutcomePicked(event.getX(), event.getY())) {
            return outcomePicked;
        }

        return false;
    }

    public boolean isCoinPicked() {
        return coinPicked;
    }

    public boolean isOutcomePicked() {
        return outcomePicked;
    }

    /**
     * A coin still at home needs a six to open. Any other coin may move only if the count fits:
     * with 3 cells left, a 3 is allowed and a 5 is not.
     */
    protected boolean canMove(Coin coin, Outcome outcome) {
        if (coin.isYetToOpen()) {
            return outcome.isSix();
        } else {
            return (coin.getRemainingCellsToWin() >= outcome.getOutcomeValue().value);
        }
    }

    /**
     * Two coins are treated as one choice when both are unopened, or when both are moving or
     * entered home with equal state and the same cell. An unopened coin and a coin in play never
     * match.
     */
    protected boolean similarCoins(Coin coin1, Coin coin2) {
        if (coin1.isYetToOpen() && coin2.isYetToOpen()) {
            return true;
        } else if ((coin1.isMoving() || coin1.isEnteredHome()) && (coin2.isMoving() || coin2.isEnteredHome())) {
            return (coin1.getCoinState() == coin2.getCoinState()) && coin1.getCurrCell().equals(coin2.getCurrCell());
        } else {
            return false;
        }
    }

    /**
     * Keeps one coin from each group of similar coins, scanning from the end. The last-listed coin
     * of each group survives and the result comes out in reverse order: for [A, B, C] with A and C
     * in the same cell, the result is [C, B]. The list must hold at least one coin.
     */
    protected List<Coin> removeSimilarCoins(List<Coin> coinsList) {
        List<Coin> remainingCoins = new ArrayList<>();

        remainingCoins.add(coinsList.get(coinsList.size() - 1));

        for (int i = coinsList.size() - 2; i >= 0; i--) {
            Coin currCoin = coinsList.get(i);
            boolean similar = false;
            for (Coin c : remainingCoins) {
                similar |= similarCoins(currCoin, c);
            }
            if (!similar) {
                remainingCoins.add(currCoin);
            }
        }

        return remainingCoins;
    }

    /**
     * Keeps the first outcome of each value in list order, so values [6, 3, 6] give [6, 3]. The
     * list must hold at least one outcome.
     */
    protected List<Outcome> removeSimilarOutcomes(List<Outcome> outcomesList) {
        List<Outcome> remainingOutcomes = new ArrayList<>();

        remainingOutcomes.add(outcomesList.get(0));

        for (int i = 1; i < outcomesList.size(); i++) {
            Outcome currOutcome = outcomesList.get(i);
            boolean similar = false;
            for (Outcome outcome : remainingOutcomes) {
                similar |= (currOutcome.getOutcomeValue() == outcome.getOutcomeValue());
            }
            if (!similar) {
                remainingOutcomes.add(currOutcome);
            }
        }

        return remainingOutcomes;
    }

    protected void updatePlayerScore() {

    }

    @Override
    public void onPressedEvent(MotionEvent event) {

    }

    @Override
    public void onDraggedEvent(MotionEvent event) {

    }

    @Override
    public void onReleasedEvent(MotionEvent event) {

    }
}
