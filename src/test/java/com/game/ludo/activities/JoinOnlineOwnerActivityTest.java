/*
 * Exercises the owner's lobby against rooms created through Online, with reads and writes going
 * through FirebaseDao. Filling the room, either with an auto player or with players already stored
 * in it, makes the lobby store a secret key and a START status. Once two seconds of looper time
 * pass, the lobby starts the game, passing the seated players and saving the key in preferences
 * under the match id. Invite builds a share chooser whose text carries a link with the match id,
 * room type and game name. Back asks before leaving the room marked aborted.
 */
package com.game.ludo.activities;

import static com.game.ludo.activities.Online.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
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
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JoinOnlineOwnerActivityTest {

    /**
     * Opens the lobby as its owner, handing it the room as the match extra.
     */
    private JoinOnlineOwnerActivity openLobby(User owner, Match room) {
        return Robolectric.buildActivity(JoinOnlineOwnerActivity.class,
                Online.intent(JoinOnlineOwnerActivity.class, owner).putExtra("match", room)).setup().get();
    }

    @Test
    public void autoPlayerFillsRoomAndGameStarts() {
        User owner = Online.signIn("Ann Lee");
        Match room = Online.createRoom(owner, 2, 1);
        JoinOnlineOwnerActivity lobby = openLobby(owner, room);
        assertEquals("Ann Lee", text(lobby, R.id.left_top));

        // Two presses on a two-seat room still leave two players stored, so the extra press seats
        // nobody.
        lobby.findViewById(R.id.addAutoPlayer).performClick();
        lobby.findViewById(R.id.addAutoPlayer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Room got full.", Online.dialogMessage());
        // The auto player is named after the owner with a trailing asterisk.
        assertEquals("Ann Lee*", text(lobby, R.id.right_bottom));

        Match stored = Online.read(FirebaseDao.getInstance().getRoomPath(room), Match.class);
        assertEquals(GameStatus.START, stored.getGameStatus());
        assertEquals(2, stored.getPlayers().size());
        // The secret key is present on the stored room once it fills; the same key is checked
        // later in local preferences.
        assertNotNull(stored.getSecretKey());
        PlayerTO auto = null;
        for (PlayerTO player : stored.getPlayers().values()) {
            // Of the two players only the added one is AUTO, so the loop ends with it.
            if (player.getPlayerType() == PlayerType.AUTO) auto = player;
        }
        // The auto player takes the corner opposite the owner's left-top seat.
        assertEquals(PlayerPosition.RIGHT_BOTTOM, auto.getPlayerPos());

        // Idling two seconds of looper time lets the delayed game start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent game = shadowOf(lobby).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("ONLINE", game.getStringExtra("gameType"));
        assertEquals(1, game.getIntExtra("coinCount", 0));
        ArrayList<PlayerTO> players = game.getParcelableArrayListExtra("players");
        assertEquals(2, players.size());
        // LUDO_PREF, opened in private mode (0), holds the room's secret key under its match id.
        assertEquals(stored.getSecretKey(), lobby.getSharedPreferences("LUDO_PREF", 0).getString(room.getMatchId(), null));
    }

    /** Two players join a room of three before the lobby hears of either: each gets a seat of its own. */
    @Test
    public void playersJoiningTogetherGetSeatsOfTheirOwn() {
        User owner = Online.signIn("Ann Lee");
        // Ten rounds give the random seat draw repeated chances to put both joiners on one seat.
        for (int round = 0; round < 10; round++) { // the seats are drawn at random
            Match room = Online.createRoom(owner, 3, 1);
            for (String id : new String[]{"bob", "cy"}) {
                // Both joiners are stored with UNKNOWN positions before the lobby opens, so the
                // lobby meets two unseated players at once.
                room.getPlayers().put(id, new PlayerTO(id, id, PlayerPosition.UNKNOWN, PlayerType.MANUAL));
            }
            FirebaseDao.getInstance().getRoomPath(room).setValue(room);
            JoinOnlineOwnerActivity lobby = openLobby(owner, room);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ArrayList<PlayerTO> players = shadowOf(lobby).getNextStartedActivity().getParcelableArrayListExtra("players");
            // Three distinct positions among three players means no two players share a seat.
            assertEquals(3, players.stream().map(PlayerTO::getPlayerPos).distinct().count());
        }
    }

    @Test
    public void inviteSharesLinkAndBackDeletesRoom() {
        User owner = Online.signIn("Ann Lee");
        Match room = Online.createRoom(owner, 3, 4);
        JoinOnlineOwnerActivity lobby = openLobby(owner, room);

        lobby.findViewById(R.id.invite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(lobby).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Invitation to play Ludo.\n"));
        // The second line of the share text is a URL whose link parameter is itself a URL, so it
        // is parsed twice before mid, rtype and gname are read.
        Uri link = Uri.parse(Uri.parse(text.substring(text.indexOf('\n') + 1)).getQueryParameter("link"));
        assertEquals(room.getMatchId(), link.getQueryParameter("mid"));
        assertEquals("LUDO_PUBLIC", link.getQueryParameter("rtype"));
        assertEquals("LUDO", link.getQueryParameter("gname"));

        lobby.onBackPressed();
        assertEquals("Delete Room ?", Online.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Confirming leaves the room stored with status ABORTED, since the read still returns a
        // match.
        assertEquals(GameStatus.ABORTED, Online.read(FirebaseDao.getInstance().getRoomPath(room), Match.class).getGameStatus());
        assertTrue(lobby.isFinishing());
    }
}
