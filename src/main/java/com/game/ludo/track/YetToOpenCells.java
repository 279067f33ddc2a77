/*
 * Creates one YET_TO_OPEN cell per coin for a player and places them inside the player's rect. A
 * single coin goes at the centre; otherwise the coins are spread evenly on a circle around it. The
 * coin count is read from GlobalData at init time, so it must be set before this runs. getNextCell
 * returns the first free cell.
 */
package com.game.ludo.track;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.game.common.domain.Cell;
import com.game.common.domain.GameBase;
import com.game.common.domain.GlobalData;
import com.game.common.enums.CoinState;
import com.game.common.enums.PlayerPosition;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;

import java.util.concurrent.atomic.AtomicInteger;

public class YetToOpenCells extends GameBase implements Track{
    public int id;
    Cell[] yetToOpenCells;
    public void init(AtomicInteger count, PlayerPosition player){

        // The array length follows the coin count at the moment init runs; GameScreen stores the
        // count before calling Tracks.init.
        int coinCount= GlobalData.getInstance().getCoinCount();
        this.id= player.index+1;
        yetToOpenCells= new Cell[coinCount];

        for (int i=0;i<coinCount;i++){
            yetToOpenCells[i]= new Cell(String.valueOf(count.getAndIncrement()), i, CoinState.YET_TO_OPEN);
        }
        initYetToOpenCells(player);
    }

    private void initYetToOpenCells(PlayerPosition player) {

        int coinCount=GlobalData.getInstance().getCoinCount();
        float coinSize= dimension.getValue(ComponentType.D_COIN);

        RectF playerRect= dimension.getDestRect(player, ComponentType.PLAYER_RECT);
        // With one coin the circle step would be a full turn, so the coin is simply centred.
        if(coinCount==1){
            float x= playerRect.centerX();
            float y= playerRect.centerY();
            yetToOpenCells[0].init(x,y,coinSize,R.drawable.setting_button);
        }else {

            //Angle between neighbouring coins on the circle
            double dAlpha = (2 * Math.PI) / coinCount;
            //Start half a step before PI/2
            double alpha = (Math.PI/2) - (dAlpha/2);
            // The circle radius is 1.25 side cells from the rect's centre.
            float r = (float) (dimension.getValue(ComponentType.SIDE_CELL) * 1.25);

            for (int i = 0; i < coinCount; i++) {
                // Example with coinCount 4: dAlpha is π/2 and alpha is π/4, so the coins sit at
                // 45°, 135°, 225° and 315°, the corners of a square around the centre.
                float x = (float) (playerRect.centerX() + r * Math.cos(alpha + (i * dAlpha)));
                float y = (float) (playerRect.centerY() + r * Math.sin(alpha + (i * dAlpha)));
                yetToOpenCells[i].init(x, y, coinSize, R.drawable.setting_button);
            }
        }
    }

    public Cell getCell(int i){
        return yetToOpenCells[i];
    }
    public Cell[] getAllCells(){
        return yetToOpenCells;
    }
    /**
     * Returns null once every coin slot is occupied.
     */
    public Cell getNextCell() {
        for(Cell cell: yetToOpenCells){
            if(!cell.isOccupied()){
                return cell;
            }
        }
        return null;
    }
    public void draw(Canvas canvas){
        for(Cell cell: yetToOpenCells){
            cell.draw(canvas);
        }
    }


}
