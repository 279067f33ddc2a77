/*
 * Tests SignUpActivity by filling its form, clicking, idling the main looper and reading back the
 * intent it starts, using the helpers from SignInActivityTest. start() gives each test a fresh
 * screen, signed out and with no invitation. choosePicture drives the picture path by hand: it
 * clicks the image, answers the chooser with a content URI, then answers the crop request the
 * activity starts in response. The tests cover field checks, picture handling and upload, an
 * already registered email, the auth listener's lifetime, and invitation extras on the sign-in
 * link.
 */
package com.game.common.activities;

import static com.game.common.activities.SignInActivityTest.idle;
import static com.game.common.activities.SignInActivityTest.newEmail;
import static com.game.common.activities.SignInActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.game.common.domain.Constants;
import com.game.common.firebase.FirebaseStorageDao;
import com.game.common.util.IOUtils;
import com.game.ludo.main.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    /**
     * start() rebuilds this before each test, and signInLinkCarriesTheInvitation replaces it with
     * a screen started from an invitation intent.
     */
    private SignUpActivity activity;

    /** Started as SignInActivity starts it, with no invitation. */
    @Before
    public void start() {
        // Signing out first means no account from an earlier test is signed in when the screen
        // starts.
        FirebaseAuth.getInstance().signOut();
        activity = Robolectric.buildActivity(SignUpActivity.class, new Intent().putExtra(Constants.KEY_INVITATION, false)).setup().get();
        // idle lets anything the screen posted during start run before the test touches it.
        idle();
    }

    /**
     * Fills the name "Bea" and the three fields, then submits. It returns the screen started, or
     * null when the form was refused.
     */
    private Intent signUp(String email, String password, String repeated) {
        type(activity, R.id.name, "Bea");
        type(activity, R.id.editTextEmail, email);
        type(activity, R.id.editTextPassword, password);
        type(activity, R.id.editTextRepeatedPassword, repeated);
        activity.findViewById(R.id.buttonSignUp).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** As choosePicture below, the crop giving a blue 200x200 bitmap. */
    private void choosePicture() {
        // The crop result carries its bitmap in the "data" extra. A solid blue square makes the
        // shown and uploaded pixels easy to check.
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.BLUE);
        choosePicture(Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    /** Taps the picture and does the host's part: the picker returns an image, the crop its result. */
    private void choosePicture(int cropResult, Intent cropped) {
        // Tapping the picture starts a chooser, and the picker request itself is wrapped inside it
        // as EXTRA_INTENT.
        activity.findViewById(R.id.profile_pic).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The result answers the chooser, not the wrapped intent, because the chooser is what the
        // activity started.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));

        // The picked image makes the activity start a crop request for that same URI.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(image, crop.getData());
        // cropResult and cropped come back as the crop's outcome, so callers can try cancelled or
        // empty results.
        shadowOf(activity).receiveResult(crop, cropResult, cropped);
    }

    @Test
    public void eachFieldCheckShowsItsErrorAndSendsNothing() {
        String email = newEmail();
        // Each row holds email, password, repeated password, the field that should show the error,
        // and its text. "short" has five characters, one under the minimum of six that the message
        // names.
        String[][] cases = {
                {"", "secret1", "secret1", "email", "Email is required"},
                {"bea@", "secret1", "secret1", "email", "Please enter a valid email"},
                {email, "", "secret1", "password", "Password is required"},
                {email, "short", "short", "password", "Minimum lenght of password should be 6"},
                {email, "secret1", "", "repeated", "Password is required"},
                {email, "secret1", "short", "repeated", "Minimum lenght of password should be 6"},
                {email, "secret1", "secret2", "repeated", "Passwords do not match"}};
        for (String[] input : cases) {
            // Errors are cleared on every row so only this row's click can set the error that is
            // checked.
            EditText[] fields = {activity.findViewById(R.id.editTextEmail), activity.findViewById(R.id.editTextPassword), activity.findViewById(R.id.editTextRepeatedPassword)};
            for (EditText field : fields) {
                field.setError(null);
            }
            assertNull(signUp(input[0], input[1], input[2]));
            // Maps the row's field name to its index: email 0, password 1, anything else 2.
            EditText field = fields[input[3].equals("email") ? 0 : input[3].equals("password") ? 1 : 2];
            assertEquals(input[4], field.getError().toString());
            // Besides showing the message, the refused field takes focus.
            assertTrue(field.hasFocus());
        }
        // No row created an account: nobody is signed in, and a sign-in with the address does not
        // succeed.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1").isSuccessful());
    }

    @Test
    public void pictureIsCroppedResizedSavedAndUploaded() throws Exception {
        ImageView picture = activity.findViewById(R.id.profile_pic);
        // This keeps the drawable from before any choice, to compare by identity below.
        Drawable none = picture.getDrawable();
        // A crop given up, or one that returns no bitmap, leaves the picture as it was.
        choosePicture(Activity.RESULT_CANCELED, new Intent());
        choosePicture(Activity.RESULT_OK, new Intent());
        assertSame(none, picture.getDrawable());
        choosePicture();
        // The 200x200 crop is resized to a square as wide as the view, so its side is the view's
        // width, not 200. The width check first makes sure layout gave the view a size.
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertTrue(picture.getWidth() > 0);
        assertEquals(picture.getWidth(), shown.getWidth());
        assertEquals(picture.getWidth(), shown.getHeight());
        // The third argument is a tolerance: after scaling, the blue channel at (5, 5) must be
        // within 2 of 255.
        assertEquals(255, Color.blue(shown.getPixel(5, 5)), 2);

        // With valid fields, the form opens verification with the sign-up reason.
        Intent verify = signUp(newEmail(), "secret1", "secret1");
        assertEquals(EmailVerificationActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(Constants.SIGN_UP, verify.getStringExtra(Constants.VERIFICATION_REASON));
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertEquals("Bea", user.getDisplayName());
        // The photo URL is built from the user's id, and the image is also saved on the device
        // under that id.
        assertEquals("https://storage.example/images/" + user.getUid(), user.getPhotoUrl().toString());
        assertTrue(IOUtils.imageExists(activity, user.getUid()));

        // The file stored under the user's id decodes to the same pixels as the bitmap on screen.
        // So the upload is the resized image, not the 200x200 crop.
        File downloaded = File.createTempFile("upload", ".png");
        FirebaseStorageDao.getInstance().getPath(user.getUid()).getFile(downloaded);
        byte[] bytes = Files.readAllBytes(downloaded.toPath());
        Bitmap uploaded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertTrue(uploaded.sameAs(shown));
    }

    @Test
    public void registeredEmailIsRefused() {
        String email = newEmail();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Creating the account leaves it signed in. Its id is kept to show it is still the current
        // user at the end.
        auth.createUserWithEmailAndPassword(email, "secret1");
        String uid = auth.getCurrentUser().getUid();

        // Without a picture, the refusal toast begins with "Email:".
        assertNull(signUp(email, "other12", "other12"));
        assertEquals("Email:" + email + " is already registered", ShadowToast.getTextOfLatestToast());
        // With a picture chosen, the refusal toast has no prefix, so both paths are checked.
        choosePicture();
        assertNull(signUp(email, "other12", "other12"));
        assertEquals(email + " is already registered", ShadowToast.getTextOfLatestToast());

        // The first account stays signed in, and the new password was never set on it.
        assertEquals(uid, auth.getCurrentUser().getUid());
        assertFalse(auth.signInWithEmailAndPassword(email, "other12").isSuccessful());
    }

    @Test
    public void aClosedScreenStopsListeningToSignIns() throws Exception {
        // Reads FirebaseAuth's private listeners list by reflection. The test depends on a field
        // with that name holding a List.
        Field field = FirebaseAuth.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(FirebaseAuth.getInstance());
        int before = listeners.size();
        // Setting up a second screen adds exactly one listener.
        ActivityController<SignUpActivity> other = Robolectric.buildActivity(SignUpActivity.class,
                new Intent().putExtra(Constants.KEY_INVITATION, false)).setup();
        assertEquals(before + 1, listeners.size());
        // Taking that screen through pause, stop and destroy removes the listener again.
        other.pause().stop().destroy();
        assertEquals(before, listeners.size());
    }

    @Test
    public void signInLinkCarriesTheInvitation() {
        // The link passes KEY_INVITATION as false. The default asked for is true, so a missing
        // extra would fail the check.
        activity.findViewById(R.id.textViewSignIn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra(Constants.KEY_INVITATION, true));

        // This builds an invited screen with a match id, room type and game.
        Intent invited = new Intent().putExtra(Constants.KEY_INVITATION, true).putExtra(Constants.KEY_MATCH_ID, "-m3")
                .putExtra(Constants.KEY_ROOM_TYPE, "SNL_PRIVATE").putExtra(Constants.KEY_GAME, "SNAKES_AND_LADDERS");
        activity = Robolectric.buildActivity(SignUpActivity.class, invited).setup().get();
        activity.findViewById(R.id.textViewSignIn).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        // Each invitation extra is copied unchanged into the SignInActivity intent.
        assertTrue(intent.getBooleanExtra(Constants.KEY_INVITATION, false));
        assertEquals("-m3", intent.getStringExtra(Constants.KEY_MATCH_ID));
        assertEquals("SNL_PRIVATE", intent.getStringExtra(Constants.KEY_ROOM_TYPE));
        assertEquals("SNAKES_AND_LADDERS", intent.getStringExtra(Constants.KEY_GAME));
    }
}
