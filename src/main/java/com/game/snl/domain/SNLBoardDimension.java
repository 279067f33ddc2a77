/*
 * Singleton that works out the screen layout for the snakes-and-ladders board from the display
 * size. It stores each size, rectangle and point in maps keyed by ComponentType, with
 * per-PlayerPosition maps for the player areas and name positions. setSize(Context) must run
 * before the getters: until then they return null, and getDestRect(position, type) throws
 * NullPointerException. Each setSize call overwrites every entry. The stored RectF and PointF
 * objects are handed out directly, not copied.
 */
package com.game.snl.domain;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.game.common.domain.BoardDimension;
import com.game.common.enums.PlayerPosition;
import com.game.common.util.IOUtils;
import com.game.ludo.repo.ComponentType;

import java.util.HashMap;
import java.util.Map;

public class SNLBoardDimension
    implements BoardDimension {
    public static SNLBoardDimension instance = new SNLBoardDimension();
    private final Map<ComponentType, RectF> dstRects = new HashMap<>();
    private final Map<ComponentType, PointF> centres = new HashMap<>();
    private final Map<ComponentType, Float> values = new HashMap<>();
    private final Map<PlayerPosition, Map<ComponentType, RectF>> playerRects = new HashMap<>();
    private final Map<PlayerPosition, PointF> playerNamesPos = new HashMap<>();
    /**
     * Set only by setSize(Context). The layout code works from its own parameters instead.
     */
    private float wScreen;
    private float hScreen;
    /**
     * Stays 1.0: nothing in this class changes it.
     */
    private float playBoardScaling = 1.0f;
    private int DEF_H_BANNER = 50;
    private int DEF_STATUS_TEXT = 20;
    private int DEF_CENTRE_TEXT_SIZE = 50;
    private int DEF_CENTRE_STROKE = 2;

    private SNLBoardDimension() {
    }

    public void setSize(Context context) {
        // Uses the full pixel size of the display, so the layout covers the whole screen, with no
        // inset for other screen elements.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.wScreen = displayMetrics.widthPixels;
        this.hScreen = displayMetrics.heightPixels;
        addToValuesMap(ComponentType.W_SCREEN, this.wScreen);
        addToValuesMap(ComponentType.H_SCREEN, this.hScreen);
        setSize(this.wScreen, this.hScreen);
    }

    /**
     * Every size is derived from the screen width. For example, with wScreen 1080: border 10.8,
     * sideCell (1080 - 21.6) / 10 = 105.84, header 317.52, statusHeight 158.76, diceSide 127.008,
     * playerRectSide 635.04, wLeaveGameButton 529.2.
     */
    public void setSize(float wScreen, float hScreen) {


        // The four DEF_ values are in dp and are converted to pixels here, so these sizes depend
        // on screen density, while the ones below depend only on width.
        float hBanner = IOUtils.instance.dpToPx(this.DEF_H_BANNER);
        float statusTextSize = IOUtils.instance.dpToPx(this.DEF_STATUS_TEXT);

        float centreTextSize = IOUtils.instance.dpToPx(this.DEF_CENTRE_TEXT_SIZE);
        float centreStroke = IOUtils.instance.dpToPx(this.DEF_CENTRE_STROKE);

        // With zero padding, the play board spans the full screen width.
        float xPadding = 0;
        float playBoardSide = wScreen - 2 * xPadding;
        float border = playBoardSide / 100;
        float sideCell = (playBoardSide - 2 * border) / 10;
        float header = sideCell * 3;
        float statusHeight = header / 2;
        float playerSide = sideCell / 4;
        float playerRectWidth = sideCell * 4;
        float playerRectSide = sideCell * 6;
        float timerSide = header / 4;
        float dicePadding = sideCell / 2;
        float diceSide = (float) (sideCell * 1.2);
        float outcomeSide = (float)(diceSide * 0.8);
        float boardSide = wScreen - header;
        float namePadding = sideCell / 10;
        float wLeaveGameButton = sideCell * 5;
        float hLeaveGameButton = wLeaveGameButton * 2 / 3;

        // Vertical gap between the screen sections; shrink the header when the screen is too short
        float yPadding = (hScreen - (hBanner + header + playBoardSide + header)) / 4;
        if (yPadding < 0) {
            header = (hScreen - (hBanner + playBoardSide)) / 2;
            yPadding = 0;
        }

        addToValuesMap(ComponentType.LUDO_BOARD_BORDER, border);

        addToValuesMap(ComponentType.D_ROLL, dicePadding);
        addToValuesMap(ComponentType.CENTRE_TEXT_SIZE, centreTextSize);
        addToValuesMap(ComponentType.STATUS_TEXT, statusTextSize);
        addToValuesMap(ComponentType.CENTRE_STROKE, centreStroke);

        addToValuesMap(ComponentType.X_PADDING, xPadding);
        addToValuesMap(ComponentType.Y_PADDING, yPadding);
        addToValuesMap(ComponentType.SIDE_CELL, sideCell);
        addToValuesMap(ComponentType.D_COIN, sideCell);
        addToValuesMap(ComponentType.SIDE_DICE, diceSide);
        addToValuesMap(ComponentType.SIDE_OUTCOME, outcomeSide);
        addToValuesMap(ComponentType.SIDE_INDICATOR, playerSide);

        RectF bannerRect = new RectF(0, 0, playBoardSide, hBanner);
        addToDestRects(ComponentType.AD_BANNER, bannerRect);

        RectF rect1 = new RectF(0, bannerRect.bottom, timerSide, bannerRect.bottom + timerSide);
        // The timer square sits below the banner, inset by the border on the left and by one
        // yPadding from the top.
        rect1.offset(border, yPadding);
        addToDestRects(ComponentType.TIMER, rect1);

        // The status bar fills the width from the timer's right edge to one border from the screen
        // edge, and is centred vertically on the timer.
        rect1 = new RectF(rect1.right + border,
                rect1.centerY() - statusHeight / 2,
                wScreen - border,
                rect1.centerY() + statusHeight / 2);
        addToDestRects(ComponentType.STATUS, rect1);

        float centreX = wScreen / 2;
        // The board centre stacks the banner, one padding, the header, another padding and half
        // the board. The bottom header takes the equal space below the board.
        float centreY = bannerRect.bottom + yPadding + header + yPadding + playBoardSide / 2;
        addToCentres(ComponentType.BOARD_CENTRE, new PointF(centreX, centreY));

        RectF outerRect = new RectF(0, 0, playBoardSide, playBoardSide);
        outerRect.offsetTo(centreX - playBoardSide / 2, centreY - playBoardSide / 2);
        addToDestRects(ComponentType.LUDO_BOARD_OUTER, outerRect);

        // The inner rect is the outer board shrunk by one border on each side. With wScreen 1080,
        // it is 1058.4 wide.
        RectF innerRect = new RectF(outerRect.left + border,
                outerRect.top + border,
                outerRect.right - border,
                outerRect.bottom - border);
        addToDestRects(ComponentType.LUDO_BOARD_INNER, innerRect);

        // PlayerDimension rects
        float margin = (innerRect.width() - playerRectSide) / 2;
        addToValuesMap(ComponentType.MARGIN, margin);

        //**
        //LEFT TOP PLAYER
        //**
        RectF playerRect = new RectF(0, 0, playerRectSide, playerRectSide);
        playerRect.offsetTo(centreX - margin - playerRectSide / 2, centreY - margin - playerRectSide / 2);
        RectF dashBoardRect = new RectF(0, 0, playerRectWidth, header);
        // The top dashboards sit half a yPadding above the outer board. The bottom ones at
        // LEFT_BOTTOM and RIGHT_BOTTOM sit half a yPadding below it.
        dashBoardRect.offsetTo(0, outerRect.top - yPadding / 2 - header);
        addToPlayerRects(PlayerPosition.LEFT_TOP, playerRect, dashBoardRect);
        // Top players' names sit just below the top of their square (dicePadding + namePadding
        // down). Bottom players' names sit namePadding above the bottom edge.
        PointF namePos = new PointF(playerRect.centerX(), playerRect.top + dicePadding + namePadding);
        addPlayerNamePos(PlayerPosition.LEFT_TOP, namePos);

        //**
        //RIGHT TOP PLAYER
        //**
        playerRect = new RectF(0, 0, playerRectSide, playerRectSide);
        playerRect.offsetTo(centreX + margin - playerRectSide / 2, centreY - margin - playerRectSide / 2);
        dashBoardRect = new RectF(0, 0, playerRectWidth, header);
        // Right-side dashboards are aligned to the right screen edge. Example: 1080 - 423.36 =
        // 656.64.
        dashBoardRect.offsetTo(wScreen - playerRectWidth, outerRect.top - yPadding / 2 - header);
        addToPlayerRects(PlayerPosition.RIGHT_TOP, playerRect, dashBoardRect);
        namePos = new PointF(playerRect.centerX(), playerRect.top + dicePadding + namePadding);
        addPlayerNamePos(PlayerPosition.RIGHT_TOP, namePos);

        //**
        //RIGHT BOTTOM PLAYER
        //**
        playerRect = new RectF(0, 0, playerRectSide, playerRectSide);
        playerRect.offsetTo(centreX + margin - playerRectSide / 2, centreY + margin - playerRectSide / 2);
        dashBoardRect = new RectF(0, 0, playerRectWidth, header);
        dashBoardRect.offsetTo(wScreen - playerRectWidth, outerRect.bottom + yPadding / 2);
        addToPlayerRects(PlayerPosition.RIGHT_BOTTOM, playerRect, dashBoardRect);
        namePos = new PointF(playerRect.centerX(), playerRect.bottom - namePadding);
        addPlayerNamePos(PlayerPosition.RIGHT_BOTTOM, namePos);

        //**
        //LEFT BOTTOM PLAYER
        //**
        playerRect = new RectF(0, 0, playerRectSide, playerRectSide);
        playerRect.offsetTo(centreX - margin - playerRectSide / 2, centreY + margin - playerRectSide / 2);
        dashBoardRect = new RectF(0, 0, playerRectWidth, header);
        dashBoardRect.offsetTo(0, outerRect.bottom + yPadding / 2);
        addToPlayerRects(PlayerPosition.LEFT_BOTTOM, playerRect, dashBoardRect);
        namePos = new PointF(playerRect.centerX(), playerRect.bottom - namePadding);
        addPlayerNamePos(PlayerPosition.LEFT_BOTTOM, namePos);

        //**
        //Roll, dice and outcomes below the board
        //**
        addToCentres(ComponentType.ROLL_CENTRE, new PointF(centreX, outerRect.bottom + yPadding + dicePadding / 2));
        rect1 = new RectF(0, 0, diceSide, diceSide);
        rect1.offsetTo(centreX - diceSide / 2, outerRect.bottom + yPadding + dicePadding + yPadding);
        addToDestRects(ComponentType.DICE, rect1);

        addToCentres(ComponentType.OUTCOMES_CENTRE, new PointF(centreX, rect1.bottom + yPadding + outcomeSide / 2));

        // Unlike the other rects, the pass rect uses a fixed 100 px top, not values derived from
        // the screen. It is 2 * sideCell square.
        rect1 = new RectF(0, 100, 2 * sideCell, 2 * sideCell + 100);
        addToDestRects(ComponentType.PASS, rect1);

        //**
        //Game Complete Screen
        //**
        rect1 = new RectF(
                centreX - boardSide / 2,
                centreY - boardSide / 8,
                centreX + boardSide / 2,
                centreY + boardSide / 8
        );
        addToDestRects(ComponentType.GAME_COMPLETE_SCREEN, rect1);

        //**
        //Leave Game Button
        //**
        rect1 = new RectF(
                centreX - wLeaveGameButton / 2,
                centreY - hLeaveGameButton / 2,
                centreX + wLeaveGameButton / 2,
                centreY + hLeaveGameButton / 2
        );
        // This moves the button centre down by hScreen / 2 - hLeaveGameButton / 2, so its bottom edge
        // lands at centreY + hScreen / 2.
        rect1.offset(0, hScreen / 2 - hLeaveGameButton / 2);
        addToDestRects(ComponentType.LEAVE_GAME_BUTTON, rect1);
    }

    private void addToCentres(ComponentType type, PointF pointF) {
        this.centres.put(type, pointF);
    }

    /**
     * Each call replaces the whole map for that position, holding the player square under
     * PLAYER_RECT and the dashboard under PLAYER_DASHBOARD_RECT.
     */
    private void addToPlayerRects(PlayerPosition pos, RectF bigRect,
                                  RectF smallRect) {
        Map<ComponentType, RectF> playerRects = new HashMap<>();
        playerRects.put(ComponentType.PLAYER_RECT, bigRect);
        playerRects.put(ComponentType.PLAYER_DASHBOARD_RECT, smallRect);
        this.playerRects.put(pos, playerRects);
    }

    private void addPlayerNamePos(PlayerPosition position,
                                  PointF pointF) {
        this.playerNamesPos.put(position, pointF);
    }

    public PointF getPlayerNamesPos(PlayerPosition position) {
        return this.playerNamesPos.get(position);
    }

    private void addToDestRects(ComponentType type, RectF rect) {
        this.dstRects.put(type, rect);
    }

    private void addToValuesMap(ComponentType type, float value) {
        this.values.put(type, value);
    }

    public RectF getDestRect(ComponentType type) {
        return this.dstRects.get(type);
    }

    public RectF getDestRect(PlayerPosition position,
                             ComponentType type) {
        // Throws NullPointerException for a position that setSize never filled.
        return this.playerRects.get(position).get(type);
    }

    /**
     * Returns the boxed value, or null for a missing key. A caller that unboxes it into a float
     * then throws.
     */
    public Float getValue(ComponentType type) {
        return this.values.get(type);
    }

    public PointF getCentre(ComponentType type) {
        return this.centres.get(type);
    }

    public float getPlayBoardScaling() {
        return this.playBoardScaling;
    }
}
