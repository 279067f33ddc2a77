/*
 * Drives MainMenuActivity under Robolectric against the Firebase instances the app uses, borrowing
 * the sign-up, sign-in and database-read helpers of SignInActivityTest. Each test starts signed
 * out with no version value stored, then checks the menu's routing, the help dialogs, the
 * invitation path through sign-up, verification and sign-in, and the version gate. Started screens
 * are mostly observed as the shadow's next started activity rather than run; one join is run so
 * that the seat it writes can be read back.
 */
package com.game.common.activities;

import static com.game.common.activities.SignInActivityTest.idle;
import static com.game.common.activities.SignInActivityTest.newEmail;
import static com.game.common.activities.SignInActivityTest.read;
import static com.game.common.activities.SignInActivityTest.signIn;
import static com.game.common.activities.SignInActivityTest.signUp;
import static com.game.common.activities.SignInActivityTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.game.common.domain.Constants;
import com.game.common.enums.PlayerPosition;
import com.game.common.enums.PlayerType;
import com.game.common.firebase.FirebaseDao;
import com.game.common.multiplayer.Match;
import com.game.common.multiplayer.PlayerTO;
import com.game.common.multiplayer.RoomType;
import com.game.common.multiplayer.User;
import com.game.ludo.activities.CreateOnlineLudoActivity;
import com.game.ludo.activities.JoinOnlineParticipantActivity;
import com.game.ludo.activities.ListOpenMatchActivity;
import com.game.ludo.activities.OfflineLudoActivity;
import com.game.ludo.main.R;
import com.game.ludo.ui.HelpMenuDialog;
import com.game.snl.activities.CreateOnlineSNLActivity;
import com.game.snl.activities.JoinOnlineParticipantSNLActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signedOut() {
        // Clearing the sign-in and the version node before each test makes the menu start with no
        // user and with online play allowed.
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference().child("version").removeValue();
    }

    /** The launcher that the manifest names, started with intent (the launcher's own when null). */
    private MainMenuActivity start(Intent intent) {
        // Asserts that the manifest's launch intent names the menu, so the tests go through the
        // real entry point.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainMenuActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs the activity through create and resume, and idle is called before returning
        // so that the callbacks begun in onCreate have had their turn.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, intent == null ? launch : intent).setup().get();
        idle();
        return menu;
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // Returns null when the click started nothing, which the version test uses to detect a
        // refusal.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The link a lobby shares, as JoinOnlineOwnerActivity and JoinOnlineOwnerSNLActivity build it. */
    private Intent invitation(String link, String prefix) {
        // Builds a short link over the long one and asserts that the manifest routes its view
        // intent to the menu.
        Uri shortLink = FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse(link))
                .setDomainUriPrefix(prefix).buildShortDynamicLink().getResult().getShortLink();
        Intent intent = new Intent(Intent.ACTION_VIEW, shortLink).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(MainMenuActivity.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    @Test
    public void menuReachesEveryScreen() {
        MainMenuActivity menu = start(null);
        assertEquals("Play Offline", ((Button) menu.findViewById(R.id.buttonPlayOffline)).getText().toString());
        assertEquals(OfflineLudoActivity.class.getName(), click(menu, R.id.buttonPlayOffline).getComponent().getClassName());
        // Signed out, an online entry opens sign-in rather than the room list.
        assertEquals(SignInActivity.class.getName(), click(menu, R.id.buttonJoinRoom).getComponent().getClassName());

        String email = newEmail();
        // Each online entry must now reach its own screen and carry the signed-in user's email in
        // its User extra.
        menu = start(signIn(new Intent(), email));
        Object[][] entries = {{R.id.buttonCreateRoom, CreateOnlineLudoActivity.class}, {R.id.buttonJoinRoom, ListOpenMatchActivity.class}, {R.id.buttonSnl, CreateOnlineSNLActivity.class}};
        for (Object[] entry : entries) {
            Intent intent = click(menu, (Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
            assertEquals(email, ((User) intent.getParcelableExtra(Constants.KEY_USER)).getEmail());
        }
    }

    @Test
    public void helpPagesShowTheirTexts() {
        MainMenuActivity menu = start(null);
        // Each pair is a help button and the string array whose pieces, joined with no separator,
        // make up that page's text.
        int[][] pages = {{R.id.buttonRules, R.array.rules}, {R.id.buttonAbout, R.array.about}, {R.id.buttonFeatures, R.array.features}};
        for (int[] page : pages) {
            click(menu, page[0]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            HelpMenuDialog help = (HelpMenuDialog) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            // The page text sits in the second child of the HelpMenuDialog's first child.
            TextView text = (TextView) ((ViewGroup) help.getChildAt(0)).getChildAt(1);
            assertEquals(String.join("", context.getResources().getStringArray(page[1])), text.getText().toString());
            dialog.dismiss();
        }
    }

    /** Olga's private room -m1 invites; nobody is signed in, and a new user signs up on the way. */
    @Test
    public void invitationLinkOpensTheParticipantScreen() {
        // Stores a two-seat private room whose owner is already seated, leaving one seat for the
        // invited user.
        Match room = new Match("-m1", "Den", RoomType.LUDO_PRIVATE, 2, 1);
        room.getPlayers().put("olga", new PlayerTO("olga", "Olga", PlayerPosition.LEFT_TOP, PlayerType.MANUAL, true));
        FirebaseDao.getInstance().getRoomPath(room).setValue(room);
        Intent ludo = invitation("https://www.ludo-invite.example?mid=-m1&rtype=LUDO_PRIVATE&gname=LUDO", "https://links.ludo-invite.example");
        // Nobody is signed in, so the menu must forward the invitation to sign-in with
        // KEY_INVITATION set.
        Intent signInIntent = shadowOf(start(ludo)).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signInIntent.getComponent().getClassName());
        assertTrue(signInIntent.getBooleanExtra(Constants.KEY_INVITATION, false));

        String email = newEmail();
        // The invitation extras pass through sign-up and the verification screen; signing in from
        // there must end at the participant screen, not at the menu.
        EmailVerificationActivity verify = signUp(signInIntent, email);
        verify.findViewById(R.id.buttonSignIn).performClick();
        Intent join = submit(shadowOf(verify).getNextStartedActivity(), email, "secret1");
        assertEquals(JoinOnlineParticipantActivity.class.getName(), join.getComponent().getClassName());
        // The extras are read by literal names, so these checks also pin the values of the KEY_
        // constants the menu uses.
        assertEquals("-m1", join.getStringExtra("matchId"));
        assertEquals("LUDO_PRIVATE", join.getStringExtra("roomType"));
        assertEquals(email, ((User) join.getParcelableExtra("user")).getEmail());
        Robolectric.buildActivity(JoinOnlineParticipantActivity.class, join).setup();
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Running the participant screen must seat the new user under their uid in the room's
        // players map, with the name given at sign-up.
        assertEquals("Ann", read(RoomType.LUDO_PRIVATE.path + "/-m1/players/" + uid).getValue(PlayerTO.class).getPlayerName());

        // With the user now signed in, a link to a Snakes and Ladders room goes straight to its
        // participant screen with no sign-in step.
        Intent snl = invitation("https://www.game-host.example?mid=-m2&rtype=SNL_PRIVATE&gname=SNAKES_AND_LADDERS", "https://your-project.page.link");
        join = shadowOf(start(snl)).getNextStartedActivity();
        assertEquals(JoinOnlineParticipantSNLActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("-m2", join.getStringExtra("matchId"));
        assertEquals("SNL_PRIVATE", join.getStringExtra("roomType"));
        assertEquals(email, ((User) join.getParcelableExtra("user")).getEmail());
    }

    @Test
    public void olderAppIsRefusedOnlinePlay() {
        signIn(new Intent(), newEmail());
        // With a minimum of 32 this build must be refused online play.
        FirebaseDatabase.getInstance().getReference().child("version").setValue(Map.of("minVersionCode", 32));
        MainMenuActivity menu = start(null);
        // A refused online entry starts nothing and shows the update toast, while offline play
        // still starts.
        assertNull(click(menu, R.id.buttonCreateRoom));
        assertEquals("This version can no longer play online. Please update the app.", ShadowToast.getTextOfLatestToast());
        assertEquals(OfflineLudoActivity.class.getName(), click(menu, R.id.buttonPlayOffline).getComponent().getClassName());
        // The invitation is refused too, since readInvitation checks the version before anything
        // else.
        assertNull(shadowOf(start(invitation("https://www.ludo-invite.example?mid=-m1&rtype=LUDO_PRIVATE&gname=LUDO", "https://links.ludo-invite.example"))).getNextStartedActivity());

        // The version is read once per onCreate, so after the minimum drops to 31 a newly started
        // menu is needed for the create screen to open.
        FirebaseDatabase.getInstance().getReference().child("version").setValue(Map.of("minVersionCode", 31));
        assertEquals(CreateOnlineLudoActivity.class.getName(), click(start(null), R.id.buttonCreateRoom).getComponent().getClassName());
    }
}
