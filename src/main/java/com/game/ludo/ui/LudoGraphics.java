/*
 * Double-buffered renderer: every draw goes into an offscreen canvas backed by myBitmap, and
 * update copies that whole bitmap onto the SurfaceView. paintFullScreen rebuilds the frame from
 * the background up, while the narrower paint methods draw one element over whatever the buffer
 * already holds. setSurfaceHolder must be called before any paint.
 */
package com.game.ludo.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.game.common.domain.Dice;
import com.game.common.domain.GameBase;
import com.game.common.domain.GameGraphics;
import com.game.common.domain.Outcomes;
import com.game.common.domain.PlayBoard;
import com.game.common.domain.Players;
import com.game.common.util.CommonUtils;
import com.game.common.util.GameTimer;
import com.game.ludo.domain.Coins;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;
import com.game.ludo.track.Tracks;

public class LudoGraphics extends GameBase implements GameGraphics {

    public static final LudoGraphics instance= new LudoGraphics();

    /**
     * Field order matters: myBitmap must exist before mycanvas wraps it; backgroundImage is loaded
     * separately through getNewImage and drawn first to erase the buffer.
     */
    final Bitmap myBitmap= imageCache.getCachedImage(R.drawable.background,dimension.getValue(ComponentType.W_SCREEN),
            dimension.getValue(ComponentType.H_SCREEN));

    private final Canvas mycanvas = new Canvas(myBitmap);
    final Bitmap backgroundImage= imageCache.getNewImage(R.drawable.background,dimension.getValue(ComponentType.W_SCREEN),
            dimension.getValue(ComponentType.H_SCREEN));

    private SurfaceHolder surfaceHolder;

    private LudoGraphics(){ }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder){
        this.surfaceHolder=surfaceHolder;
    }

    public void paintFullScreen(){
        mycanvas.drawBitmap(backgroundImage, 0, 0, null);
        PlayBoard.instance.draw(mycanvas);
        Tracks.instance.draw(mycanvas);
        Players.instance.draw(mycanvas);
        GameTimer.instance.draw(mycanvas);
        Coins.instance.draw(mycanvas);
        Outcomes.instance.draw(mycanvas);
        update();
    }
    public void paintGameCompleteScreen(){
        mycanvas.drawBitmap(backgroundImage, 0, 0, null);
        PlayBoard.instance.draw(mycanvas);
        Tracks.instance.draw(mycanvas);
        Players.instance.draw(mycanvas);
        Coins.instance.draw(mycanvas);
        // showGamecompleted draws and posts the status itself through display, including its 500
        // ms wait, before this final update.
        DisplayableStatus.instance.showGamecompleted();
        update();
    }
    public void paintDice(){
        Dice.instance.draw(mycanvas);
        update();
    }
    public void paintOutcomes(){
        Outcomes.instance.draw(mycanvas);
        update();
    }
    public void paintTimer(){
        GameTimer.instance.draw(mycanvas);
        update();
    }
    /**
     * Posts the frame, blocks the calling thread for 500 ms, then posts the same buffer again.
     */
    public void display(){
        DisplayableStatus.instance.draw(mycanvas);
        update();
        CommonUtils.sleepThread(500L);
        update();
    }
    public void displayAndWait(){
        DisplayableStatus.instance.draw(mycanvas);
        update();
    }

    /**
     * lockCanvas returns null while the surface is unavailable; then nothing is drawn, and the
     * canvas is unlocked only after a successful lock.
     */
    private void update(){
        Canvas canvas = null;
        try{
            canvas = surfaceHolder.lockCanvas();
            if (canvas == null) return;
            synchronized (surfaceHolder) {
                canvas.drawBitmap(myBitmap, 0, 0, null);
            }
        }finally {
            if (canvas!= null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

}
