/*
 * Draws the snakes-and-ladders board image inside its border, plus one coloured square outline per
 * player around that player's yet-to-open cell. init builds the two board images and then calls
 * reset, which clears every list and rebuilds it from the player list. For each player, add
 * appends one entry to coinPos, rectPos and paintList, so index i in each list belongs to the same
 * player, and draw pairs rectPos with paintList by that index.
 */
package com.game.snl.domain;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.game.common.domain.Cell;
import com.game.common.domain.ImageRect;
import com.game.common.domain.Player;
import com.game.common.enums.PlayerPosition;
import com.game.common.util.IOUtils;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;
import com.game.snl.track.SNLTracks;

import java.util.ArrayList;
import java.util.List;

public class SNLPlayBoard extends SNLBase {

    public static final SNLPlayBoard instance = new SNLPlayBoard();


    private float xOrg;
    private float yOrg;
    private ImageRect playBoard;
    private ImageRect playBoardOuter;
    private List<ImageRect> playerRects = new ArrayList<>(4);
    private List<ImageRect> playerImages = new ArrayList<>(4);

    List<PointF> coinPos = new ArrayList<>();
    List<RectF> rectPos = new ArrayList<>();
    List<Paint> paintList = new ArrayList<>();

    public void init(List<Player> playerList) {
        playBoard = new ImageRect(R.drawable.snl_board, ComponentType.LUDO_BOARD_INNER);
        playBoardOuter = new ImageRect(R.drawable.play_board_border, ComponentType.LUDO_BOARD_OUTER);
        reset(playerList);
        initSize();
    }


    /**
     * Clearing first keeps the lists aligned with the new player list; without it, a second reset
     * would append a second set of squares.
     */
    public void reset(List<Player> playerList){
        playerRects.clear();
        playerImages.clear();
        coinPos.clear();
        rectPos.clear();
        paintList.clear();
        initSize();
        initBoardComponents(playerList);
    }

    private void initBoardComponents(List<Player> playerList) {
        for (Player player : playerList) {
            add(player.playerPosition);
        }
    }

    private void add(PlayerPosition playerPosition) {
        Cell start = SNLTracks.instance.getYetToOpenCell(playerPosition);
        coinPos.add(new PointF(start.xCen, start.yCen));

        // delta is half the coin diameter, so the square is one coin wide and centred on the cell:
        // with D_COIN 40 and centre (100,100) it spans 80 to 120 on both axes.
        float delta = dimension.getValue(ComponentType.D_COIN)/2;
        rectPos.add(new RectF(start.xCen-delta, start.yCen-delta, start.xCen+delta, start.yCen+delta));
        setPaint(playerPosition);
    }


    private void setPaint(PlayerPosition playerPosition ) {
        Paint p = new Paint();
        p.setColor(playerPosition.color);
        // STROKE draws only the outline, leaving the cell visible inside; the 5 dp width is
        // converted to pixels for the screen density.
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(IOUtils.instance.dpToPx(5));
        paintList.add(p);
    }


    private void initSize() {
        xOrg = dimension.getCentre(ComponentType.BOARD_CENTRE).x;
        yOrg = dimension.getCentre(ComponentType.BOARD_CENTRE).y;
    }


    public void draw(Canvas canvas) {
        playBoardOuter.draw(canvas);
        playBoard.draw(canvas);
        float delta = dimension.getValue(ComponentType.D_COIN) / 2;
        for (int i = 0; i < rectPos.size(); i++) {
            RectF rect = rectPos.get(i);
            // The corner radius is a quarter of delta; with D_COIN 40 that is 5 pixels on each
            // axis.
            float roundRateX = delta / 4;
            float roundRateY = delta / 4;
            canvas.drawRoundRect(rect, roundRateX, roundRateY, paintList.get(i));
        }
    }

}
