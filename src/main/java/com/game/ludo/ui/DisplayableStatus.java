/*
 * Draws one or two lines of status text centred on the board, with an optional hint line below.
 * Each show method fills text and count, then asks gameGraphics to render: display draws, posts,
 * waits and posts again, while displayAndWait draws and posts once. draw centres the lines
 * vertically around the board centre. The singleton reads board dimensions when the class first
 * loads.
 */
package com.game.ludo.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.game.common.domain.GameBase;
import com.game.common.domain.Players;
import com.game.common.util.IOUtils;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;

public class DisplayableStatus extends GameBase {

    /**
     * Created when the class is first used, so the board dimension must already be sized by then.
     */
    public static DisplayableStatus instance= new DisplayableStatus();

    /**
     * The field initialisers, including both Paint objects, run before this constructor body, so
     * initPaint configures Paints that already exist.
     */
    private DisplayableStatus(){
        xOrg=dimension.getCentre(ComponentType.BOARD_CENTRE).x;
        yOrg=dimension.getCentre(ComponentType.BOARD_CENTRE).y;
        textSize= dimension.getValue(ComponentType.CENTRE_TEXT_SIZE);
        initPaint();
    }
    final String[] GAME_COMPLETE= {"Game","Complete"};
    final String[] PAUSE = {"Paused"};
    final String[] RESUME = {"Resumed"};
    final String SUB_TEXT= "(Press back button to exit)";

    /**
     * Only the first count entries are drawn; with a count of 1, a leftover text[1] stays stored
     * but is ignored.
     */
    String[] text= {"",""};
    int count;
    float xOrg;
    float yOrg;
    float textSize;
    Paint centreText= new Paint();
    Paint subText= new Paint();
    /**
     * Set only by showGamecompleted; no method in this class clears it.
     */
    boolean showSubText= false;

    private void initPaint(){
        centreText.setStyle(Paint.Style.FILL_AND_STROKE);
        centreText.setColor(IOUtils.instance.loadColor(R.color.parrot_green));
        centreText.setTextSize(textSize);
        centreText.setTextAlign(Paint.Align.CENTER);
        centreText.setAntiAlias(true);
        centreText.setStrokeWidth(2);
        centreText.setShadowLayer(2,2,2,Color.BLACK);
        centreText.setTypeface(Typeface.create("Arial",Typeface.BOLD));

        subText.setStyle(Paint.Style.FILL_AND_STROKE);
        subText.setColor(IOUtils.instance.loadColor(R.color.parrot_green));
        subText.setTextSize(textSize/2);
        subText.setTextAlign(Paint.Align.CENTER);
        subText.setAntiAlias(true);
        subText.setStrokeWidth(2);
        subText.setShadowLayer(1,1,1,Color.BLACK);
        subText.setTypeface(Typeface.create("Arial",Typeface.BOLD));
    }

    public void showCurrentPlayer(int i){
        text[0]= Players.instance.getCurrPlayer().getPlayerName();
        count=1;
        gameGraphics.display();
    }
    public void showCurrentPlayer(){
        text[0]= Players.instance.getCurrPlayer().getPlayerName();
        count=1;
        gameGraphics.display();
    }
    public void showText(String s){
        text[0]= s;
        count=1;
        gameGraphics.display();
    }
    public void showText(String s1,String s2){
        text[0]= s1;
        text[1]= s2;
        count=2;
        gameGraphics.display();
    }

    /**
     * Same effect as showPause: it shows "Paused" and posts once, with no 500 ms hold.
     */
    public void showStatus(){
        text[0]= PAUSE[0];
        count=1;
        gameGraphics.displayAndWait();
    }

    public void showGamecompleted(){
        text[0]= GAME_COMPLETE[0];
        text[1]= GAME_COMPLETE[1];
        count=2;
        showSubText= true;
        gameGraphics.display();
    }
    public void showPause(){
        text[0]= PAUSE[0];
        count=1;
        gameGraphics.displayAndWait();
    }
    /**
     * Repaints the whole screen first so the earlier "Paused" text is covered before "Resumed" is
     * drawn.
     */
    public void showResume(){
        gameGraphics.paintFullScreen();
        text[0]= RESUME[0];
        count=1;
        gameGraphics.display();
    }

    public void showWinner(String winner){
        text[0]= winner;
        text[1]= "wins";
        count=2;
        gameGraphics.display();
    }

    public void draw(Canvas canvas){
        float yOrg=this.yOrg-(this.count*textSize/2);
        for(int i=0;i<count;i++){
            yOrg=yOrg+i*textSize;
            canvas.drawText(text[i], xOrg, yOrg, centreText);
        }
        // The sub text lands one more textSize below the last line.
        float subTextY=yOrg+textSize;
        if(showSubText) {
            canvas.drawText(SUB_TEXT, xOrg, subTextY, subText);
        }
    }

}
