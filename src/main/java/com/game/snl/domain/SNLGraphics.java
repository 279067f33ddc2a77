/*
 * Renders the snakes-and-ladders screen through one off-screen bitmap that every paint method
 * draws into before update copies it to the SurfaceHolder's surface. paintFullScreen and
 * paintGameCompleteScreen wipe the buffer with the background and redraw each layer, while
 * paintDice, paintOutcomes, paintTimer and the display methods draw one layer over whatever the
 * buffer already holds. setSurfaceHolder has to be called before any paint method, because update
 * locks that holder's canvas.
 */
package com.game.snl.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.game.common.domain.Dice;
import com.game.common.domain.GameGraphics;
import com.game.common.domain.Outcomes;
import com.game.common.domain.Players;
import com.game.common.util.CommonUtils;
import com.game.common.util.GameTimer;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;
import com.game.ludo.ui.DisplayableStatus;
import com.game.snl.track.SNLTracks;

public class SNLGraphics extends  SNLBase implements GameGraphics {

    public static final SNLGraphics instance = new SNLGraphics();

    private SurfaceHolder surfaceHolder;

    /**
     * Must stay above mycanvas, whose initializer wraps this bitmap; all drawing goes into it and
     * update copies it to the screen.
     */
    final Bitmap myBitmap =
            imageCache.getCachedImage(R.drawable.background,
                    dimension.getValue(ComponentType.W_SCREEN),
                    dimension.getValue(ComponentType.H_SCREEN));
    private final Canvas mycanvas = new Canvas(myBitmap);
    /**
     * Only read, drawn at 0,0 to cover the whole buffer at the start of each full repaint.
     */
    final Bitmap backgroundImage =
            imageCache.getNewImage(R.drawable.background,
                    dimension.getValue(ComponentType.W_SCREEN),
                    dimension.getValue(ComponentType.H_SCREEN));

    private SNLGraphics(){

    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    @Override
    public void paintFullScreen() {
        // Layers are drawn back to front, so coins land over the board and tracks, and outcomes
        // over everything else.
        mycanvas.drawBitmap(backgroundImage, 0, 0, null);
        SNLPlayBoard.instance.draw(mycanvas);
        SNLTracks.instance.draw(mycanvas);
        Players.instance.draw(mycanvas);
        GameTimer.instance.draw(mycanvas);
        SNLCoins.instance.draw(mycanvas);
        Outcomes.instance.draw(mycanvas);
        update();
    }

    public void paintGameCompleteScreen() {
        mycanvas.drawBitmap(backgroundImage, 0, 0, null);
        SNLPlayBoard.instance.draw(mycanvas);
        SNLTracks.instance.draw(mycanvas);
        Players.instance.draw(mycanvas);
        SNLCoins.instance.draw(mycanvas);
        // The timer and outcomes are left out, and the completion status is shown by
        // DisplayableStatus itself without being given the buffer canvas.
        DisplayableStatus.instance.showGamecompleted();
        update();
    }

    public void paintStatusBanner() {

    }
    @Override
    public void paintDice() {
        Dice.instance.draw(mycanvas);
        update();
    }

    @Override
    public void paintOutcomes() {
        Outcomes.instance.draw(mycanvas);
        update();
    }

    @Override
    public void paintTimer() {
        GameTimer.instance.draw(mycanvas);
        update();
    }

    @Override
    public void display() {
        DisplayableStatus.instance.draw(mycanvas);
        update();
        // Blocks the calling thread for one second between two posts of the same buffer.
        CommonUtils.sleepThread(1000L);
        update();
    }

    @Override
    public void displayAndWait() {
        DisplayableStatus.instance.draw(mycanvas);
        update();
    }



    private void update() {
        Canvas canvas = null;
        try {
            canvas = surfaceHolder.lockCanvas();
            // The copy runs while holding the holder's monitor, so other code synchronizing on the
            // same holder cannot run at the same time.
            synchronized (surfaceHolder) {
                // Copy the off-screen bitmap onto the surface
                canvas.drawBitmap(myBitmap, 0, 0, null);
            }
        }
        finally {
            // Release the canvas even if drawing failed
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }


}
