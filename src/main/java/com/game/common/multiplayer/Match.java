/*
 * Holds one room's settings and seats, which the database reads and writes through the getters and
 * setters and which screens pass to each other as a Parcelable. Seats live in a map keyed by
 * player id. Parceling flattens that map to a list of PlayerTO, and the parcel constructor
 * rebuilds it from each player's id. Equality and hashing use matchId alone, so two copies of one
 * room with different seats are equal.
 */
package com.game.common.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A room as stored under its RoomType path: its seats are the players map, keyed by player id.
 * A new match has status NEW_GAME. Two matches are equal when their match ids are.
 */
public class Match implements Parcelable {

    /**
     * Public as well as behind getMatchId; equality and hashing both depend on it, so changing it
     * while the match is in a HashSet or is a HashMap key makes it unfindable there.
     */
    public String matchId;
    private String roomName;
    private RoomType roomType;
    private int totalPlayers;
    private int coinCount;
    private String owner;
    /**
     * Set at declaration, so both constructors start a room as NEW_GAME unless a stored value
     * overrides it.
     */
    private GameStatus gameStatus = GameStatus.NEW_GAME;
    /**
     * Keyed by player id; the parcel constructor relies on PlayerTO.getPlayerId to rebuild these
     * keys.
     */
    private Map<String, PlayerTO> players = new HashMap<>();
    private String secretKey;
    private String creationDate;

    /**
     * Needed to read the match back from the database.
     */
    public Match() {
    }

    public Match(String matchId, String roomName, RoomType roomType, int totalPlayers, int coinCount) {
        this.matchId = matchId;
        this.roomName = roomName;
        this.roomType = roomType;
        this.totalPlayers = totalPlayers;
        this.coinCount = coinCount;
    }

    /**
     * The read order must match writeToParcel exactly.
     */
    protected Match(Parcel in) {
        matchId = in.readString();
        roomName = in.readString();
        // Enums travel as their names, so roomType and gameStatus must be non-null for
        // writeToParcel to run.
        roomType = RoomType.valueOf(in.readString());
        totalPlayers = in.readInt();
        coinCount = in.readInt();
        owner = in.readString();
        gameStatus = GameStatus.valueOf(in.readString());
        List<PlayerTO> list = new ArrayList<>();
        // The players come back as a list and are keyed again by id; two players with the same id
        // would collapse into one entry.
        in.readTypedList(list, PlayerTO.CREATOR);
        for (PlayerTO player : list) {
            players.put(player.getPlayerId(), player);
        }
        secretKey = in.readString();
        creationDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(matchId);
        dest.writeString(roomName);
        dest.writeString(roomType.name());
        dest.writeInt(totalPlayers);
        dest.writeInt(coinCount);
        dest.writeString(owner);
        dest.writeString(gameStatus.name());
        // Goes through getPlayers rather than the field, so a null map read from the database is
        // written as an empty list.
        dest.writeTypedList(new ArrayList<>(getPlayers().values()));
        dest.writeString(secretKey);
        dest.writeString(creationDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };

    public String getMatchId() {
        return matchId;
    }

    public String getRoomName() {
        return roomName;
    }

    public RoomType getRoomType() {
        return roomType;
    }

    public void setRoomType(RoomType roomType) {
        this.roomType = roomType;
    }

    public int getTotalPlayers() {
        return totalPlayers;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public GameStatus getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(GameStatus gameStatus) {
        this.gameStatus = gameStatus;
    }

    /**
     * A database value with no players leaves the map null: an empty one is made then.
     */
    public Map<String, PlayerTO> getPlayers() {
        if (players == null) {
            players = new HashMap<>();
        }
        return players;
    }

    public void setPlayers(Map<String, PlayerTO> players) {
        // Stores the given map as it is; a null here is replaced by an empty map on the next
        // getPlayers call.
        this.players = players;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Match match = (Match) o;
        // A match without an id equals only another match without an id.
        return matchId != null ? matchId.equals(match.matchId) : match.matchId == null;
    }

    @Override
    public int hashCode() {
        return matchId != null ? matchId.hashCode() : 0;
    }
}
