/*
 * One square of the board's path. It holds its centre, an image rectangle, a station flag and the
 * coin state it serves, and answers whether coins landing on it may strike or pair. Stations get
 * their own image, their own rules and drawn coin indicators.
 */
package com.game.common.domain;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.game.common.enums.CoinState;
import com.game.ludo.domain.CoinIndicators;
import com.game.ludo.main.R;

public class Cell
{
    public boolean turnForHome=false;
	public int cellIndex;
	public String cellId;
	public float xCen;
	public float yCen;
	public float side;
	/**
	 * Set from outside, and it must be set before init, since setImage reads it to choose the
	 * station or the plain drawable.
	 */
	public boolean station;
	final CoinState coinState;
	CoinIndicators coinIndicators=new CoinIndicators();
	Paint cellText=new Paint();
	ImageRect image;
	private boolean occupied=false;
	
	public Cell(String cellId,int index,CoinState coinState)
	{
		this.cellId=cellId;
		this.cellIndex=index;
		this.coinState=coinState;
		initPaint();
	}
	
	private void initPaint()
	{
		cellText.setStyle(Paint.Style.FILL_AND_STROKE);
		cellText.setColor(Color.rgb(160, 82, 45));
	    cellText.setTextSize(25);
	    cellText.setTextAlign(Paint.Align.CENTER);
	    cellText.setAntiAlias(true);
	    cellText.setStrokeWidth(1);    
	    cellText.setShadowLayer(1.0f,1.0f,1.0f,Color.BLACK);
	}
	
	/**
	 * Records the centre and builds a square image of the given side around it; centre (100,100)
	 * with side 40 gives the rectangle from (80,80) to (120,120).
	 */
	public void init(float xCen,float yCen,float side,int index)
	{
		this.xCen=xCen;
		this.yCen=yCen;
		
		setImage(xCen, yCen, side);
	}
	protected void setImage(float xCen,float yCen,float side)
	{
		if(station)
			image=new ImageRect(R.drawable.cell_station, xCen-side/2, yCen-side/2, xCen+side/2, yCen+side/2);
		else
			image=new ImageRect(R.drawable.cell, xCen-side/2, yCen-side/2, xCen+side/2, yCen+side/2);
	}
	
	/**
	 * Striking needs a non-station cell whose coin state is MOVING, while pairing is allowed on
	 * stations only, so no cell allows both.
	 */
	public boolean isStrikingAllowed()
	{
		return !station && coinState==CoinState.MOVING;
	}
	
	public boolean isPairingAllowed()
	{
		return station;
	}

	public boolean isStation() {
		return station;
	}

	public CoinIndicators getStationStatus() {
		return coinIndicators;
	}
	
	public CoinState getCoinState()
	{
		return coinState;
	}

	public boolean isOccupied() {
		return occupied;
	}

	public void setOccupied(boolean occupied) {
		this.occupied = occupied;
	}
	
	@Override
	public String toString()
	{
		return "Cell{cellId='"+cellId+"'}";
	}
	
	public void draw(Canvas canvas)
	{
		canvas.drawText(cellId, xCen,yCen, cellText);
		if(station)
			canvas.drawText("station", xCen, yCen, cellText);
	}

	public void drawStation(Canvas canvas)
	{
		if(station)
			coinIndicators.draw(canvas);
	}

    public String getId() {
        return cellId;
    }
}
