/*
 * Computes the pixel layout of the Ludo screen and keeps it for drawing code to look up.
 * setSize(Context) reads the display size and passes it to setSize(float, float). That method
 * derives every size from the screen width, then places the banner, timer, status strip, board,
 * player squares, dashboards, dice and overlay screens top to bottom. Results go into maps keyed
 * by ComponentType or PlayerPosition, which the getters read. setSize must run before any getter:
 * until then the getters return null. A later call overwrites the stored entries.
 */
package com.game.ludo.repo;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.game.common.domain.BoardDimension;
import com.game.common.enums.PlayerPosition;
import com.game.common.util.IOUtils;

import java.util.HashMap;
import java.util.Map;

import static com.game.common.enums.PlayerPosition.LEFT_BOTTOM;
import static com.game.common.enums.PlayerPosition.LEFT_TOP;
import static com.game.common.enums.PlayerPosition.RIGHT_BOTTOM;
import static com.game.common.enums.PlayerPosition.RIGHT_TOP;
import static com.game.ludo.repo.ComponentType.*;

public class LudoBoardDimension implements BoardDimension {
    /**
     * The one shared instance. The constructor is private, so this class never creates another.
     */
    public static LudoBoardDimension instance = new LudoBoardDimension();

    /**
     * Default sizes in dp. setSize converts them to pixels through IOUtils.dpToPx.
     */
    private int DEF_H_BANNER = 50;
    private int DEF_STATUS_TEXT = 20;
    private int DEF_CENTRE_TEXT_SIZE = 50;
    private int DEF_CENTRE_STROKE = 2;

    private float wScreen;
    private float hScreen;
    /**
     * Lookup tables filled by setSize and read by the getters.
     */
    private final Map<ComponentType, PointF> centres = new HashMap<>();
    private final Map<ComponentType, RectF> dstRects = new HashMap<>();
    private final Map<ComponentType, Float> values = new HashMap<>();
    /**
     * Per player position, an inner map with two entries: PLAYER_RECT (the home square on the
     * board) and PLAYER_DASHBOARD_RECT (the strip outside it).
     */
    private final Map<PlayerPosition, Map<ComponentType, RectF>> playerRects = new HashMap<>();
    private final Map<PlayerPosition, PointF> playerNamesPos = new HashMap<>();

    private float playBoardScaling = 1;

    private LudoBoardDimension() {
    }

    public void setSize(Context context) {
        // Uses the full display pixel size from the resources, and stores it as W_SCREEN and
        // H_SCREEN before laying out.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        wScreen = dm.widthPixels;
        hScreen = dm.heightPixels;

        addToValuesMap(W_SCREEN, wScreen);
        addToValuesMap(H_SCREEN, hScreen);
        setSize(wScreen, hScreen);
    }

