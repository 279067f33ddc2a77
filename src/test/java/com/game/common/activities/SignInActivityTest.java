/*
 * Drives sign-in end to end through Robolectric. Each helper builds an activity, clicks it, idles
 * the main looper so Firebase callbacks run, and reads the started intent back from the activity's
 * shadow to feed the next screen. SignUpActivityTest shares the static helpers. The tests follow a
 * new account from the main menu through sign-up, verification and sign-in to room creation. They
 * also cover the form's refusals, an unverified account, and a user record that is already stored.
 */
package com.game.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.game.common.domain.Constants;
import com.game.common.enums.PlayerType;
import com.game.common.firebase.FirebaseDao;
import com.game.common.multiplayer.User;
import com.game.common.util.IOUtils;
import com.game.ludo.activities.CreateOnlineLudoActivity;
import com.game.ludo.main.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /** The stand-ins keep accounts for the whole process, so every test takes new addresses. */
    static String newEmail() {
        return "player" + System.nanoTime() + "@mail.example";
    }

    /**
     * Runs every task queued on the main looper. Listener callbacks and task results arrive there,
     * so helpers call this before reading what a click or a write produced.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A view with that id that is not an EditText fails the cast with ClassCastException.
     */
    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills SignInActivity, started with intent, and returns the screen it opens. */
    static Intent submit(Intent intent, String email, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are filled.
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        type(activity, R.id.editTextEmail, email);
        type(activity, R.id.editTextPassword, password);
        // The click starts the sign-in, and idle lets its completion run; the next screen is
        // started only then.
        activity.findViewById(R.id.buttonSignIn).performClick();
        idle();
        // This is null when the activity started nothing, as on a refused or failed sign-in.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** An account whose email was verified, signed in through SignInActivity. */
    static Intent signIn(Intent intent, String email) {
        // Creating the account also signs it in, so sendEmailVerification acts on it. The last
        // test shows the same account without that call being sent to verification. Signing out
        // afterwards makes the form do the sign-in.
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, "secret1");
        auth.getCurrentUser().sendEmailVerification();
        auth.signOut();
        return submit(intent, email, "secret1");
    }

    /** From SignInActivity started with intent: "Sign up", Ann's form sent, the verification screen it opens. */
    static EmailVerificationActivity signUp(Intent intent, String email) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        // The sign-up link starts SignUpActivity, and that exact intent builds the screen so any
        // extras it carries reach it.
        signIn.findViewById(R.id.textViewSignUp).performClick();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
        type(signUp, R.id.name, "Ann");
        type(signUp, R.id.editTextEmail, email);
        type(signUp, R.id.editTextPassword, "secret1");
        type(signUp, R.id.editTextRepeatedPassword, "secret1");
        // idle lets the account creation finish, and only then is the verification screen started.
        signUp.findViewById(R.id.buttonSignUp).performClick();
        idle();
        Intent verifyIntent = shadowOf(signUp).getNextStartedActivity();
        assertEquals(EmailVerificationActivity.class.getName(), verifyIntent.getComponent().getClassName());
        assertEquals(Constants.SIGN_UP, verifyIntent.getStringExtra(Constants.VERIFICATION_REASON));
        // The verification screen is built from the intent sign-up produced. idle lets its
        // start-up work run, such as the email whose toast the first test checks.
        EmailVerificationActivity verify = Robolectric.buildActivity(EmailVerificationActivity.class, verifyIntent).setup().get();
        idle();
        return verify;
    }

    static DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand the snapshot back, since a captured
        // local must be effectively final.
        DataSnapshot[] value = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot;
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        // The single-value listener fires only when the looper runs. The result stays null if it
        // never fires or the read is cancelled.
        idle();
        return value[0];
    }

    @Before
    public void signedOut() {
        // Each test starts with nobody signed in and no value under "version", so a user left by
        // an earlier test cannot change which screen a click opens.
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference().child("version").removeValue();
    }

    @Test
    public void newAccountSignsUpIsVerifiedSignsInAndCreatesARoom() {
        // Creating a room while signed out opens SignInActivity, and that intent starts the
        // sign-up path.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.buttonCreateRoom).performClick();
        Intent signInIntent = shadowOf(menu).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signInIntent.getComponent().getClassName());

        String email = newEmail();
        EmailVerificationActivity verify = signUp(signInIntent, email);
        // Sign-up leaves Ann signed in with her display name set.
        assertEquals("Ann", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        assertEquals("Sign Up", ((TextView) verify.findViewById(R.id.textViewReason)).getText().toString());
        assertEquals(true, ((TextView) verify.findViewById(R.id.textViewEmail)).getText().toString().contains(email));
        assertEquals("Verification email sent to " + email, ShadowToast.getTextOfLatestToast());
        // The verification screen's sign-in button signs the account out and starts the screen
        // whose intent submit then fills in.
        verify.findViewById(R.id.buttonSignIn).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        Intent menuIntent = submit(shadowOf(verify).getNextStartedActivity(), email, "secret1");
        assertEquals(MainMenuActivity.class.getName(), menuIntent.getComponent().getClassName());
        // A successful sign-in stores the user under users/<uid> with name and email, plus a
        // lastActiveDate string.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        User stored = read("users/" + uid).getValue(User.class);
        assertEquals("Ann", stored.getUserName());
        assertEquals(email, stored.getEmail());
        assertNotNull(read("users/" + uid + "/lastActiveDate").getValue(String.class));

        // The menu is rebuilt from the intent sign-in produced. With a user now signed in, Create
        // Room opens CreateOnlineLudoActivity and passes that user as a parcelable extra.
        menu = Robolectric.buildActivity(MainMenuActivity.class, menuIntent).setup().get();
        idle();
        menu.findViewById(R.id.buttonCreateRoom).performClick();
        Intent create = shadowOf(menu).getNextStartedActivity();
        assertEquals(CreateOnlineLudoActivity.class.getName(), create.getComponent().getClassName());
        User user = create.getParcelableExtra(Constants.KEY_USER);
        assertEquals(uid, user.getUserId());
        assertEquals("Ann", user.getUserName());
    }

    @Test
    public void badInputAndWrongPasswordAreRefused() {
        // An existing account lets the last step test a wrong password rather than an unknown
        // email.
        String email = newEmail();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        FirebaseAuth.getInstance().signOut();
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        EditText emailField = activity.findViewById(R.id.editTextEmail);
        EditText passwordField = activity.findViewById(R.id.editTextPassword);
        // Each row holds email, password and the expected error. Only the row with the empty
        // password expects the error on the password field, which is how the field to check is
        // chosen below.
        String[][] cases = {{"", "secret1", "Email is required"}, {"ann@", "secret1", "Please enter a valid email"}, {email, "", "Password is required"}};
        for (String[] input : cases) {
            emailField.setText(input[0]);
            passwordField.setText(input[1]);
            // Errors are cleared first so a message left by the previous row cannot satisfy the
            // assertion.
            emailField.setError(null);
            passwordField.setError(null);
            activity.findViewById(R.id.buttonSignIn).performClick();
            idle();
            EditText field = input[1].isEmpty() ? passwordField : emailField;
            assertEquals(input[2], field.getError().toString());
        }
        // None of the refused inputs signed anyone in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // A wrong password starts no screen, shows the toast and leaves no user signed in.
        assertNull(submit(new Intent(), email, "secret2"));
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void unverifiedAccountIsSentToVerificationAndAKnownUserIsKept() {
        // The account is created without sendEmailVerification.
        String email = newEmail();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, "secret1");
        String uid = auth.getCurrentUser().getUid();
        auth.signOut();
        // Signing in with it opens verification with the pending-verification reason, not the
        // sign-up one.
        Intent verify = submit(new Intent(), email, "secret1");
        assertEquals(EmailVerificationActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(Constants.PENDING_EMAIL_VERIFICATION, verify.getStringExtra(Constants.VERIFICATION_REASON));

        // A user record is stored before the sign-in, with a name the form never sets.
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).setValue(new User(uid, "Known", email, PlayerType.MANUAL));
        // The account signs in again only to send the verification, then signs out so the form
        // does the next sign-in.
        auth.signInWithEmailAndPassword(email, "secret1");
        auth.getCurrentUser().sendEmailVerification();
        auth.signOut();
        // Sign-in now reaches the menu and keeps the stored name "Known" rather than replacing the
        // record. The name holds both in the details IOUtils loads locally and in the database.
        assertEquals(MainMenuActivity.class.getName(), submit(new Intent(), email, "secret1").getComponent().getClassName());
        assertEquals("Known", IOUtils.instance.loadUserDetails(RuntimeEnvironment.getApplication(), uid).getUserName());
        assertEquals("Known", read("users/" + uid).getValue(User.class).getUserName());
    }
}
