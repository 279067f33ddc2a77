/*
 * Singleton that owns every cell of the game. These are the 100 main-track cells, plus one win
 * cell and one yet-to-open cell for each of the four corner positions, and all of them are indexed
 * by id in cellMap. init must run before any lookup. One counter hands out ids in order, so main
 * cells get "0" to "99", win cells "100" to "103", and yet-to-open cells "104" to "107". Win cells
 * must be built before yet-to-open cells, because each yet-to-open cell is placed at its
 * position's win-cell centre.
 */
package com.game.snl.track;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.game.common.domain.Cell;
import com.game.common.domain.Player;
import com.game.common.enums.CoinState;
import com.game.common.enums.PlayerPosition;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;
import com.game.snl.domain.SNLBoardDimension;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SNLTracks {

    public static final SNLTracks instance = new SNLTracks();

    SNLMainTrack mainTrack;

    /**
     * Both maps hold one cell for each corner position and are filled by init.
     */
    Map<PlayerPosition, Cell> winTrackMap = new HashMap<>();
    Map<PlayerPosition, Cell> yetToOpenCellsMap = new HashMap<>();

    /**
     * Id-to-cell index used by getCell. Because every id comes from the single counter, no entry
     * overwrites another.
     */
    Map<String, Cell> cellMap = new HashMap<>();


    public void init() {
        AtomicInteger atomicInteger = new AtomicInteger(0);

        mainTrack = new SNLMainTrack();
        mainTrack.init(atomicInteger);

        addToMap(mainTrack.getAllCells());

        initWinCells(atomicInteger, PlayerPosition.LEFT_TOP);
        initWinCells(atomicInteger, PlayerPosition.RIGHT_TOP);
        initWinCells(atomicInteger, PlayerPosition.RIGHT_BOTTOM);
        initWinCells(atomicInteger, PlayerPosition.LEFT_BOTTOM);

        initYetToOpenCells(atomicInteger, PlayerPosition.LEFT_TOP);
        initYetToOpenCells(atomicInteger, PlayerPosition.RIGHT_TOP);
        initYetToOpenCells(atomicInteger, PlayerPosition.RIGHT_BOTTOM);
        initYetToOpenCells(atomicInteger, PlayerPosition.LEFT_BOTTOM);
    }


    private void initWinCells(AtomicInteger atomicInteger, PlayerPosition playerPosition) {
        RectF dashBoardRect = SNLBoardDimension.instance.getDestRect(playerPosition, ComponentType.PLAYER_DASHBOARD_RECT);
        float cellSize = SNLBoardDimension.instance.getValue(ComponentType.D_COIN);

        SNLDashBoardConfig config = SNLDashBoardConfig.getConfig(playerPosition);


        // This is the distance from the dashboard centre to the centre of a coin-sized cell
        // touching its side. For example, width 200 and cell 40 give 80, so with LEFT_TOP's x of
        // -1 the cell centre sits 80 left of the dashboard centre.
        float firstCellXStart = (dashBoardRect.width() - cellSize) / 2;
        float firstCellYStart = (dashBoardRect.height() - cellSize) / 2;

        float xPos = dashBoardRect.centerX() + config.xYetToOpen * firstCellXStart;
        float yPos = dashBoardRect.centerY() + config.yYetToOpen * firstCellYStart;

        // The position's index is passed where main-track cells pass their track index.
        Cell cell = new Cell(String.valueOf(atomicInteger.getAndIncrement()),
                playerPosition.index, CoinState.WIN);
        cell.init(xPos, yPos, cellSize, R.drawable.setting_button);

        winTrackMap.put(playerPosition, cell);
        cellMap.put(cell.getId(), cell);


    }


    private void initYetToOpenCells(AtomicInteger atomicInteger, PlayerPosition playerPosition) {
        float cellSize = SNLBoardDimension.instance.getValue(ComponentType.D_COIN);

        Cell cell = new Cell(String.valueOf(atomicInteger.getAndIncrement()),
                playerPosition.index, CoinState.YET_TO_OPEN);

        // initWinCells must already have run for this position, otherwise winCell is null and
        // reading xCen throws.
        Cell winCell = winTrackMap.get(playerPosition);

        cell.init(winCell.xCen, winCell.yCen, cellSize, R.drawable.setting_button);
        yetToOpenCellsMap.put(playerPosition, cell);
        cellMap.put(cell.getId(), cell);

    }

    public Cell getYetToOpenCell(Player player) {
        return getYetToOpenCell(player.playerPosition);
    }

    public Cell getYetToOpenCell(PlayerPosition playerPosition) {
        return yetToOpenCellsMap.get(playerPosition);

    }

    public Cell getWinCell(Player player) {
        return winTrackMap.get(player.playerPosition);
    }

    public void addToMap(Cell[] cells){
        for(Cell cell: cells){
            cellMap.put(cell.getId(), cell);
        }
    }

    /**
     * Returns null for an id that no cell was given.
     */
    public Cell getCell(String id){
        return cellMap.get(id);
    }

    public void draw(Canvas canvas) {}

    public SNLMainTrack getMainTrack() {
        return mainTrack;
    }
}
