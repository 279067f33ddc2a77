/*
 * Models one player's game piece as it goes from its waiting cell onto the shared main track,
 * turns off into its own home track and ends on a win cell, redrawing the board after each
 * one-cell step. move chooses between opening the coin on a six and stepping it. moveCoin counts
 * cells along the current Track and hands off to switchToHomeTrack at turnForHomeIndex, while
 * updateCoinState puts a coin that reaches WIN on the next win-track cell. Eligible and selected
 * flags, set through Coins, decide which highlight is drawn under the coin and whether a touch can
 * pick it. copyTo, restoreFrom and restoreFromIndices save and rebuild state, cell and track.
 */
package com.game.ludo.domain;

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
import com.game.common.util.LudoException;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;
import com.game.ludo.track.Track;
import com.game.ludo.track.Tracks;
import com.game.ludo.ui.LudoGraphics;

public class Coin extends GameEntity {

    /**
     * Main-track index where this coin enters, at 13 cells per player seat, so seat 0 starts on
     * cell 0 and seat 2 on cell 26; it is -1 for a coin built by the no-argument constructor.
     */
    public final int startIndex;
    /**
     * Last main-track cell before the home track, (startIndex + 50) % 52, so seat 1 gives (13 +
     * 50) % 52 = 11; a coin on this cell with steps left switches to its home track.
     */
    public final int turnForHomeIndex;
    int index;
    private Player                  player;
    /**
     * Board centre of the coin without the upward image offset; the highlight images are centred
     * on this point.
     */
    private final PointF            currPosition   = new PointF();
    private       ImageRect         coinImage;
    private       ImageRect         selectedImage;
    /**
     * Two highlight frames for an eligible coin; blink alternates which one draw uses through
     * eligibleIndex.
     */
    private       ImageRect[]       eligibleImage  = new ImageRect[2];
    private       int               eligibleIndex  = 0;
    private final Cell              yetToOpenCell;
    private       float     offset;
    /**
     * currCell.cellIndex is read as an index into currTrack, so the cell and track must be changed
     * together.
     */
    private       Cell      currCell;
    private       Track     currTrack;
    private       CoinState coinState = CoinState.YET_TO_OPEN;
    private       boolean   selected;
    private       boolean   eligible;
    private       CoinIndicator coinIndicator;

    /**
     * Builds a coin with no player, images or track, with indices of -1 and a dummy waiting cell;
     * copyTo and restoreFrom(Coin) read and write only its state, cell and track.
     */
    public Coin() {
        super();
        startIndex = -1;
        turnForHomeIndex = -1;
        yetToOpenCell = new Cell("", 0, null);
        currCell = yetToOpenCell;
    }

    /**
     * Places the coin on its waiting cell and derives its start and turn-off indices from the
     * player's seat index before building the images at that spot.
     */
    public Coin(int coinIndex, Cell yetToOpenCell, Player player) {
        super(coinIndex);
        this.yetToOpenCell = yetToOpenCell;
        currPosition.set(yetToOpenCell.xCen, yetToOpenCell.yCen);
        currCell = yetToOpenCell;
        this.player = player;
        int playerIndex = player.playerPosition.index;
        startIndex = playerIndex * 13;
        turnForHomeIndex = (startIndex + LudoConstants.PATH_LENGTH) % LudoConstants.MAIN_CELL_COUNT;
        setImage(yetToOpenCell.xCen, yetToOpenCell.yCen, player.playerPosition);
    }

    /**
     * Builds every image rectangle around the given centre; the side indicator is half the coin
     * width across and is not shifted, while the highlight images frame the unshifted coin square
     * with padding.
     */
    public void setImage(float xCen, float yCen, PlayerPosition pos) {
        float coinWidth = dimension.getValue(ComponentType.D_COIN);
        float halfCoinWidth = coinWidth / 2;
        // the coin image is drawn shifted upward by a quarter of its width
        offset = coinWidth / 4f;
        this.coinImage = new ImageRect(pos.coinImages.coin, xCen - halfCoinWidth, (yCen - halfCoinWidth) - offset, xCen + halfCoinWidth, (yCen + halfCoinWidth) - offset);
        float sideIndicatorWidth = dimension.getValue(ComponentType.D_COIN);
        float halfSideRectWidth = sideIndicatorWidth / 4;
        coinIndicator = new CoinIndicator(getId(), new ImageRect(pos.coinImages.coin, xCen - halfSideRectWidth, (yCen - halfSideRectWidth), xCen + halfSideRectWidth, yCen + halfSideRectWidth, false));
        // A 2 dp padding in pixels around the highlight images.
        int padding = IOUtils.instance.dpToPx(2);
        selectedImage = new ImageRect(R.drawable.selected, (xCen - halfCoinWidth) - padding, yCen - halfCoinWidth - padding, (xCen + halfCoinWidth) + padding, yCen + halfCoinWidth + padding);
        eligibleImage[0] = new ImageRect(R.drawable.selected, (xCen - halfCoinWidth) - padding, yCen - halfCoinWidth - padding, (xCen + halfCoinWidth) + padding, yCen + halfCoinWidth + padding);
        eligibleImage[1] = new ImageRect(R.drawable.eligible, (xCen - halfCoinWidth) - padding, yCen - halfCoinWidth - padding, (xCen + halfCoinWidth) + padding, yCen + halfCoinWidth + padding);
    }

