/*
 * A single shared die with a weighted, animated roll. Each roll rebuilds a weighted list of faces
 * and flips through random entries as animation frames, repainting through the current game's
 * graphics. It returns the last face shown, then adjusts the weight of six: sixes grow likelier
 * after each miss and drop back after a hit.
 */
package com.game.common.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.game.common.enums.OutcomeValue;
import com.game.common.util.CommonUtils;
import com.game.common.util.ImageCache;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Dice extends GameBase
{
	public static final Dice instance=new Dice();
	Random random=new Random();
	Map<OutcomeValue,Integer> chances=new HashMap<OutcomeValue, Integer>();
	List<OutcomeValue> rangeList=new ArrayList<OutcomeValue>();
	int minProbability=1;
	int maxProbability=6;
	int probabilitySix=4;
	boolean paused;
	ImageRect background;
	Bitmap currFrame;

	private final RectF rectF;
	float side;

	int testMoveIndex=0;
	OutcomeValue[] testMoves;
	
	/**
	 * Geometry comes from the current game's dimension, so the shared instance reflects the game
	 * chosen when the class is first used. The background square's side is side*sqrt(2), the die's
	 * diagonal; a side of 100 gives about 141.4.
	 */
	private Dice()
	{
		super();
        rectF=dimension.getDestRect(ComponentType.DICE);
		side=dimension.getValue(ComponentType.SIDE_DICE);
		float diagonal= (float) (side*Math.sqrt(2)/2);
		rectF.centerX();
		background=new ImageRect(R.drawable.dice_background,rectF.centerX()-diagonal,rectF.centerY()-diagonal,
                rectF.centerX()+diagonal,rectF.centerY()+diagonal);
		currFrame=ImageCache.instance.getCachedImage(R.drawable.dice3droll,rectF);

		resetRangeList();
	}
	
	/**
	 * Faces ONE to FIVE get one entry each and SIX gets probabilitySix entries; at the starting
	 * value 4 the list holds 9 entries and a six has a 4 in 9 chance.
	 */
	private void resetRangeList()
	{
		chances.put(OutcomeValue.ONE,1);
		chances.put(OutcomeValue.TWO,1);
		chances.put(OutcomeValue.THREE,1);
		chances.put(OutcomeValue.FOUR,1);
		chances.put(OutcomeValue.FIVE,1);
		chances.put(OutcomeValue.SIX,probabilitySix);
		
		rangeList.clear();
		for(Map.Entry<OutcomeValue, Integer> entry:chances.entrySet())
		{
			for(int i=0;i<entry.getValue();i++)
			{
				rangeList.add(entry.getKey());
			}
		}
		Collections.shuffle(rangeList);
	}

    /**
     * Draws 10 to 15 frames 100 ms apart, each a random list entry. The last index drawn is the
     * result, so the face shown matches the value returned, and pausing ends the loop early. In
     * testing mode, scripted outcomes come back in a cycle. Otherwise a six resets the weight to 1
     * and any other face raises it by one, capped at 6.
     */
    public OutcomeValue rollDice()
    {
        resetRangeList();
        int maxIndex=6;
        int numRolls= random.nextInt(maxIndex)+10;

        int index=0;
        for(int i=0;i<numRolls && !paused;i++)
        {
            index= random.nextInt(rangeList.size());
            currFrame=ImageCache.instance.getCachedImage(rangeList.get(index).diceImageId,rectF);
            gameGraphics.paintDice();
            CommonUtils.sleepThread(100);
        }

        if(GlobalData.getInstance().isTesting()) {
            return testMoves[testMoveIndex++%testMoves.length];
        }


        OutcomeValue result=rangeList.get(index);
        if(result.isSix())
            probabilitySix=minProbability;
        else
            probabilitySix=probabilitySix<maxProbability?probabilitySix+1:maxProbability;

        return result;
    }



    public void setTestData(OutcomeValue[] data) {
        this.testMoves = data;
    }

	public void reset()
	{
		currFrame=ImageCache.instance.getCachedImage(R.drawable.dice3droll,rectF);
		paused=false;
	}
	
	/**
	 * Moves the rectangle's top-left corner, not its centre, to the given point.
	 */
	public void updatePos(float xCen,float yCen)
	{
		rectF.offsetTo(xCen, yCen);
	}
	
	public boolean isPressed(float xCen,float yCen)
	{
		return rectF.contains(xCen, yCen);
	}

	public void pause() {
		paused=true;
		
	}

	public void resume() {
		paused=false;
		
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(currFrame, rectF.left,rectF.top,null);
		
	}
}
