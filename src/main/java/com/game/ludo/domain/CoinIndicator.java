/*
 * Pairs a coin id with a small image drawn on a station cell; equality and hash use only the coin
 * id, so lists and sets treat two indicators for the same coin as one.
 */
package com.game.ludo.domain;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.game.common.domain.ImageRect;

public class CoinIndicator {
    String coinId;
    ImageRect indicator;

    public CoinIndicator(String coinId, ImageRect indicator) {
        this.coinId = coinId;
        this.indicator = indicator;
    }

    public void setCentre(PointF centre) {
        indicator.setCentre(centre.x, centre.y);
    }

    public String getCoinId() {
        return coinId;
    }

    public void draw(Canvas canvas) {
        indicator.draw(canvas);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CoinIndicator that = (CoinIndicator) o;

        return coinId.equals(that.coinId);
    }

    @Override
    public int hashCode() {
        return coinId.hashCode();
    }
}
