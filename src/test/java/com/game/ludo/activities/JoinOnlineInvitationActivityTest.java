/*
 * Opens the invitation screen with a match id and room type as extras and lets the join run on the
 * main looper. It then simulates leaving and returning before the host's start is published. Both
 * tests take that path and differ only in whether the room still had a free seat. A room already
 * filled by an auto player is refused with a dialog. A room that was joined is still followed
 * after the pause and resume, so its start launches the next screen.
 */
package com.game.ludo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

    /** Opens the invitation screen for room, as the link does, and lets the join run. */
    private ActivityController<JoinOnlineInvitationActivity> follow(User me, Match room) {
        ActivityController<JoinOnlineInvitationActivity> invitation = Robolectric.buildActivity(JoinOnlineInvitationActivity.class,
                Online.intent(JoinOnlineInvitationActivity.class, me).putExtra("matchId", room.getMatchId())
                        .putExtra("roomType", "LUDO_PUBLIC")).setup();
        // The join answers through main-looper callbacks; idling lets the screen react to the room
        // before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
        return invitation;
    }

    /** Bob leaves the app and comes back, then Olga starts the game: the screen it opens, if any. */
    private Intent leaveReturnAndStart(ActivityController<JoinOnlineInvitationActivity> invitation, Match room) {
        invitation.pause().resume(); // away from the app and back
        // The start is published on the room as currently stored, read back so it carries every
        // seat written since creation.
        FirebaseDao.getInstance().publishStartGame(Online.read(FirebaseDao.getInstance().getRoomPath(room), Match.class));
        // Two seconds of looper time let any delayed start handling run; getNextStartedActivity
        // returns null if nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(invitation.get()).getNextStartedActivity();
    }

    @Test
    public void aRoomThatGotFullIsRefusedAndNotWatchedOnReturn() {
        User me = Online.signIn("Bob");
        Match room = Online.createRoom(new User("olga", "Olga", null, PlayerType.MANUAL), 2, 1);
        // In a room of two, this auto player takes the only free seat before Bob arrives.
        FirebaseDao.getInstance().updatePlayerPos(room, new PlayerTO("auto", "Olga*", PlayerPosition.RIGHT_BOTTOM, PlayerType.AUTO));
        ActivityController<JoinOnlineInvitationActivity> invitation = follow(me, room);
        assertEquals("Room got full. \nPlease select another room.", Online.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();

        // Null shows the refused screen no longer reacts to the room, so the later start opens
        // nothing.
        assertNull(leaveReturnAndStart(invitation, room));
    }

    @Test
    public void aJoinedRoomIsWatchedAgainOnReturnAndItsStartOpensTheGame() {
        User me = Online.signIn("Bob");
        Match room = Online.createRoom(new User("olga", "Olga", null, PlayerType.MANUAL), 2, 1);
        ActivityController<JoinOnlineInvitationActivity> invitation = follow(me, room);

        assertNotNull(leaveReturnAndStart(invitation, room));
    }
}
