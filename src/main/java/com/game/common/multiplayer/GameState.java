/*
 * A Firebase-mapped record of one game event: who published it, its kind, value, serialized state
 * and the next action, plus a timestamp and sequence number. The empty constructor and
 * getter/setter pairs let Firebase build it from a snapshot, and unknown fields are ignored.
 * Ordering by eventSeqId is what RemoteEventQueue uses to hand out the lowest sequence first.
 */
package com.game.common.multiplayer;

import android.os.Parcel;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class GameState implements Comparable<GameState> {

    long timestamp;
    int eventSeqId;
    String eventPublisher;

    EventKey eventKey;

    String eventValue;

    String gameState;

    NextAction nextAction;

    public GameState() {
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getEventSeqId() {
        return eventSeqId;
    }

    public void setEventSeqId(int eventSeq) {
        this.eventSeqId = eventSeq;
    }

    public String getEventPublisher() {
        return eventPublisher;
    }

    public void setEventPublisher(String eventPublisher) {
        this.eventPublisher = eventPublisher;
    }

    public EventKey getEventKey() {
        return eventKey;
    }

    public void setEventKey(EventKey eventKey) {
        this.eventKey = eventKey;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getGameState() {
        return gameState;
    }

    public void setGameState(String gameState) {
        this.gameState = gameState;
    }

    public NextAction getNextAction() {
        return nextAction;
    }

    public void setNextAction(NextAction nextAction) {
        this.nextAction = nextAction;
    }

    /**
     * Reads only the publisher string; every other field keeps its default.
     */
    protected GameState(Parcel in) {
        eventPublisher = in.readString();
    }

    @Override
    public int compareTo(GameState o) {
        // Negative when this event's sequence is lower, so 3 sorts before 7 (3 - 7 = -4).
        return this.eventSeqId - o.eventSeqId;
    }
}
