/*
 * Builds the shared loop of main-track cells and lays them out on the board. init numbers the
 * cells from the shared counter and marks stations and home-turn cells. initMainTrack then
 * positions four arms of 13 cells each around the board centre. Finally it computes the indicator
 * points for each station. Sizes come from dimension (SIDE_CELL, BOARD_CENTRE, SIDE_INDICATOR), so
 * the board layout must already be computed.
 */
package com.game.ludo.track;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.game.common.domain.Cell;
import com.game.common.domain.GameBase;
import com.game.common.enums.CoinState;
import com.game.common.util.LoggingUtil;
import com.game.ludo.domain.LudoConstants;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MainTrack extends GameBase implements Track {
    public final int id;
    public final Cell[] mainTrack;
    public final List<Cell> stations;
    /**
     * Directions in clockwise screen order. initCells turns by stepping one place along this list.
     */
    List<Direction> clockwise;

    public MainTrack() {
        this.id = 0;
        this.mainTrack = new Cell[LudoConstants.MAIN_CELL_COUNT];
        this.stations = new ArrayList<>();
        this.clockwise = Arrays.asList(Direction.LEFT, Direction.UP, Direction.RIGHT, Direction.DOWN);
    }

    public void init(AtomicInteger atomicInteger) {

        for (int i = 0; i < LudoConstants.MAIN_CELL_COUNT; i++) {
            mainTrack[i] = new Cell(String.valueOf(atomicInteger.getAndIncrement()), i, CoinState.MOVING);
        }

        // Each block of 13 cells gets stations at offsets 0 and 8, and a home-turn cell
        // PATH_LENGTH further on, wrapped. For i = 13 the stations are 13 and 21, matching Station
        // THREE and FOUR.
        for (int i = 0; i < LudoConstants.MAIN_CELL_COUNT; i+=13) {
            mainTrack[i].station = true;
            mainTrack[(i+8)%mainTrack.length].station = true;
            mainTrack[(i+LudoConstants.PATH_LENGTH) % mainTrack.length].turnForHome = true;
        }

        initMainTrack();
    }

    public void initMainTrack() {
        PointF boardCentre = dimension.getCentre(ComponentType.BOARD_CENTRE);

        float sideCell = dimension.getValue(ComponentType.SIDE_CELL);

        float xc, yc;
        int cellIndex;

        // LEFT-LEFT
        xc = boardCentre.x - 2 * sideCell;
        yc = boardCentre.y + sideCell;
        // The first arm starts at cell 44, two cells left of and one below the centre, heading
        // left. Each later arm starts 13 cells further on, wrapped.
        cellIndex = 44;
        initCells(xc, yc, cellIndex, Direction.LEFT);

        // TOP-UP
        cellIndex = (cellIndex + 13) % mainTrack.length;
        xc = boardCentre.x - sideCell;
        yc = boardCentre.y - 2 * sideCell;
        initCells(xc, yc, cellIndex, Direction.UP);

        // RIGHT-RIGHT
        cellIndex = (cellIndex + 13) % mainTrack.length;
        xc = boardCentre.x + 2 * sideCell;
        yc = boardCentre.y - sideCell;
        initCells(xc, yc, cellIndex, Direction.RIGHT);

        // BOTTOM-DOWN
        cellIndex = (cellIndex + 13) % mainTrack.length;
        xc = boardCentre.x + sideCell;
        yc = boardCentre.y + 2 * sideCell;
        initCells(xc, yc, cellIndex, Direction.DOWN);

        addCoinIndicatorPoints();
    }


    /**
     * Positions 13 consecutive cells: the start cell, 5 more straight on, 2 after one clockwise
     * turn, and 5 after a second turn. For the LEFT arm, x goes from cx−2s out to cx−7s, y rises
     * from cy+s to cy−s, then x returns to cx−2s.
     */
    private void initCells(float xc, float yc, int cellIndex, Direction direction) {

        float sideCell = dimension.getValue(ComponentType.SIDE_CELL);
        int currentDirectionIndex = clockwise.indexOf(direction);

        int cell = cellIndex;

        float x_delta = direction.x * sideCell;
        float y_delta = direction.y * sideCell;

        mainTrack[cell].init(xc, yc, sideCell, R.drawable.cell);
        // The cell index wraps, so an arm may run past the last cell back to cell 0.
        cell = (cell + 1) % mainTrack.length;

        for (int i = 0; i < 5; i++) {
            xc += x_delta;
            yc += y_delta;
            mainTrack[cell].init(xc, yc, sideCell, R.drawable.cell);
            cell = (cell + 1) % mainTrack.length;
        }

        currentDirectionIndex++;
        currentDirectionIndex %= clockwise.size();
        direction = clockwise.get(currentDirectionIndex);
        x_delta = direction.x * sideCell;
        y_delta = direction.y * sideCell;

        for (int i = 0; i < 2; i++) {
            xc += x_delta;
            yc += y_delta;
            mainTrack[cell].init(xc, yc, sideCell, R.drawable.cell);
            cell = (cell + 1) % mainTrack.length;
        }

        currentDirectionIndex++;
        currentDirectionIndex %= clockwise.size();
        direction = clockwise.get(currentDirectionIndex);
        x_delta = direction.x * sideCell;
        y_delta = direction.y * sideCell;

        for (int i = 0; i < 5; i++) {
            xc += x_delta;
            yc += y_delta;
            mainTrack[cell].init(xc, yc, sideCell, R.drawable.cell);
            cell = (cell + 1) % mainTrack.length;
        }

    }

    /**
     * Each station's indicator row starts half a cell plus one indicator plus 5 px from the cell
     * centre, in the (xBegin, yBegin) direction. Points are then spaced two indicator sides apart
     * along (xDelta, yDelta). For a 70.56 px cell, that start is 35.28 + 17.64 + 5 = 57.92 px out.
     */
    private void addCoinIndicatorPoints() {
        Station[] stations = Station.values();
        float offset = dimension.getValue(ComponentType.SIDE_CELL) / 2;
        float sideIndicator = dimension.getValue(ComponentType.SIDE_INDICATOR);

        for (Station station : stations) {
            List<PointF> points = new ArrayList<>();
            Cell stationCell = mainTrack[station.stationCellId];
            // Only logs when the enum names a cell not marked as a station; the points are still
            // set.
            if (!stationCell.isStation())
                LoggingUtil.log(getClass().getName(), "debug");

            float x = stationCell.xCen + station.xBegin * (offset + sideIndicator + 5);
            float y = stationCell.yCen + station.yBegin * (offset + sideIndicator + 5);

            for (int i = 0; i < LudoConstants.INDICATORS_COUNT; i++) {
                float v = i * 2 * sideIndicator;
                points.add(new PointF(x + station.xDelta * v, y + station.yDelta * v));
            }
            stationCell.getStationStatus().setPoints(points);
        }
    }

    @Override
    public Cell getCell(int cellNumber) {
        return mainTrack[cellNumber];
    }

    @Override
    public Cell[] getAllCells() {
        return mainTrack;
    }

    @Override
    public void draw(Canvas canvas) {
        for (Cell cell : mainTrack) {
            cell.draw(canvas);
        }
    }

    public void drawStations(Canvas canvas) {
        // Visits the same indices that init marks as stations.
        for (int i = 0; i < LudoConstants.MAIN_CELL_COUNT; i+=13) {
            mainTrack[i].drawStation(canvas);
            mainTrack[(i+8)%mainTrack.length].drawStation(canvas);
        }
    }

    /**
     * Unit steps in screen coordinates, where y grows downward, so UP is −1.
     */
    enum Direction {
        RIGHT(1, 0), LEFT(-1, 0), UP(0, -1), DOWN(0, 1);

        final int x;
        final int y;

        Direction(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Per station: its main-track cell, the direction of the indicator row's start point from that
     * cell, and the direction the row extends.
     */
    enum Station {

        ONE(0, 0, -1, 1, 0), TWO(8, -1, 0, 0, 1), THREE(13, 1, 0, 0, 1),
        FOUR(21, 0, -1, -1, 0), FIVE(26, 0, 1, -1, 0), SIX(34, 1, 0, 0, -1),
        SEVEN(39, -1, 0, 0, -1), EIGHT(47, 0, 1, 1, 0);

        int stationCellId;
        int xBegin;
        int yBegin;
        int xDelta;
        int yDelta;

        Station(int stationCellId, int xBegin, int yBegin, int xDelta, int yDelta) {
            this.stationCellId = stationCellId;
            this.xBegin = xBegin;
            this.yBegin = yBegin;
            this.xDelta = xDelta;
            this.yDelta = yDelta;
        }
    }
}
