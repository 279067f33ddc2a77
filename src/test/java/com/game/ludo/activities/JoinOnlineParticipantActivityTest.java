/*
 * Opens the participant screen with a match id and room type and checks how it answers each room
 * change written through FirebaseDao. The join stores Bob without a seat, and the status banner
 * follows his seating and the count of missing players. A published start opens the game with
 * every seated player and saves the room's secret key. A deleted room finishes the screen with a
 * toast, a full room is refused with a dialog, and quitting from back removes Bob from the room.
 * Each FirebaseDao write the test makes is followed by idling the main looper, so the screen's
 * listeners run before the checks.
 */
package com.game.ludo.activities;

import static com.game.ludo.activities.Online.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.game.common.enums.PlayerPosition;
import com.game.common.enums.PlayerType;
import com.game.common.firebase.FirebaseDao;
import com.game.common.multiplayer.GameStatus;
import com.game.common.multiplayer.Match;
import com.game.common.multiplayer.PlayerTO;
import com.game.common.multiplayer.User;
import com.game.ludo.main.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bob joins rooms of Olga, whose app's writes (seats, start, close) the tests make through FirebaseDao. */
@RunWith(RobolectricTestRunner.class)
public class JoinOnlineParticipantActivityTest {
    /**
     * Used for Olga's writes and for the test's own reads of the stored room.
     */
    private final FirebaseDao dao = FirebaseDao.getInstance();
    /**
     * Set by each test before join, which puts it into the intent.
     */
    private User me;

    private JoinOnlineParticipantActivity join(Match room) {
        JoinOnlineParticipantActivity screen = Robolectric.buildActivity(JoinOnlineParticipantActivity.class,
                Online.intent(JoinOnlineParticipantActivity.class, me).putExtra("matchId", room.getMatchId())
                        .putExtra("roomType", room.getRoomType().toString())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Olga's room with the given player count and one coin, owned by a manual player.
     */
    private Match olgasRoom(int players) {
        return Online.createRoom(new User("olga", "Olga", null, PlayerType.MANUAL), players, 1);
    }

    /**
     * Seats a player as Olga's app would, writing position and type, then lets the screen's
     * listener run.
     */
    private void olgaSeats(Match room, String id, String name, PlayerPosition pos, PlayerType type) {
        dao.updatePlayerPos(room, new PlayerTO(id, name, pos, type));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void joinsWaitsForSeatsAndPlayersThenOpensGameOnStart() {
        me = Online.signIn("Bob");
        Match room = olgasRoom(3);
        JoinOnlineParticipantActivity screen = join(room);
        // Right after joining, Bob is stored with an UNKNOWN position and the banner waits for a
        // seat.
        assertEquals(PlayerPosition.UNKNOWN, Online.read(dao.getRoomPath(room), Match.class).getPlayers().get(me.getUserId()).getPlayerPos());
        assertEquals("Getting Position for: Bob ", text(screen, R.id.statusBanner));
        // The room name comes from what Online.createRoom stored.
        assertEquals("Den", text(screen, R.id.roomname));

        olgaSeats(room, me.getUserId(), "Bob", PlayerPosition.RIGHT_TOP, PlayerType.MANUAL);
        // With Olga and Bob seated in a room of three, one player is still missing.
        assertEquals("Waiting for 1 more player(s)", text(screen, R.id.statusBanner));
        assertEquals("Olga", text(screen, R.id.left_top));
        assertEquals("Bob", text(screen, R.id.right_top));
        olgaSeats(room, "auto", "Olga*", PlayerPosition.LEFT_BOTTOM, PlayerType.AUTO);
        // The third seat fills the room, so the banner turns to waiting for the start.
        assertEquals("Waiting for game to start", text(screen, R.id.statusBanner));

        dao.publishStartGame(Online.read(dao.getRoomPath(room), Match.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        Match started = game.getParcelableExtra("match");
        assertEquals(GameStatus.START, started.getGameStatus());
        // All three seated players are handed to the game.
        assertEquals(3, game.getParcelableArrayListExtra("players").size());
        assertEquals(started.getSecretKey(), screen.getSharedPreferences("LUDO_PREF", 0).getString(room.getMatchId(), null));
    }

    @Test
    public void hostClosingTheRoomClosesTheScreen() {
        me = Online.signIn("Bob");
        Match room = olgasRoom(2);
        JoinOnlineParticipantActivity screen = join(room);
        dao.deleteMatch(room);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Host has closed the room", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        ShadowToast.reset();
        // Joining a room that is already deleted finishes the screen as soon as the join runs,
        // with the same toast.
        assertTrue(join(room).isFinishing());
        assertEquals("Host has closed the room", ShadowToast.getTextOfLatestToast());
        // The closed screen's load timeout is over: no dialog shows 30 s later.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Thirty-one seconds run past the load timeout; the latest dialog staying the same object
        // shows none appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fullRoomIsRefusedAndQuittingLeavesTheRoom() {
        me = Online.signIn("Bob");
        Match room = olgasRoom(2);
        // The auto player takes the second of two seats before Bob joins.
        olgaSeats(room, "auto", "Olga*", PlayerPosition.RIGHT_BOTTOM, PlayerType.AUTO);
        join(room);
        // This screen's full-room message reads "just got full", unlike the invitation screen's.
        assertEquals("Room just got full. \nPlease select another room.", Online.dialogMessage());

        Match other = olgasRoom(2);
        JoinOnlineParticipantActivity screen = join(other);
        screen.onBackPressed();
        assertEquals("Quit Game ?", Online.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Quitting removes Bob's entry, so the room read back has nothing under his user id.
        assertNull(Online.read(dao.getRoomPath(other), Match.class).getPlayers().get(me.getUserId()));
        assertTrue(screen.isFinishing());
    }
}
