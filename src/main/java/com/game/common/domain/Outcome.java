/*
 * Represents one dice result tile: its value, its square on screen, and the bitmaps for its
 * disabled, enabled, selected and blinking eligible looks. The square starts centred on
 * OUTCOMES_CENTRE, with its side taken from SIDE_OUTCOME. Only the disabled bitmap is loaded up
 * front. setOutcomeValue loads the rest and marks the tile available, so it must run before an
 * available tile is drawn. Eligibility gates touch picking, and blink alternates the eligible
 * overlay between two frames.
 */
package com.game.common.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.game.common.enums.OutcomeValue;
import com.game.common.util.ImageCache;
import com.game.common.util.LudoException;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;

public class Outcome extends GameEntity {
    OutcomeValue outcomeValue;
    RectF rectF;
    private Bitmap enabledImage;
    private Bitmap selectedImage;
    private Bitmap disabledImage;
    /**
     * Holds two frames that blink cycles through: index 0 is the selected image and index 1 is the
     * eligible image.
     */
    private Bitmap[] eligibleImage;
    boolean available;
    private boolean eligible;
    private int eligibleIndex;
    private boolean selected;
    float side;
    PointF outcomesCentre;

    public Outcome(String id) {
        super(id);
        this.rectF = new RectF();
        available = false;
        eligibleImage = new Bitmap[2];
        eligibleIndex = 0;
        this.side = dimension.getValue(ComponentType.SIDE_OUTCOME);
        this.outcomesCentre = dimension.getCentre(ComponentType.OUTCOMES_CENTRE);

        rectF.set(outcomesCentre.x - side/2, outcomesCentre.y - side/2,
                outcomesCentre.x+side/2, outcomesCentre.y+side/2);
        disabledImage = ImageCache.instance.getCachedImage(R.drawable.outcome_disabled, rectF);
    }

    public OutcomeValue getOutcomeValue() {
        return outcomeValue;
    }

    public void setOutcomeValue(OutcomeValue outcomeValue) {
        if (outcomeValue == null) {
            throw new LudoException("outcomeValue == null");
        }

        this.outcomeValue = outcomeValue;
        this.available = true;

        // Images are fetched for the current rectF size. setPos moves the square without resizing
        // it, so the images still fit afterwards.
        this.enabledImage = ImageCache.instance.getCachedImage(outcomeValue.outcomeImageId, rectF);
        this.selectedImage = ImageCache.instance.getCachedImage(R.drawable.outcome_selected, rectF);
        this.eligibleImage[0] = selectedImage;
        this.eligibleImage[1] = ImageCache.instance.getCachedImage(R.drawable.outcome_eligible, rectF);
    }

    /**
     * Only tiles marked eligible respond to a touch.
     */
    public boolean picked(float x, float y) {
        return eligible && rectF.contains(x,y);
    }

    /**
     * Clears the value and all flags but keeps the position and the loaded bitmaps. isSix and
     * csvData read the value, so they need setOutcomeValue to run again first.
     */
    public void reset() {
        outcomeValue = null;
        available = false;
        eligible = false;
        selected = false;
    }

    public void deactivate() {
        available = false;
    }

    public boolean isSix() {
        return outcomeValue.isSix();
    }

    public void activate() {
        available = true;
    }
    public boolean isAvailable() {
        return available;
    }
    public void setPos(PointF pointF) {
        rectF.set(pointF.x - side/2, pointF.y - side/2,
                pointF.x + side/2, pointF.y + side/2);
    }

    /**
     * Places the tile on the outcomes row, shifted left of the board centre by half a side for
     * each index step. With side 40 and index 2, the centre moves 40 to the left.
     */
    public void setPos(int index) {
        float gap = index*side/2;
        float centreX = dimension.getCentre(ComponentType.BOARD_CENTRE).x;
        centreX -= gap;
        rectF.set(centreX- side/2, outcomesCentre.y- side/2,
                centreX+ side/2, outcomesCentre.y+ side/2);
    }

    /**
     * The base image shows whether the tile is available. The eligible overlay takes precedence
     * over the selected one, so a tile that is both eligible and selected shows the blinking
     * frame.
     */
    public void draw(Canvas canvas) {
        if (available) {
            canvas.drawBitmap(enabledImage, rectF.left, rectF.top, null);
        } else {
            canvas.drawBitmap(disabledImage, rectF.left, rectF.top, null);
        }
        if (eligible) {
            canvas.drawBitmap(eligibleImage[eligibleIndex], rectF.left, rectF.top, null);
        } else if (selected) {
            canvas.drawBitmap(selectedImage, rectF.left, rectF.top, null);
        }
    }

    /**
     * Restarts the blink from frame 0, the selected image.
     */
    public void markEligible() {
        eligible = true;
        eligibleIndex = 0;
    }
    public void clearEligible() {
        eligible = false;
    }

    public boolean isEligible() {
        return eligible;
    }

    public void markSelected() {
        selected = true;
    }

    @Override
    public String toString() {
        return "Outcome{" +
                "outcomeValue=" + outcomeValue +
                '}';
    }

    public String csvData() {
        return this.getId() +"," + outcomeValue.value;
    }

    /**
     * Steps 0, 1, 0, 1 and so on through the two eligible frames.
     */
    public void blink() {
        eligibleIndex = (eligibleIndex+1) % eligibleImage.length;
    }
}
