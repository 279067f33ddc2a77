/*
 * Holds shared game session state in one object created at class load and reached through
 * getInstance: the current match, game, mode, user, coin count, status and start time. Match
 * getters delegate to the stored Match, so setMatch must run before getMatchId, getRoomName or
 * getOwner. Only the testing flag and the event sequence counter are atomic; the other fields are
 * plain and unsynchronized.
 */
package com.game.common.domain;

import com.game.common.enums.GameMode;
import com.game.common.multiplayer.GameStatus;
import com.game.common.multiplayer.Match;
import com.game.common.multiplayer.User;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class GlobalData {
    private Match match;
    private Game game;
    private static final GlobalData instance = new GlobalData();
    private GameMode gameMode;
    private AtomicBoolean testing = new AtomicBoolean(false);
    /**
     * Holds the last sequence id handed out or accepted, starting at 0.
     */
    private AtomicInteger eventSeqId = new AtomicInteger(0);
    long startTime;
    private User user;
    private int coinCount;
    private GameStatus gameStatus;

    public static GlobalData getInstance() {
        return instance;
    }

    public void setGameInProgress() {
        gameStatus = GameStatus.IN_PROGRESS;
    }

    public void setGameComplete() {
        gameStatus = GameStatus.COMPLETE;
    }

    /**
     * Returns false while gameStatus is still null, before either status setter has run.
     */
    public boolean isGameComplete() {
        return (GameStatus.COMPLETE == gameStatus);
    }

    public boolean isOnline() {
        return (GameMode.ONLINE == gameMode);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public String getMatchId() {
        return match.getMatchId();
    }

    public String getRoomName() {
        return match.getRoomName();
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public Match getMatch() {
        return this.match;
    }

    public String getOwner() {
        return this.match.getOwner();
    }

    public void setTesting() {
        testing.set(true);
    }

    public boolean isTesting() {
        return testing.get();
    }

    /**
     * Increments and then returns, so the first call yields 1, and each later call counts on from
     * whatever value is stored.
     */
    public int nextEventSeqId() {
        return eventSeqId.incrementAndGet();
    }
    /**
     * Accepts seqId only if it directly follows the stored value. With the counter at 4, seqId 5
     * stores 5 and returns true, while 7 or 4 return false and leave the counter unchanged.
     */
    public boolean checkAndUpdateEventSeqId(int seqId) {
        return eventSeqId.compareAndSet(seqId -1, seqId);
    }

    public void setStartTime() {
        startTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return this.user;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public int getCoinCount() {
        return this.coinCount;
    }
}
