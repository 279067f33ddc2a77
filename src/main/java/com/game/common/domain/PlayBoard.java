/*
 * Draws the board through a single instance: an outer border image, the inner board image, and a
 * coloured ring around each starting cell of every player position. init loads the two board
 * images, and then reset rebuilds the per-position data. It walks the four positions in a fixed
 * order, appending each one's square, starting-cell centres and stroke paint. draw relies on that
 * order to match rings to paints.
 */
package com.game.common.domain;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.game.common.enums.PlayerPosition;
import com.game.common.util.IOUtils;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;
import com.game.ludo.track.Tracks;
import com.game.ludo.track.YetToOpenCells;

import java.util.ArrayList;
import java.util.List;

public class PlayBoard extends GameBase {
    public static final PlayBoard instance = new PlayBoard();

    private ImageRect playBoard;
    private ImageRect playBoardOuter;

    /**************** Assets *****************/
    private List<ImageRect> playerRects = new ArrayList<>(4);

    public void init() {
        playBoard = new ImageRect(R.drawable.play_board, ComponentType.LUDO_BOARD_INNER);
        playBoardOuter = new ImageRect(R.drawable.play_board_border, ComponentType.LUDO_BOARD_OUTER);
        reset();

        initSize();
        initBoardComponents();
    }

    public void reset() {
        playerRects.clear();
        // All three lists are cleared together because they are rebuilt in step. Leaving one of
        // them filled would shift the pairing of rings to paints.
        paintList.clear();
        coinPos.clear();
        initSize();
        initBoardComponents();
    }

    private float xOrg, yOrg;
    private void initSize() {
        xOrg = dimension.getCentre(ComponentType.BOARD_CENTRE).x;
        yOrg = dimension.getCentre(ComponentType.BOARD_CENTRE).y;
    }

    /**
     * This order fixes each paint's index: 0 for left-top, 1 for right-top, 2 for right-bottom and
     * 3 for left-bottom.
     */
    private void initBoardComponents() {
        add(PlayerPosition.LEFT_TOP);
        add(PlayerPosition.RIGHT_TOP);
        add(PlayerPosition.RIGHT_BOTTOM);
        add(PlayerPosition.LEFT_BOTTOM);
    }

    private void add(PlayerPosition playerPosition) {
        RectF rectF = dimension.getDestRect(playerPosition, ComponentType.PLAYER_RECT);
        playerRects.add(new ImageRect(playerPosition.playerSquareColor, rectF));
        YetToOpenCells cells = Tracks.instance.getYetToOpenCells(playerPosition);
        for (Cell cell : cells.getAllCells()) {
            coinPos.add(new PointF(cell.xCen, cell.yCen));
        }
        setPaint(playerPosition);
    }

    List<PointF> coinPos = new ArrayList<>();
    List<Paint> paintList = new ArrayList<>();

    private void setPaint(PlayerPosition playerPosition) {
        Paint paint = new Paint();
        paint.setColor(playerPosition.color);
        paint.setStyle(Paint.Style.STROKE);
        // The ring stroke is 5 dp, converted to pixels for the current screen.
        paint.setStrokeWidth(IOUtils.instance.dpToPx(5));
        paintList.add(paint);
    }

    public void draw(Canvas canvas) {
        playBoardOuter.draw(canvas);
        playBoard.draw(canvas);

        int coinCount = GlobalData.getInstance().getCoinCount();
        float radius = dimension.getValue(ComponentType.D_COIN)/2f;

        for (int i=0; i < coinPos.size(); i++) {
            // Each position appends its centres as one block, so i/coinCount gives that position's
            // paint index. With coinCount 4, ring 5 gets 5/4 = 1, which is the right-top paint.
            // The coin count must be set above zero before drawing, or the integer division throws
            // ArithmeticException.
            canvas.drawCircle(coinPos.get(i).x, coinPos.get(i).y, radius, paintList.get(i/coinCount));
        }
    }
}
