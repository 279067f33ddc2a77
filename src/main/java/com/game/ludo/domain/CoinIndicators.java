/*
 * Holds the slot points of one station cell and the indicators of the coins standing there, drawn
 * as filled circles with the indicator images on top. Indicators fill the slots in arrival order,
 * and removal shifts the rest down so they always occupy the first slots.
 */
package com.game.ludo.domain;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.game.common.domain.GameBase;
import com.game.common.util.LoggingUtil;
import com.game.ludo.repo.ComponentType;

import java.util.ArrayList;
import java.util.List;

public class CoinIndicators extends GameBase {

    List<PointF> points = new ArrayList<>();
    List<CoinIndicator> coinIndicators = new ArrayList<>();
    Paint paint = new Paint();
    float rad;

    public CoinIndicators() {
        super();
        initPaint();
        // The slot circle radius is half the SIDE_INDICATOR size.
        rad = dimension.getValue(ComponentType.SIDE_INDICATOR)/2;
    }

    private void initPaint() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(160, 82, 45));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.0F);
    }

    /**
     * The new indicator goes to the slot at the current count, so points must already hold more
     * slots than there are indicators; the log fires whenever not every slot is filled after
     * adding.
     */
    public void addCoinIndicator(CoinIndicator coinIndicator) {
        int toBeIndex = coinIndicators.size();
        coinIndicator.setCentre(points.get(toBeIndex));
        coinIndicators.add(coinIndicator);
        if (coinIndicators.size() != points.size()) {
            LoggingUtil.log(this.getClass().getName(), "debug");
        }

    }

    /**
     * After removal, indicator i is re-centred on slot i, so removing the first of three moves the
     * other two to slots 0 and 1.
     */
    public void removeCoinIndicator(CoinIndicator coinIndicator) {
        if (coinIndicators.contains(coinIndicator)) {
            coinIndicators.remove(coinIndicator);
            // Rearrange left over
            for (int i = 0; i < coinIndicators.size(); i++) {
                CoinIndicator localCoinIndicator = coinIndicators.get(i);
                localCoinIndicator.setCentre(points.get(i));
            }
        }
    }

    public void removeAllCoinIndicator() {
        coinIndicators.clear();
    }

    /**
     * Appends to the existing slots instead of replacing them.
     */
    public void setPoints(List<PointF> points) {
        this.points.addAll(points);
    }

    public List<PointF> getPoints() {
        return points;
    }

    public List<CoinIndicator> getCoinIndicators() {
        return coinIndicators;
    }

    public void reset() {
    }

    public void draw(Canvas canvas) {
        for (PointF point : points) {
            canvas.drawCircle(point.x, point.y, rad, paint);
        }
        for (CoinIndicator coinIndicator : coinIndicators) {
            coinIndicator.draw(canvas);
        }
    }

}
