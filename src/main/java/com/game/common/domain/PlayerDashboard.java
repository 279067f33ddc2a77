/*
 * Lays out and draws one player's panel on the board. The constructor reads the dashboard
 * rectangle for the player's position and places the profile picture, current-turn highlight, dice
 * slot, timer slot and outcomes strip inside it, using per-position factors from the position's
 * DashBoardConfig. setMyTurn moves the shared Dice, Outcomes and GameTimer objects onto this
 * panel, so it relies on initImagePos having filled those rectangles first. draw paints the name,
 * the highlight only during this player's turn, the picture, and a trophy once updateWinner has
 * run.
 */
package com.game.common.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.game.common.enums.DashBoardConfig;
import com.game.common.enums.PlayerPosition;
import com.game.common.enums.PlayerRank;
import com.game.common.enums.PlayerType;
import com.game.common.util.GameTimer;
import com.game.common.util.IOUtils;
import com.game.common.util.ImageCache;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;

public class PlayerDashboard extends GameBase {
    Bitmap disabledImage;
    ImageRect playerImage;
    boolean myTurn = false;
    Paint playerNamePaint = new Paint();
    Paint playerScorePaint = new Paint();
    float xScore, yScore;
    RectF diceRect, timerRect, outcomesRect;
    String name;
    private boolean winner = false;
    ImageRect trophy, showCurrPlayerRect, backgroundRect;

    public PlayerDashboard(String profileId, String name, PlayerPosition pos, PlayerType playerType) {
        this.name = name;
        RectF dashBoardRect = dimension.getDestRect(pos, ComponentType.PLAYER_DASHBOARD_RECT);
        backgroundRect = new ImageRect(R.drawable.dashboard, dashBoardRect, true);
        initImagePos(profileId, playerType, pos);
        // Text size is a sixth of the background height, so a 120px tall dashboard gives 20px
        // text.
        initPaint(backgroundRect.getHeight() / 6f);
    }

    private void initPaint(float textSize) {
        playerNamePaint.setStyle(Paint.Style.FILL);
        playerNamePaint.setColor(IOUtils.instance.loadColor(R.color.maroon));
        playerNamePaint.setTypeface(IOUtils.instance.loadFont());
        playerNamePaint.setTextSize(textSize);
        playerNamePaint.setTextAlign(Paint.Align.CENTER);
        playerNamePaint.setAntiAlias(true);
        playerNamePaint.setStrokeWidth(1);
        playerNamePaint.setShadowLayer(1, 1, 1, Color.BLACK);
        // Copies every attribute of the finished name paint and then changes only the colour, so
        // it must come after the name paint is fully configured.
        playerScorePaint.set(playerNamePaint);
        playerScorePaint.setColor(Color.RED);
    }

    public void setMyTurn() {
        this.myTurn = true;
        // Dice, Outcomes and GameTimer are single shared instances, and each turn change moves
        // them onto the current player's panel.
        Dice.instance.updatePos(diceRect.left, diceRect.top);
        // The strip is three squares of its own height, so left plus half the height is the centre
        // of the first square.
        Outcomes.instance.setStartPos(outcomesRect.left + outcomesRect.height() / 2, outcomesRect.centerY());
        GameTimer.instance.updatePos(timerRect.left, timerRect.top);
    }

    public void unsetMyTurn() {
        this.myTurn = false;
    }

    public void draw(Canvas canvas) {
        // Using the panel's top edge as the text baseline puts the name just above the panel.
        canvas.drawText(name, backgroundRect.centerX(), backgroundRect.getRect().top, playerNamePaint);
        if (myTurn) {
            // The highlight is painted before the picture, so the picture sits on top of it.
            showCurrPlayerRect.draw(canvas);
        }
        playerImage.draw(canvas);
        if (winner) {
            trophy.draw(canvas);
        }
    }

