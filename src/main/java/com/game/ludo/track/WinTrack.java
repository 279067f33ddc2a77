/*
 * Holds one player's WIN_CELL_COUNT finishing cells, each in the WIN state, and lays them out in a
 * row on the player's dashboard. init takes ids from the shared counter and then positions the
 * cells. getNextCell hands out the first free cell.
 */
package com.game.ludo.track;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.game.common.domain.Cell;
import com.game.common.domain.GameBase;
import com.game.common.enums.CoinState;
import com.game.common.enums.DashBoardConfig;
import com.game.common.enums.PlayerPosition;
import com.game.ludo.domain.LudoConstants;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;

import java.util.concurrent.atomic.AtomicInteger;

public class WinTrack extends GameBase implements Track {

    Cell[] winTrack = new Cell[LudoConstants.WIN_CELL_COUNT];
    public int id;

    public void init(AtomicInteger count, PlayerPosition player){
        // 1-based, taken from the position's index.
        this.id= player.index+1;

        for (int i=0;i<LudoConstants.WIN_CELL_COUNT;i++){
            winTrack[i]= new Cell(String.valueOf(count.getAndIncrement()), i, CoinState.WIN);
        }
        initWinTrack(player);
    }


    private void initWinTrack(PlayerPosition player){
        RectF playerDashboard= dimension.getDestRect(player, ComponentType.PLAYER_DASHBOARD_RECT);
        float coinSize= dimension.getValue(ComponentType.D_COIN);

        DashBoardConfig c=player.dashBoardConfig;

        // xSpace is the offset from the dashboard centre at which a coin sits flush with a side
        // edge; ySpace reaches half a coin past the top or bottom edge. For example, width 200 and
        // coin 40 give xSpace 80.
        float xSpace= (float) ((playerDashboard.width()-coinSize)/2.0);
        float ySpace= (float) ((playerDashboard.height()+coinSize)/2.0);

        // The config's xWin and yWin scale these offsets, so they pick which side of the dashboard
        // the row starts on.
        float x= playerDashboard.centerX()+(c.xWin*xSpace);
        float y= playerDashboard.centerY()+(c.yWin*ySpace);


        for (int i=0;i<LudoConstants.WIN_CELL_COUNT;i++){
            // Each further cell steps one coin width back along x, against xWin, while y stays the
            // same. With xWin 1, x 180 and coin 40, the cells sit at 180, 140, 100 and so on.
            winTrack[i].init(x-(c.xWin*coinSize*i), y, coinSize, R.drawable.setting_button);
        }
    }

    public Cell getCell(int i){
        return winTrack[i];
    }
    public Cell[] getAllCells(){
        return winTrack;
    }
    /**
     * Scans in index order; returns null when every win cell is occupied.
     */
    public Cell getNextCell() {
        for(Cell cell: winTrack){
            if(!cell.isOccupied()){
                return cell;
            }
        }
        return null;
    }
    public void draw(Canvas canvas){
        for(Cell cell: winTrack){
            cell.draw(canvas);
        }
    }


}
