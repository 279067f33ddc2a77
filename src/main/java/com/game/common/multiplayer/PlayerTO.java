/*
 * Carries one player's id, name, seat position, type, owner flag, match score, state and
 * missed-move count, and moves it between Android components as a Parcelable. The shorter
 * constructors chain into the five-argument one, defaulting position to UNKNOWN and owner to
 * false. Writing and reading the parcel go field by field as strings in the same order, with enums
 * stored by name and the owner flag as text; score, state and missed moves are not written, so a
 * rebuilt object has 0, null and 0 for them.
 */
package com.game.common.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.game.common.enums.PlayerPosition;
import com.game.common.enums.PlayerState;
import com.game.common.enums.PlayerType;

public class PlayerTO implements Parcelable {

    /**
     * Public, and also reachable through getPlayerId and setPlayerId.
     */
    public String playerId;
    private String playerName;
    private PlayerPosition playerPos;
    private PlayerType playerType;
    private boolean owner;
    private int matchScore;
    private PlayerState playerState;
    private int missedMoves;

    public PlayerTO() {

    }

    /**
     * Reads in exactly the order writeToParcel writes; valueOf throws if a stored name matches no
     * enum constant.
     */
    protected PlayerTO(Parcel in) {
        this.playerId = in.readString();
        this.playerName = in.readString();
        this.playerPos = PlayerPosition.valueOf(in.readString());
        this.playerType = PlayerType.valueOf(in.readString());
        // parseBoolean gives true only for "true" in any letter case, false for anything else.
        this.owner = Boolean.parseBoolean(in.readString());
    }

    public PlayerTO(String playerId, String playerName, PlayerType playerType) {
        // Position is UNKNOWN until setPlayerPos assigns a seat.
        this(playerId, playerName, PlayerPosition.UNKNOWN, playerType, false);
    }

    public PlayerTO(String playerId, String playerName, PlayerPosition playerPos, PlayerType playerType) {
        this(playerId, playerName, playerPos, playerType, false);
    }

    public PlayerTO(String participantId, String participantName, PlayerPosition playerPos, PlayerType playerType, boolean owner) {
        this.playerId = participantId;
        this.playerName = participantName;
        this.playerPos = playerPos;
        this.playerType = playerType;
        this.owner = owner;

    }

    public String getPlayerName() {
        return playerName;
    }

    /**
     * Same effect as setPlayerName.
     */
    public void setName(String name) {
        this.playerName = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playerId);
        dest.writeString(playerName);
        // name() on a null position or type throws, so both must be set before the object is
        // parcelled.
        dest.writeString(playerPos.name());
        dest.writeString(playerType.name());
        dest.writeString(String.valueOf(owner));
    }

    /**
     * Used by Android to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<PlayerTO> CREATOR = new Creator<PlayerTO>() {
        @Override
        public PlayerTO createFromParcel(Parcel in) {
            return new PlayerTO(in);
        }

        @Override
        public PlayerTO[] newArray(int size) {
            return new PlayerTO[size];
        }
    };

    public String getPlayerId() {
        return playerId;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public PlayerPosition getPlayerPos() {
        return playerPos;
    }

    public void setPlayerPos(PlayerPosition playerPos) {
        this.playerPos = playerPos;
    }

    public PlayerType getPlayerType() {
        return playerType;
    }

    public void setPlayerType(PlayerType playerType) {
        this.playerType = playerType;
    }

    /**
     * Returns the name unchanged, so it is null if no name was set.
     */
    public String display() {
        return playerName;
    }

    public int getMatchScore() {
        return matchScore;
    }

    public void setMatchScore(int matchScore) {
        this.matchScore = matchScore;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    public void setPlayerState(PlayerState playerState) {
        this.playerState = playerState;
    }

    public int getMissedMoves() {
        return missedMoves;
    }

    public void setMissedMoves(int missedMoves) {
        this.missedMoves = missedMoves;
    }

    public void setPlayerId(String playerId){
        this.playerId = playerId;
    }

    public void setPlayerName(String playerName){
        this.playerName = playerName;
    }

    /**
     * Only MANUAL counts; a null type gives false.
     */
    public boolean isManual() {
        return PlayerType.MANUAL == this.playerType;
    }

    @Override
    public String toString() {
        return "PlayerTO{" +
                "playerId='" + playerId + '\'' +
                ", playerName='" + playerName + '\'' +
                ", playerPos='" + playerPos + '\'' +
                ", playerType='" + playerType + '\'' +
                ", owner=" + owner +
                '}';
    }
}
