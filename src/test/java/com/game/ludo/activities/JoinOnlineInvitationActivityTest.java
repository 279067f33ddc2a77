package com.game.ludo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.common.enums.PlayerPosition;
import com.game.common.enums.PlayerType;
import com.game.common.firebase.FirebaseDao;
import com.game.common.multiplayer.Match;
import com.game.common.multiplayer.PlayerTO;
import com.game.common.multiplayer.User;
import com.game.ludo.main.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Bob follows Olga's invitation link to her room. */
@RunWith(RobolectricTestRunner.class)
public class JoinOnlineInvitationActivityTest {

    @Test
    public void aRoomThatGotFullIsRefusedAndNotWatchedOnReturn() {
        User me = Online.signIn("Bob");
        Match room = Online.createRoom(new User("olga", "Olga", null, PlayerType.MANUAL), 2, 1);
        FirebaseDao.getInstance().updatePlayerPos(room, new PlayerTO("auto", "Olga*", PlayerPosition.RIGHT_BOTTOM, PlayerType.AUTO));
        ActivityController<JoinOnlineInvitationActivity> invitation = Robolectric.buildActivity(JoinOnlineInvitationActivity.class,
                Online.intent(JoinOnlineInvitationActivity.class, me).putExtra("matchId", room.getMatchId())
                        .putExtra("roomType", "LUDO_PUBLIC")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Room got full. \nPlease select another room.", Online.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();

        invitation.pause().resume(); // away from the app and back
        FirebaseDao.getInstance().publishStartGame(Online.read(FirebaseDao.getInstance().getRoomPath(room), Match.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(invitation.get()).getNextStartedActivity());
    }

    @Test
    public void aJoinedRoomIsWatchedAgainOnReturnAndItsStartOpensTheGame() {
        User me = Online.signIn("Bob");
        Match room = Online.createRoom(new User("olga", "Olga", null, PlayerType.MANUAL), 2, 1);
        ActivityController<JoinOnlineInvitationActivity> invitation = Robolectric.buildActivity(JoinOnlineInvitationActivity.class,
                Online.intent(JoinOnlineInvitationActivity.class, me).putExtra("matchId", room.getMatchId())
                        .putExtra("roomType", "LUDO_PUBLIC")).setup();
        shadowOf(Looper.getMainLooper()).idle();

        invitation.pause().resume(); // away from the app and back
        FirebaseDao.getInstance().publishStartGame(Online.read(FirebaseDao.getInstance().getRoomPath(room), Match.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(shadowOf(invitation.get()).getNextStartedActivity());
    }
}
