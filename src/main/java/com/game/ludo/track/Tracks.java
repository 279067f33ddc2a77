/*
 * Builds the board's cell layout once and indexes every cell by its id string. init creates the
 * main track, then for each of the four positions the home tracks, win tracks, yet-to-open cells
 * and quit cells. One AtomicInteger counter is passed through every track's init, so id numbering
 * carries on from one group to the next. Each group's cells go into cellMap for getCell. Order
 * matters: home tracks are built from mainTrack, and quit cells read the same position's
 * YetToOpenCells, so both of those must exist first. The per-player getters look tracks up by the
 * player's playerPosition.
 */
package com.game.ludo.track;

import android.graphics.Canvas;

import com.game.common.domain.Cell;
import com.game.common.domain.Player;
import com.game.common.enums.PlayerPosition;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Tracks {

    /**
     * Shared singleton; the maps stay empty, and the getters return null, until init has run.
     */
    public static final Tracks instance= new Tracks();

    MainTrack mainTrack;
    Map<PlayerPosition, HomeTrack> homeTrackMap= new HashMap<>();
    Map<PlayerPosition, WinTrack> winTrackMap= new HashMap<>();
    Map<PlayerPosition, YetToOpenCells> yetToOpenCellsMap= new HashMap<>();
    Map<PlayerPosition, QuitCells> quitCellsMap= new HashMap<>();

    /**
     * Keyed by cell id, so a later cell with the same id replaces the earlier entry.
     */
    Map<String, Cell> cellMap= new HashMap<>();

    public void init(){

        // One counter for every group, so the ids a group receives depend on how many cells the
        // groups built before it took.
        AtomicInteger count = new AtomicInteger(0);
        mainTrack= new MainTrack();
        mainTrack.init(count);
        addToMap(mainTrack.getAllCells());

        initHomeTrack(count, PlayerPosition.LEFT_TOP);
        initHomeTrack(count, PlayerPosition.RIGHT_TOP);
        initHomeTrack(count, PlayerPosition.RIGHT_BOTTOM);
        initHomeTrack(count, PlayerPosition.LEFT_BOTTOM);

        // Win tracks come after all home tracks, so changing this order changes every later cell
        // id.
        initWinTrack(count, PlayerPosition.LEFT_TOP);
        initWinTrack(count, PlayerPosition.RIGHT_TOP);
        initWinTrack(count, PlayerPosition.RIGHT_BOTTOM);
        initWinTrack(count, PlayerPosition.LEFT_BOTTOM);

        initYetToOpenCells(count, PlayerPosition.LEFT_TOP);
        initYetToOpenCells(count, PlayerPosition.RIGHT_TOP);
        initYetToOpenCells(count, PlayerPosition.RIGHT_BOTTOM);
        initYetToOpenCells(count, PlayerPosition.LEFT_BOTTOM);

        // Quit cells come last because initQuitCells fetches the YetToOpenCells already stored for
        // that position.
        initQuitCells(count, PlayerPosition.LEFT_TOP);
        initQuitCells(count, PlayerPosition.RIGHT_TOP);
        initQuitCells(count, PlayerPosition.RIGHT_BOTTOM);
        initQuitCells(count, PlayerPosition.LEFT_BOTTOM);

    }

    private HomeTrack initHomeTrack(AtomicInteger count, PlayerPosition player){
        HomeTrack homeTrack= new HomeTrack();
        homeTrack.init(count,player, mainTrack);
        homeTrackMap.put(player, homeTrack);
        addToMap(homeTrack.getAllCells());
        return homeTrack;
    }
    private WinTrack initWinTrack(AtomicInteger count, PlayerPosition player){
        WinTrack winTrack= new WinTrack();
        winTrack.init(count,player);
        winTrackMap.put(player, winTrack);
        addToMap(winTrack.getAllCells());
        return winTrack;
    }
    private YetToOpenCells initYetToOpenCells(AtomicInteger count, PlayerPosition player){
        YetToOpenCells yetToOpenCells= new YetToOpenCells();
        yetToOpenCells.init(count,player);
        yetToOpenCellsMap.put(player, yetToOpenCells);
        addToMap(yetToOpenCells.getAllCells());
        return yetToOpenCells;
    }
    private QuitCells initQuitCells(AtomicInteger count, PlayerPosition player){
        YetToOpenCells yetToOpenCells=getYetToOpenCells(player);
        QuitCells quitCells= new QuitCells();
        quitCells.init(count,player, yetToOpenCells);
        quitCellsMap.put(player, quitCells);
        addToMap(quitCells.getAllCells());
        return quitCells;
    }

    public void addToMap(Cell[] cells){
        for (Cell cell : cells) {
            cellMap.put(cell.getId(), cell);
        }
    }
    /**
     * Returns null for an id that no track registered.
     */
    public Cell getCell(String id){
        return cellMap.get(id);
    }
    public Track getMainTrack(){
        return mainTrack;
    }
    /**
     * Returns null if the player's position has no home track, for example before init.
     */
    public Track getHomeTrack(Player player){
        return homeTrackMap.get(player.playerPosition);
    }
    public WinTrack getWinTrack(Player player){
        return winTrackMap.get(player.playerPosition);
    }
    public YetToOpenCells getYetToOpenCells(Player player){
        return yetToOpenCellsMap.get(player.playerPosition);
    }
    public YetToOpenCells getYetToOpenCells(PlayerPosition player){
        return yetToOpenCellsMap.get(player);
    }
    public QuitCells getQuitCells(Player player){
        return quitCellsMap.get(player.playerPosition);
    }
    public void draw(Canvas canvas){

    }

}