    public void initImagePos(String profileId, PlayerType playerType, PlayerPosition pos) {
        RectF dashboardRect = dimension.getDestRect(pos, ComponentType.PLAYER_DASHBOARD_RECT);
        float timerSize = dimension.getDestRect(ComponentType.TIMER).width();

        DashBoardConfig conf = pos.dashBoardConfig;
        float playerImageSide = dashboardRect.width() / 3;
        // xgap and ygap are how far the image centre can move from the dashboard centre before
        // touching an edge. With a 300x150 dashboard the side is 100, xgap is 100 and ygap is 25,
        // so an xImg of -1 places the image flush with the left edge.
        float xgap = (dashboardRect.width() - playerImageSide) / 2;
        float ygap = (dashboardRect.height() - playerImageSide) / 2;
        float centreX = dashboardRect.centerX() + conf.xImg * xgap;
        float centreY = dashboardRect.centerY() + conf.yImg * ygap;
        float left = centreX - playerImageSide / 2;
        float right = centreX + playerImageSide / 2;
        float top = centreY - playerImageSide / 2;
        float bottom = centreY + playerImageSide / 2;
        RectF rect = new RectF(left, top, right, bottom);
        showCurrPlayerRect = new ImageRect(R.drawable.player_current, rect, true);

        // A fresh copy is made so that insetting it does not change the rectangle object already
        // handed to the highlight.
        rect = new RectF(rect);
        int imageMargin = IOUtils.instance.dpToPx(5);
        rect.inset(imageMargin, imageMargin);
        // The picture is sized to the inset rectangle, and the drawable passed depends on whether
        // the player is automatic or manual.
        Bitmap bitmap = ImageCache.instance.getProfilePic(profileId, rect, playerType == PlayerType.AUTO ? R.drawable.auto : R.drawable.manual);
        playerImage = new ImageRect(bitmap, rect);

        float diceSize = dimension.getValue(ComponentType.SIDE_DICE);
        // Horizontal steps for the dice are a quarter of the width left after removing the picture
        // side and the timer width.
        xgap = (dashboardRect.width() - playerImageSide - timerSize) / 4;
        ygap = (dashboardRect.height() - diceSize) / 2;
        centreX = dashboardRect.centerX() + conf.xDice * xgap;
        centreY = dashboardRect.centerY() + conf.yDice * ygap;
        left = centreX - diceSize / 2;
        right = centreX + diceSize / 2;
        top = centreY - diceSize / 2;
        bottom = centreY + diceSize / 2;
        diceRect = new RectF(left, top, right, bottom);
        disabledImage = ImageCache.instance.getCachedImage(R.drawable.dice_disabled, diceRect);

        xgap = (dashboardRect.width() - timerSize) / 2;
        ygap = (dashboardRect.height() - timerSize) / 2;
        centreX = dashboardRect.centerX() + conf.xTimer * xgap;
        centreY = dashboardRect.centerY() + conf.yTimer * ygap;
        left = centreX - timerSize / 2;
        right = centreX + timerSize / 2;
        top = centreY - timerSize / 2;
        bottom = centreY + timerSize / 2;
        timerRect = new RectF(left, top, right, bottom);

        float outcomeSize = dimension.getValue(ComponentType.SIDE_OUTCOME);
        // The outcomes strip is three outcome squares wide, so both the gap and the horizontal
        // extent use three times outcomeSize.
        xgap = (dashboardRect.width() - outcomeSize * 3) / 2;
        ygap = (dashboardRect.height() - outcomeSize) / 2;
        centreX = dashboardRect.centerX() + conf.xOutcome * xgap;
        centreY = dashboardRect.centerY() + conf.yOutcome * ygap;
        left = centreX - 3 * outcomeSize / 2;
        right = centreX + 3 * outcomeSize / 2;
        top = centreY - outcomeSize / 2;
        bottom = centreY + outcomeSize / 2;
        outcomesRect = new RectF(left, top, right, bottom);
    }

    public void updateWinner(PlayerRank rank) {
        // Clearing the turn flag stops the highlight from being drawn from now on.
        myTurn = false;
        winner = true;
        float cellSize = dimension.getValue(ComponentType.SIDE_CELL);
        int margin = IOUtils.instance.dpToPx(10);
        RectF rect = new RectF(diceRect);
        // The trophy takes the dice slot, moved down by half a board cell and grown by 10dp on
        // every side.
        rect.offset(0, cellSize / 2);
        rect.inset(-margin, -margin);
        trophy = new ImageRect(rank.img, rect, true);
    }

    public void updateLeaver(PlayerRank rank) {
        name += "(left)";
        // A leaver goes through the winner path, so it also gets a trophy image for the given
        // rank.
        updateWinner(rank);
    }
}