    /**
     * Moves only the coin and selected images; the eligible frames and the side indicator keep
     * their places until markEligible or the station's indicator list re-centres them.
     */
    public void setCentre(float xCen, float yCen) {
        currPosition.set(xCen, yCen);
        coinImage.setCentre(xCen, yCen - offset);
        selectedImage.setCentre(xCen, yCen);
    }

    /**
     * A six on a waiting coin opens it on its start cell; every other case steps the coin by the
     * outcome's value.
     */
    public void move(OutcomeValue outcomeValue) {
        if (outcomeValue == null) {
            LoggingUtil.log(this.getClass().getName(),"debug");
            LoggingUtil.log("outcomeValue == null");
        }
        if (outcomeValue.isSix() && isYetToOpen()) {
            openCoin();
        } else {
            moveCoin(outcomeValue.value);
        }
    }

    /**
     * Put coin on start position cell
     */
    private void openCoin() {
        // The track is set before moveCoinToCell, which looks the index up in currTrack.
        currTrack = Tracks.instance.getMainTrack();
        updateCoinState(CoinState.MOVING);
        moveCoinToCell(startIndex);
    }

    /**
     * Moves the coin cell by cell, switching to the home track at the turn.
     */
    public void moveCoin(int value) {
        // On the home track the index goes up by one per step; reaching the last home cell turns
        // the coin to WIN, which moves it to the win track.
        if (isEnteredHome()) {
            if (value > getRemainingCellsToWin()) {
                LoggingUtil.log("invalid case");
            }
            int cellIndex = currCell.cellIndex;
            for (int i = 0; i < value; i++) {
                cellIndex++;
                moveCoinToCell(cellIndex);
            }
            if (getRemainingCellsToWin() == 0) {
                updateCoinState(CoinState.WIN);
            }
            LudoGraphics.instance.paintFullScreen();
        } else {
            // The turn-off check runs before each step, so a coin on turnForHomeIndex spends that
            // step entering home cell 0. For example, seat 0 (turn 50) on cell 48 with 5 steps
            // goes to 49, then 50, and then calls switchToHomeTrack(3) and ends on home cell 2.
            int cellIndex = currCell.cellIndex;
            for (int i = 0; i < value; i++) {
                if (cellIndex == turnForHomeIndex) {
                    // Track should be updated first then state.
                    switchToHomeTrack(value - i);
                    LudoGraphics.instance.paintFullScreen();
                    return;
                }
                cellIndex++;
                // Wraps cell 51 to cell 0, as the main track is a ring of 52 cells.
                cellIndex = (cellIndex) % LudoConstants.MAIN_CELL_COUNT;
                moveCoinToCell(cellIndex);
            }
            if (cellIndex <= LudoConstants.MAIN_CELL_COUNT) {
                currCell = currTrack.getCell(cellIndex);
            } else {
                throw new LudoException("cellId > TOTAL_CELLS");
            }
            LudoGraphics.instance.paintFullScreen();
        }
    }

    /**
     * The coin visits home cells 0 to remainingSteps - 1, so it ends on cell remainingSteps - 1.
     */
    private void switchToHomeTrack(int remainingSteps) {
        currTrack = Tracks.instance.getHomeTrack(player);
        updateCoinState(CoinState.ENTERED_HOME);
        for (int i = 0; i < remainingSteps; i++) {
            moveCoinToCell(i);
        }
        // Six remaining steps land on home cell 5, leaving 6 - 6 = 0 cells, so the coin wins at
        // once.
        if (getRemainingCellsToWin() == 0) {
            updateCoinState(CoinState.WIN);
        }
    }

    /**
     * Only WIN has a side effect: the coin is put on the next win-track cell, that cell is marked
     * occupied and the board is repainted; other states change just the field.
     */
    public void updateCoinState(CoinState newState) {
        this.coinState = newState;
        if (isWin()) {
            currCell = Tracks.instance.getWinTrack(player).getNextCell();
            currCell.setOccupied(true);
            setCentre(currCell.xCen, currCell.yCen);
            LudoGraphics.instance.paintFullScreen();
        }
    }

