/*
 * Builds the public-room list screen over a database holding four rooms and checks what it shows
 * and does. Only the joinable room owned by someone else is listed. Its row shows the seat count,
 * the coin count and the player names. Its join button starts the participant lobby with the
 * room's id, its type and the signed-in user. Deleting that room empties the list. Online.signIn
 * must run first, since it empties the database and signs in the user the screen receives.
 */
package com.game.ludo.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.game.common.enums.PlayerPosition;
import com.game.common.enums.PlayerType;
import com.game.common.firebase.FirebaseDao;
import com.game.common.multiplayer.Match;
import com.game.common.multiplayer.PlayerTO;
import com.game.common.multiplayer.User;
import com.game.ludo.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListOpenMatchActivityTest {

    @Test
    public void listsOpenRoomsOfOthersAndOpensTheChosenOne() {
        User me = Online.signIn("Bob");
        User olga = new User("olga", "Olga", null, PlayerType.MANUAL);
        Match open = Online.createRoom(olga, 3, 2);
        Match full = Online.createRoom(olga, 2, 1);
        // Filling the second seat of a two-seat room makes it full, so it should stay off the
        // list.
        FirebaseDao.getInstance().updatePlayerPos(full, new PlayerTO("cy", "Cy", PlayerPosition.RIGHT_BOTTOM, PlayerType.MANUAL));
        FirebaseDao.getInstance().deleteMatch(Online.createRoom(olga, 2, 1));
        // The signed-in user's own room; with the full room and the deleted one, three of the four
        // rooms written are left out, hence the count of 1 below.
        Online.createRoom(me, 2, 1);

        ActivityController<ListOpenMatchActivity> screen = Robolectric.buildActivity(ListOpenMatchActivity.class,
                Online.intent(ListOpenMatchActivity.class, me)).setup();
        ListOpenMatchActivity list = screen.get();
        // Database callbacks arrive through the main looper, so the list fills only once the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rooms = list.findViewById(R.id.matches_list);
        assertEquals(1, rooms.getAdapter().getItemCount());
        // The count must still be 1 after the resume, so the rooms are not listed twice.
        screen.pause().resume(); // back from another screen, the listener lists each room anew
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rooms.getAdapter().getItemCount());
        View item = rooms.getChildAt(0);
        assertEquals("Current Players(1/3)", ((TextView) item.findViewById(R.id.currentPlayers)).getText().toString());
        assertEquals("Coins: 2", ((TextView) item.findViewById(R.id.maxCoins)).getText().toString());
        assertEquals("1.Olga\n", ((TextView) item.findViewById(R.id.playersList)).getText().toString());

        item.findViewById(R.id.buttonJoinRoom).performClick();
        Intent join = shadowOf(list).getNextStartedActivity();
        assertEquals(JoinOnlineParticipantActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(open.getMatchId(), join.getStringExtra("matchId"));
        assertEquals("LUDO_PUBLIC", join.getStringExtra("roomType"));
        assertEquals(me.getUserId(), ((User) join.getParcelableExtra("user")).getUserId());

        // Deleting the listed room while the screen still listens must empty the adapter without a
        // reload.
        FirebaseDao.getInstance().deleteMatch(open);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rooms.getAdapter().getItemCount());
        screen.pause(); // Left, the screen stops listening: it would delete the next tests' own rooms.
    }
}
