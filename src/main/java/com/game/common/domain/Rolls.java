/*
 * Tracks pending dice rolls as a list of points, one per granted roll, spread in a horizontal row
 * centred on the board. Each grant or decrement re-spaces the row and requests a full-screen
 * repaint.
 */
package com.game.common.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.game.common.util.ImageCache;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;

import java.util.ArrayList;
import java.util.List;

public class Rolls extends GameBase {

    public static final Rolls instance = new Rolls();
    /**
     * Field initialisers run before the constructor body, so diaRoll is set when the image is
     * loaded.
     */
    float diaRoll = dimension.getValue(ComponentType.D_ROLL);
    PointF centre;
    private List<PointF> points = new ArrayList<>();

    private Rolls() {
        image = ImageCache.instance.getCachedImage(R.drawable.roll, diaRoll, diaRoll);
        centre = dimension.getCentre(ComponentType.ROLL_CENTRE);
    }

    private Bitmap image;

    public boolean hasPendingDiceRolls() {
        return points.size() > 0;
    }

    public void reset() {
        points.clear();
    }

    public void grantDiceRoll() {
        // The new point is only a placeholder, and updatePos overwrites its coordinates right
        // away.
        points.add(new PointF());//DummyPoint
        updatePos();
    }

    public void decrementRolls() {
        if (!points.isEmpty()) {
            // The oldest roll is removed first, and an empty list is left alone but still causes a
            // repaint.
            points.remove(0);
        }
        updatePos();
    }

    public void draw(Canvas canvas) {
    }

    private void updatePos() {
        int count = points.size() - 1;
        for (int i = 0; i < points.size(); i++) {
            // The offsets step by one diameter around the board centre: with 3 points count starts
            // at 2, giving x values of centre minus diaRoll, centre, and centre plus diaRoll.
            float diff = (count * diaRoll) / 2;
            float x = dimension.getCentre(ComponentType.BOARD_CENTRE).x - diff;
            points.get(i).set(x, centre.y);
            count = count - 2;
        }
        gameGraphics.paintFullScreen();
    }
}