    /**
     * Each one-cell step repaints the board and sleeps 100 ms on the calling thread, so a six-cell
     * move takes about 600 ms and shows every cell in between.
     */
    private void moveCoinToCell(int cellIndex) {
        currCell = currTrack.getCell(cellIndex);
        setCentre(currCell.xCen, currCell.yCen);
        LudoGraphics.instance.paintFullScreen();
        CommonUtils.sleepThread(100L);
    }

    /**
     * Only an eligible coin that has not won can be touched, and the hit test uses the shifted
     * coin image rather than the cell.
     */
    public boolean picked(float x, float y) {
        if (isWin() || !eligible) {
            return false;
        }
        return coinImage.contains(x, y);
    }

    public Cell getCurrCell() {
        return currCell;
    }

    /**
     * Unlike moveCoinToCell, this leaves currTrack and the state unchanged and does not repaint.
     */
    public void setCurrCell(Cell cell) {
        this.currCell = cell;
        setCentre(cell.xCen, cell.yCen);
    }

    public Cell getYetToOpenCell() {
        return yetToOpenCell;
    }

    public void markSelected() {
        selected = true;
        selectedImage.setCentre(currPosition);
    }

    /**
     * Clears both highlight flags; position and state stay as they are.
     */
    public void reset() {
        eligible = false;
        selected = false;
    }

    /**
     * After this the coin is YET_TO_OPEN again, so move needs a six to open it.
     */
    public void returnToHome() {
        setCentre(yetToOpenCell.xCen, yetToOpenCell.yCen);
        currCell = yetToOpenCell;
        updateCoinState(CoinState.YET_TO_OPEN);
    }

    /**
     * Moves this coin's indicator out of the old cell's station list and adds it to the new cell's
     * list only when that cell is a station; CoinIndicator equality by coin id lets the removal
     * find it.
     */
    public void updateCoinIndicator(Cell oldCell, Cell newCell) {
        oldCell.getStationStatus().removeCoinIndicator(coinIndicator);
        if (newCell.isStation()) {
            newCell.getStationStatus().addCoinIndicator(coinIndicator);
        }
    }

    public boolean isYetToOpen() {
        return coinState == CoinState.YET_TO_OPEN;
    }

    public boolean isMoving() {
        return coinState == CoinState.MOVING;
    }

    public boolean isEnteredHome() {
        return coinState == CoinState.ENTERED_HOME;
    }

    public boolean isWin() {
        return coinState == CoinState.WIN;
    }

    public boolean isQuit() {
        return coinState == CoinState.QUIT;
    }

    /**
     * Starts the blink cycle on frame 0 and centres both frames on the coin's current position.
     */
    public void markEligible() {
        eligible = true;
        eligibleIndex = 0;
        for (ImageRect rect : eligibleImage) {
            rect.setCentre(currPosition);
        }
    }

    public void clearEligible() {
        eligible = false;
    }

    public boolean isEligible() {
        return eligible;
    }

    public Player getPlayer() {
        return player;
    }

    public CoinState getCoinState() {
        return coinState;
    }

    public void setCoinState(CoinState coinState) {
        this.coinState = coinState;
    }

    /**
     * The eligible frame takes priority over the selected frame, and either is drawn before the
     * coin so the coin stays on top.
     */
    public void draw(Canvas canvas) {
        if (eligible) {
            eligibleImage[eligibleIndex].draw(canvas);
        } else if (selected) {
            selectedImage.draw(canvas);
        }
        coinImage.draw(canvas);
    }

    /**
     * HOME_CELL_COUNT is 6 home cells. An ENTERED_HOME coin on home cell 2 has 6 - 3 = 3 cells
     * left. YET_TO_OPEN, WIN and QUIT coins return -1.
     */
    public int getRemainingCellsToWin() {
        // A MOVING coin adds all 6 home cells to its main-track distance: seat 0 on cell 48 has 2
        // + 6 = 8, and a move of exactly 8 ends on home cell 5 and wins.
        if (isMoving()) {
            return getRemainingMainTrackCells() + LudoConstants.HOME_CELL_COUNT;
        } else if (isEnteredHome()) {
            return LudoConstants.HOME_CELL_COUNT - (currCell.cellIndex + 1);
        }
        return -1;
    }

