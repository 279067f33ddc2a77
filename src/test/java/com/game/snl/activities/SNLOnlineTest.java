/*
 * Runs the Snakes and Ladders online screens end to end on Robolectric with the in-memory
 * database: room creation and invitation, seating in the owner's lobby, a full game against an
 * auto player, and a participant's join, resume, leave and failure paths. signIn starts each test
 * from an empty database and a freshly created user, and stopGame stops the shared SNLFSM
 * afterwards. The other device is imitated by writing rooms directly and by publish, which merges
 * event fields into the match's gameState node. read fetches a node once through a single-value
 * listener. Dice rolls are scripted through Dice test data, and taps are sent by scanning the
 * screen with find and touch.
 */
package com.game.snl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.SurfaceHost;
import com.game.common.domain.Dice;
import com.game.common.domain.GlobalData;
import com.game.common.domain.Outcome;
import com.game.common.domain.Outcomes;
import com.game.common.domain.Players;
import com.game.common.enums.OutcomeValue;
import com.game.common.enums.PlayerPosition;
import com.game.common.enums.PlayerRank;
import com.game.common.enums.PlayerState;
import com.game.common.enums.PlayerType;
import com.game.common.firebase.FirebaseDao;
import com.game.common.multiplayer.EventKey;
import com.game.common.multiplayer.GameState;
import com.game.common.multiplayer.GameStatus;
import com.game.common.multiplayer.Match;
import com.game.common.multiplayer.NextAction;
import com.game.common.multiplayer.PlayerTO;
import com.game.common.multiplayer.RoomType;
import com.game.common.multiplayer.User;
import com.game.ludo.main.R;
import com.game.ludo.repo.ComponentType;
import com.game.snl.domain.SNLBoardDimension;
import com.game.snl.domain.SNLCoins;
import com.game.snl.fsm.AbstractSNLState;
import com.game.snl.fsm.SNLFSM;
import com.game.snl.fsm.SNLStates;
import com.game.snl.track.SNLTracks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Snakes and Ladders online, from the room screens to the end of a game, with the in-memory
 * database standing in for Firebase.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SNLOnlineTest {

    /**
     * The signed-in user every test acts as, created in signIn.
     */
    private User user;

    @Before
    public void signIn() {
        // Clearing the root means no room, game state or chat from an earlier test is seen.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        // A random address gives each test a new account.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@mail.example", "secret1");
        FirebaseAuth.getInstance().getCurrentUser().updateProfile(
                new UserProfileChangeRequest.Builder().setDisplayName("Ana Lima").build());
        // Stores the user record with an empty completion callback and returns the User that the
        // screens receive in their intents.
        user = FirebaseDao.getInstance().createNewUser(PlayerType.MANUAL, (error, ref) -> { });
    }

    @After
    public void stopGame() {
        // The state machine is a process-wide singleton, so it is stopped here to keep a game
        // thread from running into the next test.
        SNLFSM.instance.stopGame();
    }

    @Test
    public void ownerCreatesRoomInvitesAndDeletesIt() {
        CreateOnlineSNLActivity create = startCreate();
        // The coin-count choice is hidden on this create screen.
        assertEquals(View.GONE, create.findViewById(R.id.coins_count).getVisibility());
        // Create is pressed twice to reach both checks: first with no name, then with a name but
        // no seat chosen.
        create.findViewById(R.id.buttonCreate).performClick();
        assertEquals("Room Name is required", ((EditText) create.findViewById(R.id.roomname)).getError().toString());
        ((EditText) create.findViewById(R.id.roomname)).setText("Ladders");
        create.findViewById(R.id.buttonCreate).performClick();
        assertEquals("Please select position.", ShadowToast.getTextOfLatestToast());

        JoinOnlineOwnerSNLActivity lobby = createRoom(create);
        Match match = lobby.getIntent().getParcelableExtra("match");
        // Rooms live under their room type's path, keyed by match id.
        Match room = read(RoomType.SNL_PUBLIC.path + "/" + match.getMatchId(), Match.class);
        assertEquals(user.getUserId(), room.getOwner());
        assertEquals(PlayerPosition.LEFT_TOP, room.getPlayers().get(user.getUserId()).getPlayerPos());
        assertEquals("Ladders", ((TextView) lobby.findViewById(R.id.roomname)).getText().toString());

        // The invite goes out as a chooser. Its wrapped share intent carries text whose part from
        // the first http on is a URL, and that URL's link parameter is itself a URL carrying the
        // game name and the match id.
        lobby.findViewById(R.id.invite).performClick();
        idle();
        Intent share = shadowOf(lobby).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        Uri link = Uri.parse(Uri.parse(text.substring(text.indexOf("http"))).getQueryParameter("link"));
        assertEquals("SNAKES_AND_LADDERS", link.getQueryParameter("gname"));
        assertEquals(match.getMatchId(), link.getQueryParameter("mid"));

        // Confirming the leave marks the room ABORTED rather than deleting it, and finishes the
        // lobby.
        lobby.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idle();
        assertEquals(GameStatus.ABORTED,
                read(RoomType.SNL_PUBLIC.path + "/" + match.getMatchId(), Match.class).getGameStatus());
        assertTrue(lobby.isFinishing());
    }

    /** Two players join a room of three before the lobby hears of either: each gets a seat of its own. */
    @Test
    public void playersJoiningTogetherGetSeatsOfTheirOwn() {
        // Ten rounds give a clash of the random seats many chances to show.
        for (int round = 0; round < 10; round++) { // the seats are drawn at random
            Match room = new Match(FirebaseDao.getInstance().generateMatchKey(RoomType.SNL_PUBLIC), "Ladders", RoomType.SNL_PUBLIC, 3, 1);
            room.setOwner(user.getUserId());
            room.getPlayers().put(user.getUserId(), new PlayerTO(user.getUserId(), "Ana Lima", PlayerPosition.LEFT_TOP, PlayerType.MANUAL, true));
            for (String id : new String[]{"bob", "cy"}) {
                // Both joiners are already present with UNKNOWN seats, so the lobby's first read
                // finds two players to seat at once.
                room.getPlayers().put(id, new PlayerTO(id, id, PlayerPosition.UNKNOWN, PlayerType.MANUAL));
            }
            FirebaseDao.getInstance().getRoomPath(room).setValue(room);
            JoinOnlineOwnerSNLActivity lobby = Robolectric.buildActivity(JoinOnlineOwnerSNLActivity.class,
                    new Intent().putExtra("user", user).putExtra("match", room)).setup().get();
            // Two seconds let the lobby seat everyone and, with the room full, start the game.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ArrayList<PlayerTO> players = shadowOf(lobby).getNextStartedActivity().getParcelableArrayListExtra("players");
            // Three distinct positions among three players means no two were given the same seat.
            assertEquals(3, players.stream().map(PlayerTO::getPlayerPos).distinct().count());
        }
    }

    @Test
    public void ownerPlaysAgainstAutoPlayerToTheEnd() throws Exception {
        CreateOnlineSNLActivity create = startCreate();
        ((EditText) create.findViewById(R.id.roomname)).setText("Ladders");
        JoinOnlineOwnerSNLActivity lobby = createRoom(create);
        Match match = lobby.getIntent().getParcelableExtra("match");

        // The auto player gets the owner's name with a star and the RIGHT_BOTTOM seat; with both
        // seats filled, the lobby starts the game after the next idle.
        lobby.findViewById(R.id.addAutoPlayer).performClick();
        idle();
        assertEquals("Ana Lima*", ((Button) lobby.findViewById(R.id.right_bottom)).getText().toString());
        idle();
        Intent toGame = shadowOf(lobby).getNextStartedActivity();
        assertEquals(SNLGameActivity.class.getName(), toGame.getComponent().getClassName());

        SNLGameActivity game = Robolectric.buildActivity(SNLGameActivity.class, toGame).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        SNLGameScreen screen = (SNLGameScreen) layout.getChildAt(0);
        // The last child of the game layout is a button.
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof Button);
        // Starting the game moves the room from the public path to the live one.
        assertNull(read(RoomType.SNL_PUBLIC.path + "/" + match.getMatchId(), Match.class));
        assertEquals(GameStatus.IN_PROGRESS,
                read(RoomType.SNL_LIVE.path + "/" + match.getMatchId(), Match.class).getGameStatus());

        // The start names the first player. Owner: 6,4 opens and climbs 4->24, taps
        // 6 of 6,3 (24->30, snake to 13, then 16), 5 (21->40), 6,6,5 (57->94), 1, then 4 to win on
        // 99. Auto: 6,4 (24), 3, 5 (32->54), 6,6,5 (71), then 6,2 where every order ends on a
        // snake, so it takes 2 (73->47) and then 6 (53). When the auto player starts, it first
        // rolls a 1, which opens nothing.
        idle();
        // Any first player other than the owner is the auto player, which gets the leading 1.
        boolean autoFirst = !user.getUserId().equals(read("gameState/" + match.getMatchId(), GameState.class).getEventValue());
        // The script is the turn-by-turn plan above, one digit per roll in the order the rolls
        // happen on this device.
        String script = (autoFirst ? "1" : "") + "6464633556656651624";
        OutcomeValue[] moves = new OutcomeValue[script.length()];
        for (int i = 0; i < script.length(); i++) {
            // Each digit becomes its OutcomeValue through the enum's string lookup.
            moves[i] = OutcomeValue.getOutcomeValue(script.substring(i, i + 1));
        }
        GlobalData.getInstance().setTesting();
        Dice.instance.setTestData(moves);
        // The dice keeps its place in the script from any earlier game in this JVM: start over.
        Field index = Dice.class.getDeclaredField("testMoveIndex");
        index.setAccessible(true);
        index.setInt(Dice.instance, 0);

        SurfaceHost.createSurface(screen);
        int touches = 0;
        // Polls for up to two minutes, idling the looper and sleeping 100 ms each round so the
        // game thread can move.
        long end = System.currentTimeMillis() + 120_000;
        while (!GlobalData.getInstance().isGameComplete() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(100);
            // The auto player's turns, and moments with no current player, need no tap.
            if (Players.instance.getCurrPlayer() == null || !Players.instance.getCurrPlayer().isManualPlayer()) {
                continue;
            }
            if (SNLFSM.instance.getCurrentState() == SNLStates.ROLL_DICE) {
                // On this device's roll, the dice is tapped wherever it is drawn.
                touch(screen, find(screen, Dice.instance::isPressed));
            } else if (SNLFSM.instance.getCurrentState() == SNLStates.PICK_NUMBER
                    && Outcomes.instance.getAllOutcomes().size() > 1 && awaitsInput(SNLStates.PICK_NUMBER)) {
                // With more than one outcome to use, the player picks which to move first; the
                // first outcome is tapped when it is eligible, and only while the state waits for
                // input, since an earlier pick is dropped.
                Outcome first = Outcomes.instance.getAllOutcomes().get(0);
                // find may return null once the game has moved on; touch then sends nothing and
                // the pick is not counted.
                float[] at = first.isEligible() ? find(screen, first::picked) : null;
                touch(screen, at);
                touches += at == null ? 0 : 1;
            }
        }
        // Saves an image of the final board under target.
        SurfaceHost.save(screen, "target/snl-board.png");
        // A top dashboard keeps its coin on the other vertical side from a bottom one.
        float ownerSide = SNLTracks.instance.getYetToOpenCell(Players.instance.getPlayerById(user.getUserId())).yCen
                - SNLBoardDimension.instance.getDestRect(PlayerPosition.LEFT_TOP, ComponentType.PLAYER_DASHBOARD_RECT).centerY();
        float autoSide = SNLTracks.instance.getYetToOpenCell(Players.instance.getAutoPlayers().get(0)).yCen
                - SNLBoardDimension.instance.getDestRect(PlayerPosition.RIGHT_BOTTOM, ComponentType.PLAYER_DASHBOARD_RECT).centerY();
        // A negative product means opposite signs, for example -20 times 20, so the two cells lie
        // on opposite vertical sides of their dashboards.
        assertTrue(ownerSide * autoSide < 0);

        assertTrue(GlobalData.getInstance().isGameComplete());
        // At least one pick was made by tap, so the pick path was exercised.
        assertTrue(touches > 0);
        assertTrue(Players.instance.getPlayerById(user.getUserId()).isWinner());
        assertEquals(PlayerRank.ONE, Players.instance.getPlayerById(user.getUserId()).getPlayerRank());
        assertTrue(SNLCoins.instance.getCoin(Players.instance.getPlayerById(user.getUserId())).isWin());
        // The auto player's coin ends on 53, as traced in the plan above.
        assertEquals(53, SNLCoins.instance.getCoin(Players.instance.getAutoPlayers().get(0)).getCurrCell().cellIndex);
        Match live = read(RoomType.SNL_LIVE.path + "/" + match.getMatchId(), Match.class);
        assertEquals(GameStatus.COMPLETE, live.getGameStatus());
    }

    /**
     * Match id of the room that joinOwnersRoom writes, read by participantGame and the tests after
     * it.
     */
    private String matchId;

    /** The owner, on another device, made a private room and sits on LEFT_TOP; the invitation opens it. */
    private ActivityController<JoinOnlineParticipantSNLActivity> joinOwnersRoom() {
        // The owner on the other device is imitated by a room written directly, with an owner id
        // and one seated player.
        matchId = FirebaseDao.getInstance().generateMatchKey(RoomType.SNL_PRIVATE);
        Match match = new Match(matchId, "Ladders", RoomType.SNL_PRIVATE, 2, 4);
        match.setOwner("owner-uid");
        match.getPlayers().put("owner-uid",
                new PlayerTO("owner-uid", "Rui Costa", PlayerPosition.LEFT_TOP, PlayerType.MANUAL, true));
        FirebaseDao.getInstance().getRoomPath(match).setValue(match);

        // The intent an invitation opens: the user, the match id and the room type, as the
        // participant screen reads them.
        Intent invitation = new Intent().putExtra("user", user).putExtra("matchId", matchId)
                .putExtra("roomType", RoomType.SNL_PRIVATE.toString());
        ActivityController<JoinOnlineParticipantSNLActivity> join =
                Robolectric.buildActivity(JoinOnlineParticipantSNLActivity.class, invitation).setup();
        idle();
        return join;
    }

    /** The participant joins the owner's room, is seated and the game starts, with the owner first. */
    private ActivityController<SNLGameActivity> participantGame() throws Exception {
        JoinOnlineParticipantSNLActivity join = joinOwnersRoom().get();
        Match room = read(RoomType.SNL_PRIVATE.path + "/" + matchId, Match.class);
        PlayerTO me = room.getPlayers().get(user.getUserId());
        // Just after joining, the participant is listed without a seat and the banner says a seat
        // is being fetched.
        assertEquals(PlayerPosition.UNKNOWN, me.getPlayerPos());
        assertEquals("Getting Position for: Ana Lima ",
                ((TextView) join.findViewById(R.id.statusBanner)).getText().toString());

        // The owner's lobby seats the participant and starts the game.
        me.setPlayerPos(PlayerPosition.RIGHT_BOTTOM);
        // The seat is written as the owner's lobby would write it, then the start is published.
        FirebaseDao.getInstance().updatePlayerPos(room, me);
        FirebaseDao.getInstance().publishStartGame(room);
        // Two one-second idles let the participant screen see the seat and the start, then launch
        // the game.
        idle();
        idle();
        Intent toGame = shadowOf(join).getNextStartedActivity();
        assertEquals(SNLGameActivity.class.getName(), toGame.getComponent().getClassName());
        ActivityController<SNLGameActivity> controller = Robolectric.buildActivity(SNLGameActivity.class, toGame).setup();
        SurfaceHost.createSurface(screen(controller.get()));
        // The game waits in START_GAME_HANDLER until the first player is named.
        assertTrue(SurfaceHost.idleUntil(() -> SNLFSM.instance.getCurrentState() == SNLStates.START_GAME_HANDLER, 5000));

        // The owner's game moves the room to the live path and names the owner first.
        room = read(RoomType.SNL_PRIVATE.path + "/" + matchId, Match.class);
        // The room is copied to the live path and then removed from the private one, as the
        // owner's game does.
        room.setRoomType(RoomType.SNL_LIVE);
        FirebaseDao.getInstance().getRoomPath(room).setValue(room);
        FirebaseDao.getInstance().getRoomPath(matchId, RoomType.SNL_PRIVATE).setValue(null);
        // Sequence 1 names the owner first, so this device waits in REMOTE.
        publish(matchId, 1, EventKey.START_GAME, "owner-uid", null, null);
        return controller;
    }

    /**
     * The SNLGameScreen is the first child of the layout inside the activity's content view.
     */
    private static SNLGameScreen screen(SNLGameActivity game) {
        return (SNLGameScreen) ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
    }

    @Test
    public void participantJoinsByInvitationAndPlaysTheOwnersMoves() throws Exception {
        ActivityController<SNLGameActivity> controller = participantGame();
        SNLGameActivity game = controller.get();
        SNLGameScreen screen = screen(game);
        // Paused and back before the first move: the game resumes through RESUME_ONLINE_GAME.
        controller.pause().resume();
        SurfaceHost.createSurface(screen);
        assertEquals(SNLStates.RESUME_ONLINE_GAME, SNLFSM.instance.getCurrentState());
        assertTrue(SurfaceHost.idleUntil(() -> SNLFSM.instance.getCurrentState() == SNLStates.REMOTE, 20000));
        // The owner's first turn: 6 opens its coin, 4 takes it up the ladder from 4 to 24.
        publish(matchId, 2, EventKey.OUTCOMES, "6,4,", null, null);
        // The moves event carries NEXT_PLAYER, handing the turn to this device, together with the
        // stored state of both coins.
        publish(matchId, 3, EventKey.MOVES, "0,104,6,0,0,4,", NextAction.NEXT_PLAYER, "0,24,2,106,");
        assertTrue(SurfaceHost.idleUntil(() -> SNLFSM.instance.getCurrentState() == SNLStates.ROLL_DICE, 20000));
        assertEquals(24, SNLCoins.instance.getCoin(Players.instance.getPlayerById("owner-uid")).getCurrCell().cellIndex);
        assertEquals(user.getUserId(), Players.instance.getCurrPlayer().getId());

        controller.pause();
        // Pausing marks the current state as paused.
        assertTrue(((AbstractSNLState) SNLFSM.instance.getCurrentState()).isPaused());
        controller.resume();
        // Confirming the leave stops the machine, publishes a PLAYERS event with this user's id
        // and marks the user LEFT_GAME in the live room.
        game.onBackPressed();
        assertEquals("Leave Game ?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idle();
        assertNull(SNLFSM.instance.getCurrentState());
        GameState quit = read("gameState/" + matchId, GameState.class);
        assertEquals(EventKey.PLAYERS, quit.getEventKey());
        assertEquals(user.getUserId(), quit.getEventValue());
        assertEquals(PlayerState.LEFT_GAME, read(RoomType.SNL_LIVE.path + "/" + matchId, Match.class)
                .getPlayers().get(user.getUserId()).getPlayerState());
        // The private room stays removed after the leave.
        assertNull(read(RoomType.SNL_PRIVATE.path + "/" + matchId, Match.class));
    }

    @Test
    public void participantResumingWithoutStoredStateIsToldItCannotJoin() throws Exception {
        ActivityController<SNLGameActivity> controller = participantGame();
        assertTrue(SurfaceHost.idleUntil(() -> SNLFSM.instance.getCurrentState() == SNLStates.REMOTE, 20000));
        // Writing null removes the gameState node, so the resume finds nothing to restore.
        FirebaseDao.getInstance().getGameStatePath(matchId).setValue(null);
        controller.pause().resume();
        SurfaceHost.createSurface(screen(controller.get()));
        assertTrue(SurfaceHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString()
                .equals("Failed to join.\n Leaving..."), 5000));
    }

    @Test
    public void participantLeavesARoomTheHostClosed() {
        String matchId = FirebaseDao.getInstance().generateMatchKey(RoomType.SNL_PRIVATE);
        Match match = new Match(matchId, "Ladders", RoomType.SNL_PRIVATE, 2, 4);
        match.setOwner("owner-uid");
        // A room its host has already ABORTED; the participant screen that opens it should leave
        // at once.
        match.setGameStatus(GameStatus.ABORTED);
        FirebaseDao.getInstance().getRoomPath(match).setValue(match);

        JoinOnlineParticipantSNLActivity join = Robolectric.buildActivity(JoinOnlineParticipantSNLActivity.class,
                new Intent().putExtra("user", user).putExtra("matchId", matchId)
                        .putExtra("roomType", RoomType.SNL_PRIVATE.toString())).setup().get();
        idle();
        assertEquals("Host has closed the room", ShadowToast.getTextOfLatestToast());
        assertTrue(join.isFinishing());
        // The closed room has no players node, so the screen did not add this user to it.
        assertNull(read(RoomType.SNL_PRIVATE.path + "/" + matchId + "/players", Map.class));
        // The closed screen's load timeout is over: no dialog shows 30 s later.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Thirty-one seconds pass the screen's 30-second load timeout; the latest dialog staying
        // the same shows that no new dialog appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void participantBackAsksBeforeQuittingAndLeavesNoTimerBehind() {
        ActivityController<JoinOnlineParticipantSNLActivity> join = joinOwnersRoom();

        join.get().onBackPressed();
        // Declining keeps the screen open and the user's entry unseated.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertFalse(join.get().isFinishing());
        assertEquals(PlayerPosition.UNKNOWN, read(RoomType.SNL_PRIVATE.path + "/" + matchId, Match.class)
                .getPlayers().get(user.getUserId()).getPlayerPos());

        join.get().onBackPressed();
        Dialog asked = ShadowDialog.getLatestDialog();
        asked.findViewById(R.id.btn_yes).performClick();
        assertTrue(join.get().isFinishing());
        // The seat wait's timer ends with the screen.
        join.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(asked, ShadowDialog.getLatestDialog());
        // Confirming removed this user's entry from the room.
        assertNull(read(RoomType.SNL_PRIVATE.path + "/" + matchId, Match.class).getPlayers().get(user.getUserId()));
    }

    /**
     * Opens the create-room screen for the signed-in user.
     */
    private CreateOnlineSNLActivity startCreate() {
        return Robolectric.buildActivity(CreateOnlineSNLActivity.class,
                new Intent().putExtra("user", user)).setup().get();
    }

    /**
     * Picks LEFT_TOP, presses create and opens the lobby from the intent that create started; the
     * room name must be set beforehand, or no intent follows.
     */
    private JoinOnlineOwnerSNLActivity createRoom(CreateOnlineSNLActivity create) {
        create.findViewById(R.id.left_top).performClick();
        create.findViewById(R.id.buttonCreate).performClick();
        idle();
        Intent toLobby = shadowOf(create).getNextStartedActivity();
        assertEquals(JoinOnlineOwnerSNLActivity.class.getName(), toLobby.getComponent().getClassName());
        return Robolectric.buildActivity(JoinOnlineOwnerSNLActivity.class, toLobby).setup().get();
    }

    /** Runs what is due on the main looper, a second of its clock on (the lobby waits 1 s). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What the other device's FirebaseEventPublisher writes to the match's gameState node. */
    static void publish(String matchId, int seqId, EventKey key, String value, NextAction next, String state) {
        // Every field is written each time, and updateChildren removes any child given a null
        // value, so a null next action or state clears the stored one.
        Map<String, Object> event = new HashMap<>();
        event.put("eventSeqId", seqId);
        event.put("eventPublisher", "owner-uid");
        event.put("timestamp", System.currentTimeMillis());
        event.put("eventKey", key);
        event.put("eventValue", value);
        event.put("nextAction", next);
        event.put("gameState", state);
        FirebaseDao.getInstance().getGameStatePath(matchId).updateChildren(event);
    }

    static <T> T read(String path, Class<T> type) {
        Object[] value = new Object[1];
        // A single-value listener fires once; idling the main looper delivers it before the value
        // is returned, so the result is null when nothing is stored at path.
        FirebaseDatabase.getInstance().getReference().child(path)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        value[0] = snapshot.getValue(type);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(value[0]);
    }

    /** Whether state waits for a tap now: a pick made before that is dropped and clears the outcomes. */
    private static boolean awaitsInput(Object state) throws Exception {
        // The flag is private, so it is read through reflection from the given state object.
        Field awaiting = AbstractSNLState.class.getDeclaredField("awaitingUserInput");
        awaiting.setAccessible(true);
        return ((AtomicBoolean) awaiting.get(state)).get();
    }

    /**
     * Tells whether a screen point hits something, such as the dice or an outcome.
     */
    interface Spot {
        boolean at(float x, float y);
    }

    /** A point of the screen where spot holds, or null (the game thread may have moved on). */
    static float[] find(View screen, Spot spot) {
        // Scans column by column on a 3-pixel grid and returns the first hit.
        for (int x = 0; x < screen.getResources().getDisplayMetrics().widthPixels; x += 3) {
            for (int y = 0; y < screen.getResources().getDisplayMetrics().heightPixels; y += 3) {
                if (spot.at(x, y)) {
                    return new float[]{x, y};
                }
            }
        }
        return null;
    }

    static void touch(View screen, float[] at) {
        // Only an ACTION_UP is sent, and a null point sends nothing.
        if (at != null) screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0], at[1], 0));
    }
}
