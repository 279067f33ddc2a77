/*
 * Holds one participant's identity, seat and game state, along with the dashboard and name text
 * used to show it. The full constructor ties the player to a board position and builds its
 * coloured square, dashboard and name paint from dimension values. The short constructor keeps
 * only the id, name and owner flag. Turn, rank and leaving changes are mirrored to the dashboard,
 * and the missed-move count tracks whether the player is responding. nextPlayer chains players
 * together through setNextPlayer.
 */
package com.game.common.domain;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.game.common.enums.PlayerPosition;
import com.game.common.enums.PlayerRank;
import com.game.common.enums.PlayerState;
import com.game.common.enums.PlayerType;
import com.game.ludo.repo.ComponentType;

public class Player extends GameEntity {
    PlayerRank playerRank;
    private boolean currPlayer;
    private boolean owner;
    Player nextPlayer;
    private String playerName;
    PointF playerNamePos;
    Paint playerNamePaint;
    PlayerDashboard playerDashboard;
    private PlayerType playerType;
    public PlayerPosition playerPosition;
    private PlayerState playerState;
    private int missedMoves;
    ImageRect playerRect;

    public Player(String id, PlayerPosition playerPosition, PlayerType playerType, String playerName) {
        super(id);
        currPlayer = false;
        owner = false;
        playerNamePaint = new Paint();
        playerState = PlayerState.ACTIVE;
        missedMoves = 0;
        this.playerPosition = playerPosition;
        this.playerType = playerType;
        this.playerName = playerName;
        playerRect = new ImageRect(playerPosition.playerSquareColor, dimension.getDestRect(playerPosition, ComponentType.PLAYER_RECT));
        playerDashboard = new PlayerDashboard(id, playerName, playerPosition, playerType);
        playerNamePos = dimension.getPlayerNamesPos(playerPosition);
        initPaint();
    }

    /**
     * Leaves playerPosition, playerType, playerRect and playerDashboard null. draw, getIndex,
     * getPlayerRect, the turn and rank updates, and hashCode read those fields, so they need a
     * player built with the full constructor.
     */
    public Player(String id, String name, boolean owner) {
        super(id);
        this.currPlayer = false;
        playerNamePaint = new Paint();
        playerState = PlayerState.ACTIVE;
        missedMoves = 0;
        this.playerName = name;
        this.owner = owner;
    }

    private void initPaint() {
        playerNamePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        playerNamePaint.setTextAlign(Paint.Align.CENTER);
        playerNamePaint.setStrokeWidth(2);
        // Name text is three fifths of a cell side; for example, 30 for a 50-pixel cell.
        playerNamePaint.setTextSize(dimension.getValue(ComponentType.SIDE_CELL)*3/5);
        playerNamePaint.setColor(Color.BLACK);
    }

    public int getIndex() {
        return playerPosition.index;
    }

    public String getPlayerName() {
        return playerName;
    }

    public PlayerType getPlayerType() {
        return playerType;
    }

    public void setName(String name) {
        this.playerName = name;
    }

    public void setNextPlayer(Player player) {
        this.nextPlayer = player;
    }

    public Player getNextPlayer() {
        return nextPlayer;
    }

    public RectF getPlayerRect() {
        return playerRect.getRect();
    }

    /**
     * Sets the state and the rank together, then shows the rank on the dashboard.
     */
    public void markWinner(PlayerRank playerRank) {
        this.playerState = PlayerState.WINNER;
        this.playerRank = playerRank;
        playerDashboard.updateWinner(this.playerRank);
    }

    public PlayerRank getPlayerRank() {
        return this.playerRank;
    }

    public void setPlayerRank(PlayerRank playerRank) {
        this.playerRank = playerRank;
    }

    /**
     * Each state check compares against exactly one PlayerState, so a WINNER or LEFT_GAME player
     * is not active.
     */
    public boolean isWinner() {
        return this.playerState == PlayerState.WINNER;
    }

    public boolean isActive() {
        return (this.playerState == PlayerState.ACTIVE);
    }

    public boolean isLeaver() {
        return (this.playerState == PlayerState.LEFT_GAME);
    }

    public boolean isInactive() {
        return (this.playerState == PlayerState.NOT_RESPONDING);
    }

    /**
     * Each call appends the suffix to the current name. The rank becomes LEFT and the dashboard is
     * updated with it.
     */
    public void updateLeaver() {
        this.playerName = this.playerName + "(left)";
        this.playerState = PlayerState.LEFT_GAME;
        this.playerRank = PlayerRank.LEFT;
        this.playerDashboard.updateLeaver(this.playerRank);
    }

    public void markActive() {
        this.playerState = PlayerState.ACTIVE;
        this.missedMoves = 0;
    }

    /**
     * Each call counts one more miss and marks the player as not responding. markActive clears
     * both, and setMissedMoves can overwrite the count.
     */
    public int updateMissedMoves() {
        missedMoves++;
        playerState = PlayerState.NOT_RESPONDING;
        return missedMoves;
    }

    public int getMissedMoves() {
        return missedMoves;
    }

    public void draw(Canvas canvas) {
        playerDashboard.draw(canvas);
    }

    /**
     * Flags the turn both here and on the dashboard; unsetCurrPlayer reverses both.
     */
    public void setCurrPlayer() {
        this.currPlayer = true;
        playerDashboard.setMyTurn();
    }

    public void unsetCurrPlayer() {
        this.currPlayer = false;
        playerDashboard.unsetMyTurn();
    }

    public boolean isAutoPlayer() {
        return (PlayerType.AUTO == playerType);
    }

    public boolean isManualPlayer() {
        return (PlayerType.MANUAL == playerType);
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public PlayerPosition getPlayerPosition() {
        return playerPosition;
    }

    public void setPlayerPosition(PlayerPosition playerPosition) {
        this.playerPosition = playerPosition;
    }

    public void setPlayerState(PlayerState playerState) {
        this.playerState = playerState;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    public void serialize() {
    }

    public void setMissedMoves(int missedMoves) {
        this.missedMoves = missedMoves;
    }

    /**
     * Gives the id and the state, separated by a comma.
     */
    public String dump() {
        return this.getId() +"," + this.playerState;
    }

    /**
     * Equal players have the same runtime class, pass GameEntity equality and sit at the same
     * position.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Player player = (Player) o;

        return playerPosition == player.playerPosition;
    }

    /**
     * Combines the same parts as equals using the usual multiplier of 31, so equal players hash
     * alike. It needs a non-null playerPosition.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + playerPosition.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Player{" +
                "playerPosition=" + playerPosition +
                '}';
    }
}
