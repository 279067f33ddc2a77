/*
 * Plays the online Ludo game on this device with Robolectric, imitating the other device by
 * writing to the in-memory database what its app would write: rooms under the room paths and event
 * maps under the match's gameState node. Helpers set up either an owner's game through
 * JoinOnlineOwnerActivity or a participant's game through JoinOnlineParticipantActivity. They
 * script the dice through reflection and tap the dice by scanning the screen for its hit area. The
 * tests wait through SurfaceHost.idleUntil on the process-wide LudoFSM state, then check the
 * published GameState, the live room and the shared Players and Coins. The @After step must stop
 * the game and clear the dice test flag, since both outlive a single test.
 */
package com.game.ludo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.game.SurfaceHost;
import com.game.common.domain.Dice;
import com.game.common.domain.GlobalData;
import com.game.common.domain.Outcomes;
import com.game.common.domain.Players;
import com.game.common.enums.OutcomeValue;
import com.game.common.enums.PlayerPosition;
import com.game.common.enums.PlayerRank;
import com.game.common.enums.PlayerState;
import com.game.common.enums.PlayerType;
import com.game.common.firebase.FirebaseDao;
import com.game.common.multiplayer.Chat;
import com.game.common.multiplayer.EventKey;
import com.game.common.multiplayer.GameState;
import com.game.common.multiplayer.GameStatus;
import com.game.common.multiplayer.Match;
import com.game.common.multiplayer.NextAction;
import com.game.common.multiplayer.PlayerTO;
import com.game.common.multiplayer.RoomType;
import com.game.common.multiplayer.User;
import com.game.common.util.EncryptDecryptUtil;
import com.game.ludo.domain.Coins;
import com.game.ludo.fsm.LudoFSM;
import com.game.ludo.fsm.LudoState;
import com.game.ludo.fsm.LudoStates;
import com.game.ludo.main.R;
import com.game.ludo.track.MainTrack;
import com.game.ludo.track.Tracks;
import com.game.ludo.ui.GameScreen;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

