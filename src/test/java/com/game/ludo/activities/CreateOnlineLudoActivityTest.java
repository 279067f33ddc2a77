/*
 * Drives the room-creation screen through its checks in order. A missing room name sets an error
 * on the name field, and a missing seat shows a toast. With name, seat, player count, room type
 * and coin count chosen, Create stores a room and starts the owner's lobby. The test reads the
 * stored room back through FirebaseDao, then opens the lobby with the very intent the screen
 * started and checks that the same values show there.
 */
package com.game.ludo.activities;

import static com.game.ludo.activities.Online.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.game.common.firebase.FirebaseDao;
import com.game.common.multiplayer.Match;
import com.game.common.multiplayer.RoomType;
import com.game.common.multiplayer.User;
import com.game.ludo.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateOnlineLudoActivityTest {

    @Test
    public void createsRoomAndOpensOwnerLobby() {
        User user = Online.signIn("Ann Lee");
        CreateOnlineLudoActivity activity = Robolectric.buildActivity(CreateOnlineLudoActivity.class,
                Online.intent(CreateOnlineLudoActivity.class, user)).setup().get();
        EditText name = activity.findViewById(R.id.roomname);

        activity.findViewById(R.id.buttonCreate).performClick();
        // getError returns a CharSequence, so String.valueOf turns it into text for comparison;
        // with no name the seat is not yet checked.
        assertEquals("Room Name is required", String.valueOf(name.getError()));

        name.setText("Den");
        activity.findViewById(R.id.buttonCreate).performClick();
        assertEquals("Please select position.", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.left_bottom).performClick();
        // Touching a seat writes the signed-in user's name onto it.
        assertEquals("Ann Lee", text(activity, R.id.left_bottom));
        activity.findViewById(R.id.two).performClick();
        activity.findViewById(R.id.publicRoom).performClick();
        activity.findViewById(R.id.oneCoin).performClick();
        activity.findViewById(R.id.buttonCreate).performClick();
        // Room creation finishes in main-looper callbacks, so the looper is idled before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinOnlineOwnerActivity.class.getName(), next.getComponent().getClassName());
        Match sent = next.getParcelableExtra("match");
        Match stored = Online.read(FirebaseDao.getInstance().getRoomPath(sent), Match.class);
        assertEquals(RoomType.LUDO_PUBLIC, stored.getRoomType());
        assertEquals("Den", stored.getRoomName());
        assertEquals(2, stored.getTotalPlayers());
        assertEquals(1, stored.getCoinCount());
        assertEquals(user.getUserId(), stored.getOwner());
        // Players are keyed by user id, and the chosen corner is stored as its position name.
        assertEquals("LEFT_BOTTOM", stored.getPlayers().get(user.getUserId()).getPlayerPos().name());

        JoinOnlineOwnerActivity lobby = Robolectric.buildActivity(JoinOnlineOwnerActivity.class, next).setup().get();
        assertEquals("Den", text(lobby, R.id.roomname));
        // A public room is labelled Open Room in the lobby.
        assertEquals("Open Room", text(lobby, R.id.roomtype));
        assertEquals("2", text(lobby, R.id.maxPlayers));
        assertEquals("1", text(lobby, R.id.maxCoins));
    }
}
