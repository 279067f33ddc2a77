/*
 * Holds one shared text Paint (brown, centered, anti-aliased, with a black shadow), configured
 * once in the private constructor. Every getPaint call returns that same object, so a change to it
 * reaches all users.
 */
package com.game.ludo.util;

import android.graphics.Color;
import android.graphics.Paint;

public class PaintFactory {

	Paint cellText;
	
	public final static PaintFactory instance = new PaintFactory();

	private PaintFactory() {
		cellText = new Paint();
		cellText.setStyle(Paint.Style.FILL_AND_STROKE);                      
		cellText.setColor(Color.rgb(0xa0, 0x52, 0x2d));              
		cellText.setTextSize(25.0f);            
		cellText.setTextAlign(Paint.Align.CENTER); 
		cellText.setAntiAlias(true);        
		cellText.setStrokeWidth(1.0f);    
		cellText.setShadowLayer(1.0f, 1.0f, 1.0f, Color.BLACK);
	}
	
	public Paint getPaint() {
		return cellText;
	}

	
}