/** The online game on this device; the other device's app is played by writing what it writes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineGameActivityTest {
    /**
     * Short names for the dice values used in the scripts.
     */
    private static final OutcomeValue SIX = OutcomeValue.SIX, TWO = OutcomeValue.TWO, ONE = OutcomeValue.ONE;
    /**
     * The signed-in user whose device is simulated; set by ownerGame or participantGame.
     */
    private User me;
    /**
     * The room as first written under the public path; its match id also keys the live room and
     * the gameState node.
     */
    private Match room;
    /**
     * Controller of the open GameActivity, kept so tests can pause and resume it.
     */
    private ActivityController<GameActivity> controller;
    /**
     * The GameScreen view that taps and SurfaceHost act on.
     */
    private GameScreen screen;
    /**
     * The room's key, read in participantGame before the live copy drops it; the chat test
     * encrypts and decrypts with it.
     */
    private String secretKey;

    /** The game and the dice's test data are the process's: end both for the tests that follow. */
    @After
    public void endGame() throws Exception {
        // Stops the shared state machine so no game thread carries on into the next test.
        LudoFSM.instance.stopGame();
        // The private testing flag is reached through reflection and set false, undoing setTesting
        // in dice.
        Field testing = GlobalData.class.getDeclaredField("testing");
        testing.setAccessible(true);
        ((AtomicBoolean) testing.get(GlobalData.getInstance())).set(false);
    }

    /**
     * Builds and starts GameActivity from the intent a lobby started, keeps its controller and
     * takes the GameScreen as the first child of the layout inside the content view.
     */
    private void openGame(Intent intent) {
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        screen = (GameScreen) ((ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private static LudoState state() {
        return LudoFSM.instance.getCurrentState();
    }

    /**
     * Waits up to twenty seconds for the shared state machine to reach state and returns false on
     * timeout, so callers wrap it in assertTrue.
     */
    private static boolean idleUntil(LudoState state) throws InterruptedException {
        return SurfaceHost.idleUntil(() -> state() == state, 20000);
    }

    /** A tap on the dice, wherever it shows now (beside the player on turn). */
    private void tapDice() {
        DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
        // Scans the display on an 8-pixel grid and sends an up event at the first point the dice
        // reports as pressed; when no point is found nothing is sent, and polling callers simply
        // try again.
        for (int x = 0; x < metrics.widthPixels; x += 8) {
            for (int y = 0; y < metrics.heightPixels; y += 8) {
                if (Dice.instance.isPressed(x, y)) {
                    // A single ACTION_UP stands for the whole tap.
                    screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
                    return;
                }
            }
        }
    }

    private GameState gameState() {
        // Reads the match's gameState node once, as the app stores it.
        return Online.read(FirebaseDao.getInstance().getGameStatePath(room.getMatchId()), GameState.class);
    }

    private Match liveRoom() {
        // Once the game starts, the room sits under the LUDO_LIVE path with the same match id.
        return Online.read(FirebaseDao.getInstance().getRoomPath(room.getMatchId(), RoomType.LUDO_LIVE), Match.class);
    }

    /**
     * Ann's room of players seats, filled by an auto player opposite her (and, in a room of three,
     * Olga between them, where the lobby put her); the lobby opens the game.
     */
    private void ownerGame(int players) {
        me = Online.signIn("Ann Lee");
        room = Online.createRoom(me, players, 1);
        // A room of three needs two more seats, written directly: the other manual player at
        // RIGHT_TOP and an auto player at RIGHT_BOTTOM.
        if (players == 3) {
            FirebaseDao.getInstance().updatePlayerPos(room, new PlayerTO("olga", "Olga", PlayerPosition.RIGHT_TOP, PlayerType.MANUAL));
            FirebaseDao.getInstance().updatePlayerPos(room, new PlayerTO("auto", "Ann Lee*", PlayerPosition.RIGHT_BOTTOM, PlayerType.AUTO));
        }
        JoinOnlineOwnerActivity lobby = Robolectric.buildActivity(JoinOnlineOwnerActivity.class,
                Online.intent(JoinOnlineOwnerActivity.class, me).putExtra("match", room)).setup().get();
        // In a room of two, the lobby's add button supplies the auto player.
        if (players == 2) lobby.findViewById(R.id.addAutoPlayer).performClick();
        // Two seconds of looper time let the lobby see the full room and start the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        openGame(shadowOf(lobby).getNextStartedActivity());
        // Runs the game's first database callbacks before the test reads the rooms.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dice's test data from its first value: its place in the data is the process's. */
    private static void dice(List<OutcomeValue> values) throws Exception {
        // The index lives on the shared Dice instance, so without this reset the script would
        // continue from where an earlier test stopped.
        Field index = Dice.class.getDeclaredField("testMoveIndex");
        index.setAccessible(true);
        index.setInt(Dice.instance, 0);
        Dice.instance.setTestData(values.toArray(new OutcomeValue[0]));
        // Turns on scripted rolls; endGame turns them off again.
        GlobalData.getInstance().setTesting();
    }

    /**
     * The owner's coin opens and reaches its home in five turns (6+6+2 three times, then 6); the
     * auto player's coin opens once and steps on, far behind it.
     */
    private static List<OutcomeValue> ownerWins(boolean autoFirst) {
        // In a game against the auto player both players roll on this device, so the auto player's
        // rolls are interleaved with the owner's in this one list.
        List<OutcomeValue> dice = new ArrayList<>(List.of(SIX, SIX, TWO, ONE, SIX, SIX, TWO, ONE, SIX, SIX, TWO, SIX, ONE,
                SIX, SIX, TWO, ONE, SIX, ONE));
        // When the auto player moves first, its leading one uses up the first roll, so the owner's
        // turns still start with the two sixes.
        if (autoFirst) dice.add(0, ONE); // a one opens nothing
        return dice;
    }

    private void playToTheEnd() throws InterruptedException {
        // Polls for up to two minutes, tapping the dice whenever the game waits for a roll, until
        // the game reports complete.
        assertTrue(SurfaceHost.idleUntil(() -> {
            if (state() == LudoStates.ROLL_DICE) tapDice();
            return GlobalData.getInstance().isGameComplete();
        }, 120000));
    }

    @Test
    public void ownerPlaysAutoPlayerToGameComplete() throws Exception {
        ownerGame(2);
        // Once the game starts, the room must be gone from the public path and present under the
        // live path as in progress.
        assertNull(Online.read(FirebaseDao.getInstance().getRoomPath(room), Match.class));
        assertEquals(GameStatus.IN_PROGRESS, liveRoom().getGameStatus());
        GameState start = gameState();
        assertEquals(EventKey.START_GAME, start.getEventKey());
        assertEquals(me.getUserId(), start.getEventPublisher());

        // The START_GAME event's value is the id of the player who goes first; when it is not the
        // owner, the script gets the auto player's leading one.
        dice(ownerWins(!me.getUserId().equals(start.getEventValue())));
        SurfaceHost.createSurface(screen);
        // Waits until start handling is over, so the current player has been set from the event.
        SurfaceHost.idleUntil(() -> state() != LudoStates.NEW_GAME && state() != LudoStates.START_GAME_HANDLER, 20000);
        assertEquals(start.getEventValue(), Players.instance.getCurrPlayer().getId());
        playToTheEnd();

        // The winning device marks the live room complete and publishes the last event with
        // GAME_COMPLETE as its next action.
        assertTrue(Players.instance.getSelf().isWinner());
        assertEquals(GameStatus.COMPLETE, liveRoom().getGameStatus());
        assertEquals(NextAction.GAME_COMPLETE, gameState().getNextAction());
        assertEquals(me.getUserId(), gameState().getEventPublisher());
    }

    /**
     * Bob's game as a participant in Olga's room: her app seats him and starts the room, then moves
     * it to the live path and names the first player, as GameScreen does on the owner's device.
     */
    private void participantGame(boolean bobFirst) throws Exception {
        me = Online.signIn("Bob");
        room = Online.createRoom(new User("olga", "Olga", null, PlayerType.MANUAL), 2, 1);
        JoinOnlineParticipantActivity lobby = Robolectric.buildActivity(JoinOnlineParticipantActivity.class,
                Online.intent(JoinOnlineParticipantActivity.class, me).putExtra("matchId", room.getMatchId())
                        .putExtra("roomType", "LUDO_PUBLIC")).setup().get();
        // Stands in for the owner's lobby seating the participant at RIGHT_BOTTOM.
        FirebaseDao.getInstance().updatePlayerPos(room, new PlayerTO(me.getUserId(), "Bob", PlayerPosition.RIGHT_BOTTOM, PlayerType.MANUAL, false));
        // The start is published from the room as it now stands in the database, new seat
        // included.
        FirebaseDao.getInstance().publishStartGame(Online.read(FirebaseDao.getInstance().getRoomPath(room), Match.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        openGame(shadowOf(lobby).getNextStartedActivity());
        SurfaceHost.createSurface(screen);
        // The participant's game waits in START_GAME_HANDLER until the owner names the first
        // player.
        assertTrue(idleUntil(LudoStates.START_GAME_HANDLER));

        Match live = Online.read(FirebaseDao.getInstance().getRoomPath(room), Match.class);
        // The key is taken before the live copy drops it, so the chat test can still encrypt as
        // the room does.
        secretKey = live.getSecretKey();
        live.setRoomType(RoomType.LUDO_LIVE);
        live.setGameStatus(GameStatus.IN_PROGRESS);
        live.setSecretKey(null);
        // The live copy is written before the public one is removed.
        FirebaseDao.getInstance().getRoomPath(live).setValue(live);
        FirebaseDao.getInstance().getRoomPath(room).removeValue();
        // Sequence id 1 is the first event; the named player decides whether this device rolls
        // first or waits in REMOTE.
        olgaPublishes(1, EventKey.START_GAME, bobFirst ? me.getUserId() : "olga", null, null);
        assertTrue(idleUntil(bobFirst ? LudoStates.ROLL_DICE : LudoStates.REMOTE));
    }

    /** What Olga's FirebaseEventPublisher writes to the match's gameState node. */
    private void olgaPublishes(int seqId, EventKey key, String value, NextAction nextAction, String coins) {
        // updateChildren merges only the fields given, so when nextAction or coins is null the
        // node keeps the value it held before.
        Map<String, Object> event = new HashMap<>();
        event.put("eventKey", key);
        event.put("eventValue", value);
        event.put("eventSeqId", seqId);
        event.put("eventPublisher", "olga");
        event.put("timestamp", System.currentTimeMillis());
        if (nextAction != null) event.put("nextAction", nextAction);
        if (coins != null) event.put("gameState", coins);
        FirebaseDao.getInstance().getGameStatePath(room.getMatchId()).updateChildren(event);
    }

    private static String mainCell(int index) {
        // The id of the main-track cell at index, used to build the move and state strings the
        // other device would write.
        return ((MainTrack) Tracks.instance.getMainTrack()).mainTrack[index].getId();
    }

    @Test
    public void participantPlaysOwnersMovesPublishesOwnAndResumes() throws Exception {
        participantGame(false);
        // The home cells of coins 0 and 2 are read before any move, for the strings below.
        String olgaHome = Coins.instance.getCoin("0").getCurrCell().getId();
        String bobHome = Coins.instance.getCoin("2").getCurrCell().getId();
        // The owner's two rolls, then the moves made with them; NEXT_PLAYER passes the turn to
        // this device, as the assertions on the current player check.
        olgaPublishes(2, EventKey.OUTCOMES, "6,3,", null, null);
        olgaPublishes(3, EventKey.MOVES, "0," + olgaHome + ",6,0," + mainCell(0) + ",3,", NextAction.NEXT_PLAYER,
                "0," + mainCell(3) + ",2," + bobHome + ",");
        assertTrue(idleUntil(LudoStates.ROLL_DICE));
        assertEquals(mainCell(3), Coins.instance.getCoin("0").getCurrCell().getId());
        assertEquals(me.getUserId(), Players.instance.getCurrPlayer().getId());

        // Taps until this device's turn ends and the game waits on the remote player again.
        assertTrue(SurfaceHost.idleUntil(() -> {
            if (state() == LudoStates.ROLL_DICE) tapDice();
            return state() == LudoStates.REMOTE;
        }, 20000));
        GameState published = gameState();
        assertEquals(EventKey.MOVES, published.getEventKey());
        assertEquals(me.getUserId(), published.getEventPublisher());
        assertEquals(NextAction.NEXT_PLAYER, published.getNextAction());
        // The published state still has the remote coin on the cell its move reached.
        assertTrue(published.getGameState().contains("0," + mainCell(3) + ","));

        // Paused on Olga's turn and back: the game goes on through RESUME_ONLINE_GAME.
        SurfaceHost.idleUntil(() -> false, 1000); // Bob's own events come back first
        // Pausing and resuming takes the game through RESUME_ONLINE_GAME, which works from the
        // stored game state before it waits in REMOTE again.
        controller.pause().resume();
        SurfaceHost.createSurface(screen);
        assertEquals(LudoStates.RESUME_ONLINE_GAME, state());
        assertTrue(idleUntil(LudoStates.REMOTE));
        String bobCell = Coins.instance.getCoin("2").getCurrCell().getId();
        // Sequence ids go on from the last one published before the pause.
        olgaPublishes(4, EventKey.OUTCOMES, "1,", null, null);
        olgaPublishes(5, EventKey.MOVES, "0," + mainCell(3) + ",1,", NextAction.NEXT_PLAYER,
                "0," + mainCell(4) + ",2," + bobCell + ",");
        assertTrue(idleUntil(LudoStates.ROLL_DICE));
        assertEquals(mainCell(4), Coins.instance.getCoin("0").getCurrCell().getId());

        // With the match's stored state gone, a resume says so instead of waiting for it.
        controller.pause();
        // The gameState node is removed while paused, so the resume finds no stored state.
        FirebaseDao.getInstance().getGameStatePath(room.getMatchId()).removeValue();
        controller.resume();
        SurfaceHost.createSurface(screen);
        // Waits up to five seconds for the dialog whose message reports the failure.
        assertTrue(SurfaceHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
                && Online.dialogMessage().equals("Failed to join.\n Leaving..."), 5000));
    }

    /** Olga, seated between Ann and the auto player, leaves on her own turn. */
    @Test
    public void participantLeavingOnHerTurnPassesItAtOnceAndRanksAsLeaver() throws Exception {
        ownerGame(3);
        // A single scripted one: the owner's roll opens nothing, so the turn moves on.
        dice(List.of(ONE));
        SurfaceHost.createSurface(screen);
        // Taps until the turn reaches the other manual player and this device waits in REMOTE.
        assertTrue(SurfaceHost.idleUntil(() -> {
            if (state() == LudoStates.ROLL_DICE) tapDice();
            return state() == LudoStates.REMOTE && Players.instance.getCurrPlayer().getId().equals("olga");
        }, 20000));
        // The auto player rolls next, so its script starts with the extra one.
        dice(ownerWins(true));
        // The leaving player publishes a PLAYERS event with its own id and PLAYER_LEFT while it
        // holds the turn.
        olgaPublishes(1, EventKey.PLAYERS, "olga", NextAction.PLAYER_LEFT, null);
        // The turn must pass within five seconds to the auto player, without any move from the
        // leaver.
        assertTrue(SurfaceHost.idleUntil(() -> Players.instance.getCurrPlayer().isAutoPlayer(), 5000));
        playToTheEnd();
        assertTrue(Players.instance.getPlayerById("olga").isLeaver());
        // With the leaver set aside, the owner ranks first and the auto player second.
        assertEquals(PlayerRank.ONE, Players.instance.getSelf().getPlayerRank());
        assertEquals(PlayerRank.TWO, Players.instance.getAutoPlayers().get(0).getPlayerRank());
    }

    @Test
    public void pausedBeforeFirstMoveResumesThenLeavingPublishesQuit() throws Exception {
        participantGame(false);
        // Paused and resumed right after the start, before any move.
        controller.pause().resume();
        SurfaceHost.createSurface(screen);
        assertEquals(LudoStates.RESUME_ONLINE_GAME, state());
        assertTrue(idleUntil(LudoStates.REMOTE));
        assertEquals("olga", Players.instance.getCurrPlayer().getId());

        // Back opens the leave dialog; its yes button publishes the quit and finishes the screen.
        controller.get().onBackPressed();
        assertEquals("Leave Game ?", Online.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(controller.get().isFinishing());
        GameState quit = gameState();
        assertEquals(EventKey.PLAYERS, quit.getEventKey());
        assertEquals(NextAction.PLAYER_LEFT, quit.getNextAction());
        assertEquals(me.getUserId(), quit.getEventValue());
        // Bob leaves on Olga's turn: his entry, not hers, reads LEFT_GAME.
        assertEquals(PlayerState.LEFT_GAME, liveRoom().getPlayers().get(me.getUserId()).getPlayerState());
        assertNotEquals(PlayerState.LEFT_GAME, liveRoom().getPlayers().get("olga").getPlayerState());
        // The public room stays removed; only the live one remains.
        assertNull(Online.read(FirebaseDao.getInstance().getRoomPath(room), Match.class));

        // An offline game after it writes nothing to the database.
        ArrayList<PlayerTO> players = new ArrayList<>();
        // An offline game of two auto players, run on the same process-wide state machine after
        // the online one was left.
        players.add(new PlayerTO("left_top", "Player B", PlayerPosition.LEFT_TOP, PlayerType.AUTO));
        players.add(new PlayerTO("right_bottom", "Player Y", PlayerPosition.RIGHT_BOTTOM, PlayerType.AUTO));
        openGame(new Intent(controller.get(), GameActivity.class).putExtra("gameType", "OFFLINE").putExtra("newGame", true)
                .putExtra("coinCount", 1).putParcelableArrayListExtra("players", players));
        SurfaceHost.createSurface(screen);
        // Auto players roll by themselves, so no tap is needed to reach this state.
        assertTrue(idleUntil(LudoStates.PICK_COIN_NUMBER_HANDLER)); // the first roll is done
        // An unchanged sequence id shows that the offline game published no event after the quit.
        assertEquals(quit.getEventSeqId(), gameState().getEventSeqId());
    }

    @Test
    public void chatIsSentEncryptedAndCountsUnreadMessages() throws Exception {
        participantGame(false);
        Button chatButton = (Button) ((ViewGroup) screen.getParent()).getChildAt(2); // after the board and the ad
        chatButton.performClick();
        Dialog chat = ShadowDialog.getLatestDialog();
        ((EditText) chat.findViewById(R.id.chatMessage)).setText("Good luck");
        chat.findViewById(R.id.sendButton).performClick();
        // Sending writes to the match's chat node; idling delivers the write back to the dialog's
        // list.
        shadowOf(Looper.getMainLooper()).idle();

        // A cipher set up with the room key saved in participantGame, to check what was stored.
        EncryptDecryptUtil roomKey = new EncryptDecryptUtil();
        roomKey.init(secretKey);
        Chat sent = Online.read(FirebaseDao.getInstance().getChatPath(room), Chat.class);
        assertEquals("Bob", sent.getSender());
        // The stored message differs from what was typed and decrypts back to it with the room
        // key.
        assertNotEquals("Good luck", sent.getMessage());
        assertEquals("Good luck", roomKey.decrypt(sent.getMessage()));
        ListView list = chat.findViewById(R.id.chatMessages);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.senderName)).getText().toString());
        assertEquals("Good luck", ((TextView) row.findViewById(R.id.message)).getText().toString());

        // With the dialog closed, an incoming message is counted on the chat button instead.
        chat.findViewById(R.id.discard).performClick();
        Map<String, String> fromOlga = new HashMap<>();
        fromOlga.put("sender", "Olga");
        fromOlga.put("message", roomKey.encrypt("Thanks"));
        FirebaseDao.getInstance().getChatPath(room).setValue(fromOlga);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", chatButton.getText().toString());
        // The incoming message is decrypted into the list after the one sent.
        assertEquals("Thanks", ((Chat) list.getAdapter().getItem(1)).getMessage());

        // Left, the next game hears neither the last match's chat nor its events.
        Match first = room;
        // Pausing leaves the first game; participantGame then signs in anew and opens a second
        // match.
        controller.pause();
        participantGame(false);
        Match second = room;
        FirebaseDao.getInstance().getChatPath(first).setValue(fromOlga);
        // olgaPublishes writes to the match in room, so room points to the first match for one
        // event and is then set back.
        room = first;
        olgaPublishes(2, EventKey.OUTCOMES, "6,", null, null);
        room = second;
        // A second of idling gives any listener still bound to the old match time to react before
        // the checks.
        SurfaceHost.idleUntil(() -> false, 1000);
        // An empty button text and no outcomes show that neither the old chat nor the old OUTCOMES
        // event reached the new game.
        assertEquals("", ((Button) ((ViewGroup) screen.getParent()).getChildAt(2)).getText().toString());
        assertTrue(Outcomes.instance.getAllOutcomes().isEmpty());
    }
}
