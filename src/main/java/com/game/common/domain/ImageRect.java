/*
 * Pairs a bitmap with the rectangle it is placed in and lets callers hit-test, move and recentre
 * that rectangle. Constructors either take a ready bitmap or load one from imageCache by resource
 * id. The rectangle is given directly, looked up by ComponentType from dimension, or built from
 * four edges. The override flag is passed through to the cache unchanged.
 */
package com.game.common.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.game.common.util.IOUtils;
import com.game.ludo.repo.ComponentType;

public class ImageRect extends GameBase {
    private RectF rect;
    private Bitmap bitmap;

    public ImageRect(Bitmap bitmap, RectF rect) {
        // Keeps the caller's RectF reference rather than copying it, so later moves here also
        // change the caller's rect, and the other way round.
        this.rect = rect;
        this.bitmap = bitmap;
    }
    public ImageRect(int bitmapId, RectF rect) {
        this(bitmapId, rect, false);
    }
    public ImageRect(int bitmapId, RectF rect, boolean override) {
        this.rect = rect;
        bitmap = imageCache.getImage(bitmapId, rect, override);
    }
    public ImageRect(int bitmapId, ComponentType componentType) {
        this(bitmapId, componentType, false);
    }
    public ImageRect(int bitmapId, ComponentType componentType, boolean override) {
        this.rect = dimension.getDestRect(componentType);
        bitmap = imageCache.getImage(bitmapId, this.rect, override);
    }

    public ImageRect(int bitmapId, float left, float top, float right, float bottom) {
        this(bitmapId, left, top, right, bottom, false);
    }
    public ImageRect(int bitmapId, float left, float top, float right, float bottom, boolean override) {
        this.rect = new RectF(left, top, right, bottom);
        bitmap = imageCache.getImage(bitmapId, rect, override);
    }
    public boolean contains(float x, float y) {
        return rect.contains(x, y);
    }

    public void setCentre(PointF centre) {
        setCentre(centre.x, centre.y);
    }
    /**
     * Moves the top-left corner to x,y and keeps the width and height.
     */
    public void offsetTo(float x, float y) {
        rect.offsetTo(x, y);
    }
    /**
     * Keeps the width and height and shifts the rect so that its centre lands on x,y. A 40 by 20
     * rect centred at 100,50 spans 80,40 to 120,60.
     */
    public void setCentre(float x, float y) {
        float w = rect.width();
        float h = rect.height();
        rect.set(x-w/2, y-h/2, x+w/2, y+h/2);
    }
    public RectF getRect() {
        return rect;
    }
    public float centerX() {
        return rect.centerX();
    }
    public float centerY() {
        return rect.centerY();
    }
    public float getWidth() {
        return rect.width();
    }
    public float getHeight() {
        return rect.height();
    }

    private void setPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(IOUtils.instance.dpToPx(1));
    }
    /**
     * Draws the bitmap at its own size, with its top-left corner at the rect's corner. The rect's
     * width and height only affect hit-testing and centring here.
     */
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, rect.left, rect.top, null);
    }
}
