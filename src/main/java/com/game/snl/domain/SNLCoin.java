/*
 * A single player's coin on the snakes-and-ladders main track, with its on-screen images and its
 * state (yet to open, moving, win, quit). move decides between opening the coin and walking it.
 * The walk goes one cell at a time, repainting the full screen and sleeping the calling thread 100
 * ms at each cell. A snake or ladder is then applied as one extra jump. Reaching index 99 exactly
 * sets WIN, which moves the coin to the player's win cell. The coin's position is kept in both
 * currCell and the image rectangles, and setCentre keeps them in step.
 */
package com.game.snl.domain;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.game.common.domain.Cell;
import com.game.common.domain.GameEntity;
import com.game.common.domain.ImageRect;
import com.game.common.domain.Player;
import com.game.common.enums.CoinState;
import com.game.common.enums.OutcomeValue;
import com.game.common.enums.PlayerPosition;
import com.game.common.util.CommonUtils;
import com.game.common.util.IOUtils;
import com.game.common.util.LoggingUtil;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;
import com.game.snl.track.SNLMainTrack;
import com.game.snl.track.SNLTracks;

public class SNLCoin extends GameEntity {
  private final PointF currPosition = new PointF();
  private ImageRect coinImage;
  private float offset;

  private CoinState coinState = CoinState.YET_TO_OPEN;
  private Cell currCell;
  private Player player;
  private boolean selected;
  private ImageRect selectedImage;
  private SNLMainTrack track;

  /**
   * This constructor sets only the track. The cell, player and images stay null until they are
   * set.
   */
  public SNLCoin() {
    track = SNLTracks.instance.getMainTrack();
  }

  public SNLCoin(int id, Cell currCell, Player player) {
    super(id);
    currPosition.set(currCell.xCen, currCell.yCen);
    this.currCell = currCell;
    this.player = player;
    track = SNLTracks.instance.getMainTrack();
    setImage(currCell.xCen, currCell.yCen, player.playerPosition);
  }

  public void setImage(float xCen, float yCen, PlayerPosition playerPosition) {
    // getValue returns a Float that is unboxed here, so SNLBoardDimension.setSize must have run
    // first.
    float diameter = dimension.getValue(ComponentType.D_COIN);

    // The coin is drawn a quarter diameter above the cell centre, while the selection ring stays
    // centred on the cell and is 2 dp wider on each side. Example: with a diameter of 105.84, the
    // offset is 26.46.
    offset = diameter / 4;
    coinImage = new ImageRect(playerPosition.coinImages.coin,
        xCen - diameter / 2, yCen - diameter / 2 - offset,
        xCen + diameter / 2, yCen + diameter / 2 - offset);

    int stroke = IOUtils.instance.dpToPx(2);
    selectedImage = new ImageRect(R.drawable.selected,
        xCen - diameter / 2 - stroke, yCen - diameter / 2 - stroke,
        xCen + diameter / 2 + stroke, yCen + diameter / 2 + stroke);
  }

  public void setCentre(float xCen, float yCen) {
    currPosition.set(xCen, yCen);
    coinImage.setCentre(xCen, yCen - offset);
    selectedImage.setCentre(xCen, yCen);
  }

  public void move(OutcomeValue outcomeValue) {
    if (outcomeValue == null) {
      LoggingUtil.log(getClass().getName(), "debug");
      LoggingUtil.log("outcomeValue == null");
    }
    // Only a six opens a coin that is yet to open, placing it on cell 0. Every other case walks
    // the coin by the rolled value.
    if (outcomeValue.isSix() && isYetToOpen()) {
      openCoin();
    } else {
      moveCoin(outcomeValue.value);
    }
  }

  private void openCoin() {
    updateCoinState(CoinState.MOVING);
    moveCoinToCell(0);
  }

  public void moveCoin(int diceResult) {
    int currCellIndex = currCell.cellIndex;
    // Example: from cell 95, a roll of 4 visits 96, 97, 98 and 99, then wins. Each step costs a
    // repaint and a 100 ms sleep.
    for (int i = 0; i < diceResult; ++i) {
      ++currCellIndex;
      moveCoinToCell(currCellIndex);
    }

    // The win check comes first, so a snake or ladder is never applied on the final cell.
    if (currCellIndex == 99) {
      updateCoinState(CoinState.WIN);
    } else {
      moveAlongSnakesLadders(currCellIndex);
      SNLGraphics.instance.paintFullScreen();
    }
  }

  public void reset() {
    selected = false;
  }

  private void updateCoinState(CoinState coinState) {
    this.coinState = coinState;
    if (isWin()) {
      // On WIN, the coin leaves the track for the player's win cell. Other state changes leave the
      // cell and position as they are.
      currCell = SNLTracks.instance.getWinCell(player);
      setCentre(currCell.xCen, currCell.yCen);
      SNLGraphics.instance.paintFullScreen();
    }
  }

  private void moveCoinToCell(int cellIndex) {
    currCell = track.getCell(cellIndex);
    setCentre(currCell.xCen, currCell.yCen);
    SNLGraphics.instance.paintFullScreen();
    // Blocks the calling thread, so a roll of six takes about 600 ms, plus 100 ms for any snake or
    // ladder jump.
    CommonUtils.sleepThread(100);
  }

  private void moveAlongSnakesLadders(int cellIndex) {
    Cell cell = track.getCell(cellIndex);
    // The returned cell is the end of the snake or ladder, or presumably the same cell when there
    // is none. Either way, the coin is moved there as one extra step.
    cell = track.updateSnakesAndLadders(cell);
    moveCoinToCell(cell.cellIndex);
  }

  public Cell getCurrCell() {
    return this.currCell;
  }

  public void setCurrCell(Cell currCell) {
    this.currCell = currCell;
    setCentre(currCell.xCen, currCell.yCen);
  }

  public void returnToHome() {
    // Changes only the state. The coin keeps its current cell and drawn position.
    updateCoinState(CoinState.YET_TO_OPEN);
  }

  public boolean isYetToOpen() {
    return coinState == CoinState.YET_TO_OPEN;
  }

  public boolean isMoving() {
    return coinState == CoinState.MOVING;
  }

  public boolean isWin() {
    return coinState == CoinState.WIN;
  }

  public boolean isQuit() {
    return coinState == CoinState.QUIT;
  }

  public Player getPlayer() {
    return player;
  }

  public CoinState getCoinState() {
    return coinState;
  }

  public void markSelected() {
    selected = true;
  }

  public void setCoinState(CoinState coinState) {
    this.coinState = coinState;
  }

  public void draw(Canvas canvas) {
    if (selected) {
      selectedImage.draw(canvas);
    }
    coinImage.draw(canvas);
  }

  /**
   * Copies the state and cell only. Unlike setCurrCell, it does not recentre the images, so the
   * coin is drawn where it was until setCentre runs.
   */
  public void copyFrom(SNLCoin coin) {
    this.coinState = coin.coinState;
    this.currCell = coin.currCell;
    SNLGraphics.instance.paintFullScreen();
  }

  public String toString() {
    return "Coin{, coinState=" + coinState +
        ", currCell=" + currCell +
        ", id='" + getId() + '\'' +
        '}';
  }
}
