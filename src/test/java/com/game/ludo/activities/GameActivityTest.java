package com.game.ludo.activities;

import static com.game.common.enums.OutcomeValue.FIVE;
import static com.game.common.enums.OutcomeValue.FOUR;
import static com.game.common.enums.OutcomeValue.ONE;
import static com.game.common.enums.OutcomeValue.SIX;
import static com.game.common.enums.OutcomeValue.THREE;
import static com.game.common.enums.OutcomeValue.TWO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.game.SurfaceHost;
import com.game.common.domain.Cell;
import com.game.common.domain.Dice;
import com.game.common.domain.GlobalData;
import com.game.common.domain.Outcome;
import com.game.common.domain.Outcomes;
import com.game.common.domain.Player;
import com.game.common.domain.Players;
import com.game.common.enums.OutcomeValue;
import com.game.common.enums.PlayerRank;
import com.game.ludo.ai.CoinsBackup;
import com.game.ludo.domain.Coin;
import com.game.ludo.domain.Coins;
import com.game.ludo.fsm.AbstractLudoState;
import com.game.ludo.fsm.LudoFSM;
import com.game.ludo.fsm.LudoStates;
import com.game.ludo.main.R;
import com.game.ludo.track.Tracks;
import com.game.ludo.track.WinTrack;
import com.game.ludo.ui.GameScreen;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays offline games as the setup screen starts them. The dice run on the app's own test data
 * (GlobalData.setTesting), so each game takes the same course whichever player starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {

    private ActivityController<GameActivity> controller;
    private GameScreen screen;

    @After
    public void stopGame() throws Exception {
        LudoFSM.instance.stopGame();
        // The dice go back to chance for whatever runs next in this sandbox.
        ((AtomicBoolean) field(GlobalData.class, GlobalData.getInstance(), "testing")).set(false);
    }

    /** Setup screen: ticks two opposite corners, presses Start, opens the game it launches. */
    private void startGame(boolean auto, int coinsId, OutcomeValue... dice) throws Exception {
        OfflineLudoActivity setup = Robolectric.buildActivity(OfflineLudoActivity.class, new Intent()).setup().get();
        for (int id : new int[]{R.id.left_top, R.id.right_bottom}) {
            ((CheckBox) setup.findViewById(id).findViewById(androidx.appcompat.R.id.checkbox)).setChecked(true);
            ((RadioButton) setup.findViewById(id).findViewById(auto ? R.id.auto : R.id.manual)).setChecked(true);
        }
        ((RadioButton) setup.findViewById(coinsId)).setChecked(true);
        setup.findViewById(R.id.buttonStart).performClick();
        Intent intent = shadowOf(setup).getNextStartedActivity();

        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        screen = (GameScreen) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        GlobalData.getInstance().setTesting();
        Dice.instance.setTestData(dice);
        Field index = Dice.class.getDeclaredField("testMoveIndex");
        index.setAccessible(true);
        index.setInt(Dice.instance, 0);
        SurfaceHost.createSurface(screen);
    }

    /** A private field of the app, read as the screen's own rectangles and flags are. */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private void touch(RectF rect) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, rect.centerX(), rect.centerY(), 0));
        }
    }

    /** Touches the middle of rect once the game waits for a touch, as the user answers the screen. */
    private void touchWhenAsked(RectF rect) throws Exception {
        assertTrue(SurfaceHost.idleUntil(() -> {
            try {
                Object state = LudoFSM.instance.getCurrentState();
                return state != null && ((AtomicBoolean) field(AbstractLudoState.class, state, "awaitingUserInput")).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000));
        touch(rect);
    }

    private void rollDice() throws Exception {
        touchWhenAsked((RectF) field(Dice.class, Dice.instance, "rectF"));
        assertTrue(SurfaceHost.idleUntil(() -> !Outcomes.instance.getAllOutcomes().isEmpty(), 10000));
    }

    private static Coin coin(String playerId, int i) {
        return Coins.instance.getCoins(Players.instance.getPlayerById(playerId)).get(i);
    }

    private static int cell(Coin coin) {
        return coin.getCurrCell().cellIndex;
    }

    private static boolean gameThreadAlive() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("Ludo Game Thread") && t.isAlive());
    }

    /**
     * One auto game with one coin each: the starter opens and moves 6+6+4 a turn, the other 6+2,
     * the starter strikes the other on cell 26 + 10 and wins.
     */
    private void playAutoGame(String png) throws Exception {
        startGame(true, R.id.oneCoin, SIX, SIX, FOUR, SIX, TWO);
        String first = Players.instance.getCurrPlayer().getId();
        String other = first.equals("left_top") ? "right_bottom" : "left_top";
        Coin mine = coin(first, 0), theirs = coin(other, 0);
        boolean[] seen = new boolean[2];
        assertTrue(SurfaceHost.idleUntil(() -> {
            if (theirs.isMoving() && mine.isMoving() && !seen[0]) {
                seen[0] = true;
                save(png + "-midgame.png");
            }
            seen[1] |= seen[0] && theirs.isYetToOpen();
            return !gameThreadAlive();
        }, 120000));
        // GAME_COMPLETE ends the thread with no state left; an exception would leave one.
        assertNull(LudoFSM.instance.getCurrentState());
        assertTrue("the other coin was struck home", seen[1]);
        assertTrue(GlobalData.getInstance().isGameComplete());
        assertTrue(mine.isWin());
        assertEquals(PlayerRank.ONE, Players.instance.getPlayerById(first).getPlayerRank());
        assertEquals(PlayerRank.TWO, Players.instance.getPlayerById(other).getPlayerRank());
        assertTrue(theirs.isMoving());
        assertEquals(theirs.startIndex + 10, cell(theirs));
        save(png + "-end.png");
        // "Game Complete" is written over the board in the app's parrot green.
        Bitmap shot = SurfaceHost.screen(screen);
        int green = controller.get().getColor(R.color.parrot_green), count = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                count += shot.getPixel(x, y) == green ? 1 : 0;
            }
        }
        assertTrue(count > 500);
    }

    private void save(String name) {
        try {
            SurfaceHost.save(screen, "target/" + name);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void autoPlayersPlayToTheEndAndASecondGameWithTwoCoinsToo() throws Exception {
        playAutoGame("offline");
        // Once the game is complete, back leaves at once.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        // Two coins each: the other player rolls ones and never opens; the starter opens both,
        // takes one home on 6+6+2 a turn, and the second after it on 6+6+5 a turn, then a three.
        startGame(true, R.id.twoCoin, SIX, SIX, TWO, ONE, SIX, SIX, TWO, ONE, SIX, SIX, TWO, ONE, SIX, SIX, TWO, ONE,
                SIX, SIX, TWO, SIX, SIX, FIVE, ONE, SIX, SIX, FIVE, ONE, SIX, SIX, FIVE, ONE, THREE);
        Player first = Players.instance.getCurrPlayer();
        WinTrack home = Tracks.instance.getWinTrack(first);
        for (Player player : Players.instance.getAllPlayers()) {
            assertEquals(Tracks.instance.getWinTrack(player).getCell(0), Tracks.instance.getWinTrack(player).getNextCell());
        }
        assertTrue(SurfaceHost.idleUntil(() -> !gameThreadAlive(), 200000));
        assertTrue(GlobalData.getInstance().isGameComplete());
        assertEquals(new HashSet<>(List.of(home.getCell(0), home.getCell(1))),
                new HashSet<>(List.of(coin(first.getId(), 0).getCurrCell(), coin(first.getId(), 1).getCurrCell())));
        save("offline-two-coins-end.png");
        // The end screen draws both won coins, side by side, next to a win cell left empty.
        Bitmap shot = SurfaceHost.screen(screen);
        int[] shown = new int[3];
        for (int i = 0; i < 3; i++) {
            shown[i] = shot.getPixel((int) home.getCell(i).xCen, (int) home.getCell(i).yCen);
        }
        assertEquals(shown[0], shown[1]);
        assertNotEquals(shown[1], shown[2]);
    }

    @Test
    public void manualPlayerRollsAndMovesTheCoinTouched() throws Exception {
        startGame(false, R.id.twoCoin, SIX, SIX, THREE);
        String me = Players.instance.getCurrPlayer().getId();
        Coin first = coin(me, 0), second = coin(me, 1);
        rollDice();
        // Both sixes open one coin, then a six and the three stand: the player must choose.
        assertTrue(SurfaceHost.idleUntil(() -> LudoFSM.instance.getCurrentState() == LudoStates.PICK_COIN_NUMBER_HANDLER
                && (first.isMoving() || second.isMoving()), 10000));
        Coin opened = first.isMoving() ? first : second;
        assertEquals(opened.startIndex, cell(opened));
        Outcome six = Outcomes.instance.getOutcomeByValue("SIX");
        touchWhenAsked((RectF) field(Outcome.class, six, "rectF"));
        assertTrue(SurfaceHost.idleUntil(() -> LudoFSM.instance.getCurrentState() == LudoStates.PICK_COIN, 10000));
        Cell cell = opened.getCurrCell();
        touchWhenAsked(new RectF(cell.xCen, cell.yCen, cell.xCen, cell.yCen));
        assertTrue(SurfaceHost.idleUntil(() -> cell(opened) == opened.startIndex + 6
                && Outcomes.instance.getAllOutcomes().size() == 1, 10000));
        // The three can only move the opened coin, so it goes on by itself; then the turn passes.
        assertTrue(SurfaceHost.idleUntil(() -> !Players.instance.getCurrPlayer().getId().equals(me), 10000));
        assertEquals(opened.startIndex + 9, cell(opened));
        assertTrue((opened == first ? second : first).isYetToOpen());
    }

    @Test
    public void threeSixesCancelTheTurn() throws Exception {
        startGame(false, R.id.oneCoin, SIX, SIX, SIX, FOUR);
        Player me = Players.instance.getCurrPlayer();
        rollDice();
        assertTrue(SurfaceHost.idleUntil(() -> Players.instance.getCurrPlayer() != me, 15000));
        assertTrue(Coins.instance.getCoins(me).get(0).isYetToOpen());
    }

    @Test
    public void silentManualPlayerLosesTheTurnAfterThirtyTicks() throws Exception {
        startGame(false, R.id.oneCoin, SIX, FOUR);
        String me = Players.instance.getCurrPlayer().getId();
        long start = System.currentTimeMillis();
        assertTrue(SurfaceHost.idleUntil(() -> !Players.instance.getCurrPlayer().getId().equals(me), 40000));
        assertTrue(System.currentTimeMillis() - start >= 29000);
        // Play goes on: the next player rolls, opens and moves four.
        Coin next = coin(Players.instance.getCurrPlayer().getId(), 0);
        rollDice();
        assertTrue(SurfaceHost.idleUntil(() -> next.isMoving() && cell(next) == next.startIndex + 4, 10000));
        assertTrue(coin(me, 0).isYetToOpen());
    }

    @Test
    public void pauseStopsTheGameAndANewSurfaceResumesIt() throws Exception {
        startGame(false, R.id.oneCoin, SIX, FOUR);
        Coin mine = coin(Players.instance.getCurrPlayer().getId(), 0);
        rollDice();
        assertTrue(SurfaceHost.idleUntil(() -> Players.instance.getCurrPlayer() != mine.getPlayer()
                && LudoFSM.instance.getCurrentState() == LudoStates.ROLL_DICE, 10000));
        Player next = Players.instance.getCurrPlayer();

        controller.pause();
        assertFalse(gameThreadAlive());
        controller.resume();
        SurfaceHost.createSurface(screen);
        assertTrue(gameThreadAlive());
        assertEquals(LudoStates.ROLL_DICE, LudoFSM.instance.getCurrentState());
        assertEquals(next, Players.instance.getCurrPlayer());
        assertEquals(mine.startIndex + 4, cell(mine));
        Coin theirs = Coins.instance.getCoins(next).get(0);
        rollDice();
        assertTrue(SurfaceHost.idleUntil(() -> theirs.isMoving() && cell(theirs) == theirs.startIndex + 4, 10000));
        // Four cells past its start, wherever that is on the ring, a coin has 46 main cells and 6
        // home cells to go; the auto player's copy of it counts the same.
        CoinsBackup.instance.resetCoins();
        for (Coin coin : new Coin[]{mine, theirs}) {
            assertEquals(52, coin.getRemainingCellsToWin());
            assertEquals(46, CoinsBackup.instance.getCoin(coin.getId()).getRemainingMainTrackCells());
        }
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        startGame(false, R.id.oneCoin, SIX, FOUR);
        GameActivity game = controller.get();
        // The game's ads are asked for as child-directed, test devices or not.
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE,
                field(RequestConfiguration.class, MobileAds.getRequestConfiguration(), "tagForChildDirectedTreatment"));
        game.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Leave Game ?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
        rollDice();

        game.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(gameThreadAlive());
        assertNull(LudoFSM.instance.getCurrentState());
        assertTrue(game.isFinishing());
    }
}