    /**
     * The board is a square as wide as the screen. For a 1080 px width: wBoard = 1080, boardBorder
     * = 10.8, sideCell = (1080 − 21.6) / 15 = 70.56, sideBoard = 282.24 and sidePlayer = 423.36.
     */
    public void setSize(float wScreen, float hScreen) {
        // value must be in pixels
        float hBanner = IOUtils.instance.dpToPx(DEF_H_BANNER);
        float statusText = IOUtils.instance.dpToPx(DEF_STATUS_TEXT);
        float centreText = IOUtils.instance.dpToPx(DEF_CENTRE_TEXT_SIZE);
        float centreStroke = IOUtils.instance.dpToPx(DEF_CENTRE_STROKE);

        float xPadding = 0;
        float wBoard = wScreen - 2 * xPadding;
        float boardBorder = wBoard / 100;
        // The board is 15 cells across, between a border on each side.
        float sideCell = (wBoard - 2 * boardBorder) / 15;
        float dCoin = (float) (sideCell * 1.2);
        float sideDice = sideCell * 3;
        float dDice = sideDice / 2;
        float sideIndicator = sideCell / 4;

        float sideBoard = sideCell * 4;
        float sidePlayedBoard = sideCell * 7;
        float margin = sideBoard / 4;

        float wDice = 2 * sideCell;
        float sideOutcome = (float) (2 * sideCell * 0.8);
        float sidePlayer = sideCell * 6;
        float dRoll = sideCell / 2;

        float wQuitScreen = wScreen - sideDice;
        float wGameCompleteScreen = wQuitScreen / 4;
        float wLeaveGameButton = sideCell * 5;
        float hLeaveGameButton = wLeaveGameButton * 2 / 3;

        // the screen is too short for the padded layout: shrink the dashboards instead
        float yPadding = (hScreen - (hBanner + sideBoard + wBoard + sideBoard)) / 4;
        // Worked case with a 150 px banner and a width of 1080 px. A height of 1920 gives yPadding
        // = (1920 − 1794.48) / 4 ≈ 31.4. A height of 1700 goes negative, so sideBoard becomes
        // (1700 − 1230) / 2 = 235 and the layout has no vertical gaps.
        if (yPadding < 0){
            sideBoard = (hScreen - (hBanner + wBoard)) / 2;
            yPadding = 0;
        }

        addToValuesMap(LUDO_BOARD_BORDER, boardBorder);
        addToValuesMap(D_ROLL, dRoll);
        addToValuesMap(CENTRE_TEXT_SIZE, centreText);
        addToValuesMap(STATUS_TEXT, statusText);
        addToValuesMap(CENTRE_STROKE, centreStroke);
        addToValuesMap(X_PADDING, xPadding);
        addToValuesMap(Y_PADDING, yPadding);
        addToValuesMap(SIDE_CELL, sideCell);
        addToValuesMap(D_COIN, dCoin);
        // The value stored under SIDE_DICE is wDice, two cells wide. sideDice (three cells) feeds
        // only dDice and wQuitScreen.
        addToValuesMap(SIDE_DICE, wDice);
        addToValuesMap(SIDE_OUTCOME, sideOutcome);
        addToValuesMap(SIDE_INDICATOR, sideIndicator);

        RectF adRect = new RectF(0, 0, wBoard, hBanner);
        addToDestRects(AD_BANNER, adRect);

        // The timer is a square of side margin, which is one cell here, just below the banner. It
        // is shifted right by the border and down by one padding.
        RectF timerRect = new RectF(0, adRect.bottom, margin, adRect.bottom + margin);
        timerRect.offset(xPadding + boardBorder, yPadding);
        addToDestRects(TIMER, timerRect);
        // The status strip runs from right of the timer to the right border. It is dDice tall and
        // centred on the timer vertically.
        RectF statusRect = new RectF(timerRect.right + xPadding + boardBorder, timerRect.centerY() - dDice / 2, wScreen - xPadding - boardBorder, timerRect.centerY() + dDice / 2);
        addToDestRects(STATUS, statusRect);

        // The board centre lies below the banner, one padding, the top dashboards, a second
        // padding, and half the board.
        PointF playBoardCentre = new PointF(wScreen / 2, adRect.bottom + yPadding + sideBoard + yPadding + wBoard / 2);
        addToCentres(BOARD_CENTRE, playBoardCentre);
        RectF playBoardRect = new RectF(0, 0, wBoard, wBoard);
        playBoardRect.offsetTo(playBoardCentre.x - wBoard / 2, playBoardCentre.y - wBoard / 2);
        addToDestRects(LUDO_BOARD_OUTER, playBoardRect);

        // The inner playing area is the outer board inset by the border on all sides.
        RectF gameBoardRect = new RectF(playBoardRect.left + xPadding * 2 + boardBorder, playBoardRect.top + boardBorder,
                playBoardRect.right - xPadding * 2 - boardBorder, playBoardRect.bottom - boardBorder);
        addToDestRects(LUDO_BOARD_INNER, gameBoardRect);

        // mx is the offset from the board centre to the centre of each player's home square, in
        // both x and y. For width 1080: (1058.4 − 423.36) / 2 = 317.52.
        float mx = (gameBoardRect.width() - sidePlayer) / 2;
        addToValuesMap(MARGIN, mx);
        // margin is reused as a gap of a tenth of a cell for name placement. Its earlier value
        // sized only the timer.
        margin = sideCell / 10;
        RectF playerRectLT = new RectF(0, 0, sidePlayer, sidePlayer);
        playerRectLT.offsetTo(playBoardCentre.x - mx - sidePlayer / 2, playBoardCentre.y - mx - sidePlayer / 2);
        // Dashboards are seven cells wide and sideBoard tall. Top players' dashboards sit above
        // the board with half a padding of gap, bottom players' below it, at the screen's left or
        // right edge.
        RectF playerDRectLT = new RectF(0, 0, sidePlayedBoard, sideBoard);
        playerDRectLT.offsetTo(0, playBoardRect.top - yPadding / 2 - sideBoard);
        addToPlayerRects(LEFT_TOP, playerRectLT, playerDRectLT);
        // Top players' names sit near the top of their home square; bottom players' names sit near
        // the bottom.
        PointF left_top_name = new PointF(playerRectLT.centerX(), playerRectLT.top + dRoll + margin);
        addPlayerNamePos(LEFT_TOP, left_top_name);

        RectF playerRectRT = new RectF(0, 0, sidePlayer, sidePlayer);
        playerRectRT.offsetTo(playBoardCentre.x + mx - sidePlayer / 2, playBoardCentre.y - mx - sidePlayer / 2);
        RectF playerDRectRT = new RectF(0, 0, sidePlayedBoard, sideBoard);
        playerDRectRT.offsetTo(wScreen - sidePlayedBoard, playBoardRect.top - yPadding / 2 - sideBoard);
        addToPlayerRects(RIGHT_TOP, playerRectRT, playerDRectRT);
        PointF right_top_name = new PointF(playerRectRT.centerX(), playerRectRT.top + dRoll + margin);
        addPlayerNamePos(RIGHT_TOP, right_top_name);

        RectF playerRectRB = new RectF(0, 0, sidePlayer, sidePlayer);
        playerRectRB.offsetTo(playBoardCentre.x + mx - sidePlayer / 2, playBoardCentre.y + mx - sidePlayer / 2);
        RectF playerDRectRB = new RectF(0, 0, sidePlayedBoard, sideBoard);
        playerDRectRB.offsetTo(wScreen - sidePlayedBoard, playBoardRect.bottom + yPadding / 2);
        addToPlayerRects(RIGHT_BOTTOM, playerRectRB, playerDRectRB);
        PointF right_bottom_name = new PointF(playerRectRB.centerX(), playerRectRB.bottom - margin);
        addPlayerNamePos(RIGHT_BOTTOM, right_bottom_name);

        RectF playerRectLB = new RectF(0, 0, sidePlayer, sidePlayer);
        playerRectLB.offsetTo(playBoardCentre.x - mx - sidePlayer / 2, playBoardCentre.y + mx - sidePlayer / 2);
        RectF playerDRectLB = new RectF(0, 0, sidePlayedBoard, sideBoard);
        playerDRectLB.offsetTo(0, playBoardRect.bottom + yPadding / 2);
        addToPlayerRects(LEFT_BOTTOM, playerRectLB, playerDRectLB);
        PointF left_bottom_name = new PointF(playerRectLB.centerX(), playerRectLB.bottom - margin);
        addPlayerNamePos(LEFT_BOTTOM, left_bottom_name);

        // The roll indicator, dice and outcomes stack downward below the board, separated by
        // yPadding.
        PointF rollCentre = new PointF(wScreen / 2, playBoardRect.bottom + yPadding + dRoll / 2);
        addToCentres(ROLL_CENTRE, rollCentre);

        RectF diceRect = new RectF(0, 0, wDice, wDice);
        diceRect.offsetTo(wScreen / 2 - wDice / 2, playBoardRect.bottom + yPadding + dRoll + yPadding);
        addToDestRects(DICE, diceRect);
        PointF outComeCentre = new PointF(wScreen / 2, diceRect.bottom + yPadding + sideOutcome / 2);
        addToCentres(OUTCOMES_CENTRE, outComeCentre);

        // The pass rect sits 100 px from the top-left, independent of screen size.
        RectF passRect = new RectF(0, 100, wDice, wDice + 100);
        addToDestRects(PASS, passRect);

        // The game-complete panel is three cells narrower than the screen and a quarter of that
        // width tall, centred on the board.
        RectF gameCompleteRect = new RectF(wScreen / 2 - wQuitScreen / 2, playBoardCentre.y - wGameCompleteScreen / 2,
                wScreen / 2 + wQuitScreen / 2, playBoardCentre.y + wGameCompleteScreen / 2);
        addToDestRects(GAME_COMPLETE_SCREEN, gameCompleteRect);

        RectF leaveGame = new RectF(wScreen/2-wLeaveGameButton/2, playBoardCentre.y-hLeaveGameButton/2, wScreen/2+wLeaveGameButton/2, playBoardCentre.y+hLeaveGameButton/2);
        // The leave button starts centred on the board centre and is then moved down by half the
        // screen height minus half its own height.
        leaveGame.offset(0, hScreen/2 - hLeaveGameButton/2);
        addToDestRects(LEAVE_GAME_BUTTON, leaveGame);
    }