    /**
     * Distance to turnForHomeIndex along the ring; when the coin's index is above it the count
     * wraps, so seat 1 (turn 11) on cell 40 gives 11 - 40 + 52 = 23.
     */
    public int getRemainingMainTrackCells() {
        if (isEnteredHome()) {
            return 0;
        } else if (turnForHomeIndex >= currCell.cellIndex) {
            return turnForHomeIndex - currCell.cellIndex;
        } else {
            return turnForHomeIndex - currCell.cellIndex + LudoConstants.MAIN_CELL_COUNT;
        }
    }

    public CoinIndicator getCoinIndicator() {
        return coinIndicator;
    }

    /**
     * Copies the three references only; position, images and flags are not copied.
     */
    public void copyTo(Coin pastCoin) {
        pastCoin.coinState = coinState;
        pastCoin.currCell = currCell;
        pastCoin.currTrack = currTrack;
    }

    public void restoreFrom(Coin pastCoin) {
        // State is applied before cell and track. A won coin stands on the snapshot's win cell;
        // another non-home state re-places the coin through moveCoinToCell, with its 100 ms pause.
        updateCoinState(pastCoin.coinState);
        currCell = pastCoin.currCell;
        currTrack = pastCoin.currTrack;
        if (pastCoin.coinState == CoinState.YET_TO_OPEN) {
            returnToHome();
        } else if (pastCoin.coinState == CoinState.WIN) {
            setCurrCell(currCell);
        } else {
            moveCoinToCell(currCell.cellIndex);
        }
        LudoGraphics.instance.paintFullScreen();
    }

    @Override
    public String toString() {
        return "Coin{" +
                "" +
                ", coinState=" + coinState +
                ", currCell=" + currCell +
                ", id='" + getId() + '\'' +
                '}';
    }

    /**
     * convert string to class
     *
     * @param playerId
     * @param coinKey
     * @param coinState
     * @param cellKey
     */
    public void restoreFrom(String playerId, String coinKey, CoinState coinState, String cellKey) {
        // Both the player id and the coin id must match this coin, or restoration stops with an
        // exception.
        if (!playerId.equals(player.getId()) || !getId().equals(coinKey)) {
            throw new LudoException("Restoration error");
        }
        updateCoinState(coinState);
        // A waiting coin keeps its current position; only the state is set.
        if (isYetToOpen()) {
            return;
        } else {
            Cell[] allCells;
            // A key starting with MAIN selects the shared main track; every other key is looked up
            // on this player's home track.
            if (cellKey.startsWith("MAIN")) {
                currTrack = Tracks.instance.getMainTrack();
                allCells = Tracks.instance.getMainTrack().getAllCells();
            } else {
                currTrack = Tracks.instance.getHomeTrack(player);
                allCells = Tracks.instance.getHomeTrack(player).getAllCells();
            }
            boolean found = false;
            // Matches by id suffix and takes the first cell that fits.
            for (Cell cell : allCells) {
                if (cell.getId().endsWith(cellKey)) {
                    found = true;
                    currCell = cell;
                    setCentre(cell.xCen, currCell.yCen);
                    break;
                }
            }
            if (!found) throw new LudoException("Restoration error");
        }
    }

    /**
     * Gives the coin id and the current cell id joined by a comma.
     */
    public String getPos() {
        StringBuilder sb = new StringBuilder();
        sb.append(getId()).append(",");
        sb.append(currCell.getId());
        return sb.toString();
    }

    public Track getCurrTrack() {
        return currTrack;
    }

    /**
     * @param coinState
     * @param cellId
     */
    public void restore(CoinState coinState, String cellId) {
        Tracks.instance.getCell(cellId);
    }

    /**
     * Restore from data to actual coin and cell
     * @param player
     * @param coinId
     * @param coinState
     * @param cellIndex
     */
    public void restoreFromIndices(Player player, String coinId, CoinState coinState, int cellIndex) {
        if (!player.getId().equals(this.player.getId()) || !getId().equals(coinId)) {
            throw new LudoException("Restoration error");
        }
        updateCoinState(coinState);
        // Unlike the string-keyed variant, a waiting coin is moved back to its waiting cell.
        if (isYetToOpen()) {
            returnToHome();
        } else {
            // ENTERED_HOME and WIN index into the given player's home track; every other state
            // indexes into the main track.
            if (isEnteredHome() || isWin()) {
                currTrack = Tracks.instance.getHomeTrack(player);
            } else {
                currTrack = Tracks.instance.getMainTrack();
            }
            currCell = currTrack.getCell(cellIndex);
            setCentre(currCell.xCen, currCell.yCen);
        }
    }

    public void blink() {
        // Flips between frame 0 and frame 1: 0 becomes 1, and 1 becomes 0.
        eligibleIndex = (eligibleIndex + 1) % eligibleImage.length;
    }
}
