/*
 * Singleton turn timer, drawn as the timer image with a red wedge that grows clockwise from twelve
 * o'clock. reset sets how many ticks a turn lasts and repaints. Each updateTimer call adds one
 * tick and 360/maxTick degrees, then repaints, and isTimedOut reports when the tick count reaches
 * the limit. The constructor converts dp through IOUtils, so IOUtils must be initialized before
 * this class is first used.
 */
package com.game.common.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.game.common.domain.Constants;
import com.game.common.domain.GameBase;
import com.game.common.domain.ImageRect;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;

public class GameTimer extends GameBase
{
    ImageRect timerImageRect;
    RectF timerRectArc;
    Paint green = new Paint(), red = new Paint();
    float currAngle;
    int currentTick = 0, maxTick = Constants.DEF_TIMEOUT;
    float deltaArc;
    float inset;

    public static final GameTimer instance = new GameTimer();

    private GameTimer()
    {
        RectF timerRect = dimension.getDestRect(ComponentType.TIMER);
        timerImageRect = new ImageRect(R.drawable.timer, timerRect, true);
        timerRectArc = new RectF(timerRect);

        inset = IOUtils.instance.dpToPx(1);
        timerRectArc.inset(inset, inset);
        red.setColor(Color.RED);
        deltaArc = (360f/maxTick);
        green.setColor(Color.GREEN);
    }

    public void reset(int maxTick)
    {
        this.maxTick = maxTick;
        // After n ticks the sweep is 2 + n·360/maxTick degrees; for example, maxTick 30 gives 12°
        // per tick and 362° at timeout. maxTick must be positive, because zero makes the step
        // infinite.
        currAngle = 2;
        currentTick = 0;
        deltaArc = (360f / maxTick);
        gameGraphics.paintTimer();
    }

    public void reset()
    {
        reset(Constants.DEF_TIMEOUT);
    }

    public void updateTimer()
    {
        currAngle += deltaArc;
        currentTick++;
        gameGraphics.paintTimer();
    }

    public boolean isTimedOut()
    {
        return (currentTick >= maxTick);
    }

    public void updatePos(float x, float y)
    {
        timerImageRect.offsetTo(x, y);
        // Adds the inset again so the wedge stays 1dp inside the image after the move.
        timerRectArc.offsetTo(x + inset, y + inset);
    }

    public void draw(Canvas canvas)
    {
        timerImageRect.draw(canvas);
        canvas.drawArc(timerRectArc, -90, currAngle, true, red);
    }
}
