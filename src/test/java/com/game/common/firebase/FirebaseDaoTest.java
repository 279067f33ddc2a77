/*
 * Exercises FirebaseDao's room operations. Each test writes a Match at the dao's room path, acts
 * on it through the dao, and reads it back with a single-value listener. The main looper is idled
 * after joins and writes so callbacks complete in order. Before every test, a fresh account is
 * created and updateUser is called on the dao. The cases cover filling a room and refusing an
 * extra player, starting a game, and a listener seeing a room and then a later change.
 */
package com.game.common.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.common.enums.PlayerPosition;
import com.game.common.enums.PlayerType;
import com.game.common.multiplayer.GameStatus;
import com.game.common.multiplayer.Match;
import com.game.common.multiplayer.PlayerTO;
import com.game.common.multiplayer.RoomType;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Room writes and reads that the online screens rest on, through the in-memory database. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseDaoTest {

    /**
     * Every test uses this, each on a room with a newly generated key.
     */
    private final FirebaseDao dao = FirebaseDao.getInstance();

    @Before
    public void signIn() {
        // nanoTime keeps the address new on every run. idle lets the creation finish before
        // updateUser is called.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("owner" + System.nanoTime() + "@example.com", "secret");
        idle();
        dao.updateUser();
    }

    @Test
    public void joinMatchFillsTheRoomThenRefusesTheExtraPlayer() {
        Match match = newRoom(2);
        List<String> outcomes = new ArrayList<>();
        // Players join one at a time with idle between, so each join sees the seats the previous
        // one took.
        for (String id : List.of("ana", "ben", "cy")) {
            dao.joinMatch(match, new PlayerTO(id, id, PlayerType.MANUAL), recorder(outcomes));
            idle();
        }

        // With two seats, the first two joins succeed and the third is reported full and is not
        // added.
        assertEquals(List.of("success", "success", "roomIsFull"), outcomes);
        assertEquals(Set.of("ana", "ben"), read(match).getPlayers().keySet());
    }

    @Test
    public void publishStartGameSetsStatusAndSeatsAndKeepsTheRestOfEachPlayer() {
        // The room is stored with both players, and publishStartGame is then expected to write the
        // status and the seats.
        Match match = newRoom(2, new PlayerTO("ana", "Ana", PlayerType.MANUAL), new PlayerTO("ben", "Ben", PlayerType.AUTO));
        match.getPlayers().get("ana").setPlayerPos(PlayerPosition.LEFT_TOP);
        match.getPlayers().get("ben").setPlayerPos(PlayerPosition.RIGHT_BOTTOM);

        dao.publishStartGame(match);

        Match stored = read(match);
        assertEquals(GameStatus.START, stored.getGameStatus());
        assertEquals(PlayerPosition.LEFT_TOP, stored.getPlayers().get("ana").getPlayerPos());
        assertEquals(PlayerPosition.RIGHT_BOTTOM, stored.getPlayers().get("ben").getPlayerPos());
        // ben's AUTO type survives the start, and the start leaves a secret key on the room.
        assertEquals(PlayerType.AUTO, stored.getPlayers().get("ben").getPlayerType());
        assertNotNull(stored.getSecretKey());
    }

    @Test
    public void aRoomListenerSeesTheRoomThenALaterWrite() {
        Match match = newRoom(2);
        List<GameStatus> seen = new ArrayList<>();
        // Unlike read below, this listener stays attached and gets every change.
        dao.getRoomPath(match).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                seen.add(snapshot.getValue(Match.class).getGameStatus());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();

        dao.deleteMatch(match);
        idle();

        // There are exactly two events: the room as written, then deleteMatch's change.
        // deleteMatch leaves a Match with status ABORTED rather than removing the node.
        assertEquals(List.of(GameStatus.NEW_GAME, GameStatus.ABORTED), seen);
    }

    private Match newRoom(int seats, PlayerTO... players) {
        // The key comes from generateMatchKey for LUDO_PUBLIC, so each test's room has its own
        // path.
        Match match = new Match(dao.generateMatchKey(RoomType.LUDO_PUBLIC), "Room", RoomType.LUDO_PUBLIC, seats, 4);
        for (PlayerTO player : players) {
            match.getPlayers().put(player.getPlayerId(), player);
        }
        // No idle follows this write; the next read or join runs the looper.
        dao.getRoomPath(match).setValue(match);
        return match;
    }

    private Match read(Match match) {
        Match[] stored = new Match[1];
        dao.getRoomPath(match).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                stored[0] = snapshot.getValue(Match.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        // This is null if the listener never fires or is cancelled.
        return stored[0];
    }

    /**
     * Records each callback as a word in call order, so a test can compare the whole sequence at
     * once.
     */
    private static RoomFullListener recorder(List<String> outcomes) {
        return new RoomFullListener() {
            @Override
            public void error(DatabaseError error) {
                outcomes.add("error");
            }

            @Override
            public void roomIsFull() {
                outcomes.add("roomIsFull");
            }

            @Override
            public void success() {
                outcomes.add("success");
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