    private void addToCentres(ComponentType componentType, PointF pointF) {
        centres.put(componentType, pointF);
    }

    /**
     * Each call builds a fresh inner map, replacing any earlier one for that position.
     */
    private void addToPlayerRects(PlayerPosition playerPosition, RectF playerRect, RectF dashboardRect) {
        Map<ComponentType, RectF> map = new HashMap<>();
        map.put(PLAYER_RECT, playerRect);
        map.put(PLAYER_DASHBOARD_RECT, dashboardRect);
        playerRects.put(playerPosition, map);
    }

    private void addPlayerNamePos(PlayerPosition playerPosition, PointF playerName) {
        playerNamesPos.put(playerPosition, playerName);
    }

    @Override
    public PointF getPlayerNamesPos(PlayerPosition playerPosition) {
        return playerNamesPos.get(playerPosition);
    }

    private void addToDestRects(ComponentType componentType, RectF rectF) {
        dstRects.put(componentType, rectF);
    }

    private void addToValuesMap(ComponentType componentType, float value) {
        values.put(componentType, value);
    }

    @Override
    public RectF getDestRect(ComponentType componentType) {
        return dstRects.get(componentType);
    }

    @Override
    public RectF getDestRect(PlayerPosition playerPosition, ComponentType componentType) {
        // Throws NullPointerException for a position setSize has not stored, because the outer
        // lookup returns null.
        return playerRects.get(playerPosition).get(componentType);
    }

    @Override
    public Float getValue(ComponentType componentType) {
        // Returns a boxed Float, null if the key was never stored. Callers that unbox it to float
        // then throw.
        return values.get(componentType);
    }

    @Override
    public PointF getCentre(ComponentType componentType) {
        return centres.get(componentType);
    }

    public float getPlayBoardScaling() {
        return playBoardScaling;
    }
}
