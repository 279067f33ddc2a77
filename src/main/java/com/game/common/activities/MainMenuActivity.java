/*
 * Wires the menu buttons to screens and gates the online entries on two pieces of state set in
 * onCreate. user is loaded from local storage only when Firebase has a verified current user, and
 * versionCompatible is set by a single read of the version node. Only after that read ends,
 * whether it succeeds or is cancelled, does readInvitation resolve a pending dynamic link, either
 * into the participant intent built by joinIntent or into SignInActivity carrying the invitation
 * extras. startOnline applies the same version-then-user checks to the menu's online buttons.
 */
package com.game.common.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.game.common.domain.Constants;
import com.game.common.domain.Game;
import com.game.common.enums.MenuItem;
import com.game.common.firebase.FirebaseDao;
import com.game.common.multiplayer.User;
import com.game.common.multiplayer.Version;
import com.game.common.util.CommonUtils;
import com.game.common.util.IOUtils;
import com.game.ludo.activities.CreateOnlineLudoActivity;
import com.game.ludo.activities.JoinOnlineParticipantActivity;
import com.game.ludo.activities.ListOpenMatchActivity;
import com.game.ludo.activities.OfflineLudoActivity;
import com.game.ludo.main.R;
import com.game.ludo.ui.HelpMenuDialog;
import com.game.snl.activities.CreateOnlineSNLActivity;
import com.game.snl.activities.JoinOnlineParticipantSNLActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

/**
 * The launcher: a menu reaching every screen. It also receives the invitation link a lobby shares
 * and opens that room's participant screen. Online play needs a signed-in, verified user, whose
 * User SignInActivity saved with IOUtils, and an app version that /version still allows.
 */
public class MainMenuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until a verified Firebase user's saved details are loaded; startOnline and
     * readInvitation send a null user to sign-in instead of a room.
     */
    User user;
    /**
     * Starts true, so online entries are allowed until the version read returns, and still allowed
     * if that read is cancelled.
     */
    boolean versionCompatible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        findViewById(R.id.buttonPlayOffline).setOnClickListener(this);
        findViewById(R.id.buttonCreateRoom).setOnClickListener(this);
        findViewById(R.id.buttonJoinRoom).setOnClickListener(this);
        findViewById(R.id.buttonSnl).setOnClickListener(this);
        findViewById(R.id.buttonRules).setOnClickListener(this);
        findViewById(R.id.buttonAbout).setOnClickListener(this);
        findViewById(R.id.buttonFeatures).setOnClickListener(this);

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // An unverified account leaves user null, so online entries lead to sign-in, where the
        // verification screen takes over.
        if (firebaseUser != null && firebaseUser.isEmailVerified()) {
            user = IOUtils.instance.loadUserDetails(this, firebaseUser.getUid());
        }
        // The invitation is read after the version, so an outdated app refuses it too.
        FirebaseDao.getInstance().buildVersionQuery().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Version version = snapshot.getValue(Version.class);
                // A missing version value counts as compatible, so the gate only refuses once a
                // minimum is stored.
                versionCompatible = version == null || CommonUtils.isVersionCompatible(version);
                readInvitation();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A failed read leaves versionCompatible at its initial true, so the invitation is
                // still honoured.
                readInvitation();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each online button goes through startOnline; offline play and the help pages need
        // neither a user nor a compatible version.
        switch (view.getId()) {
            case R.id.buttonPlayOffline:
                startActivity(new Intent(this, OfflineLudoActivity.class));
                break;
            case R.id.buttonCreateRoom:
                startOnline(CreateOnlineLudoActivity.class);
                break;
            case R.id.buttonJoinRoom:
                startOnline(ListOpenMatchActivity.class);
                break;
            case R.id.buttonSnl:
                startOnline(CreateOnlineSNLActivity.class);
                break;
            case R.id.buttonRules:
                showHelp(MenuItem.RULES);
                break;
            case R.id.buttonAbout:
                showHelp(MenuItem.ABOUT);
                break;
            case R.id.buttonFeatures:
                showHelp(MenuItem.FEATURES);
                break;
        }
    }

    /**
     * Shows the refusal toast as a side effect, so every refused attempt tells the player again.
     */
    private boolean checkVersion() {
        if (!versionCompatible) {
            showCustomToast("This version can no longer play online. Please update the app.");
        }
        return versionCompatible;
    }

    /**
     * The version is checked before sign-in, so an outdated app is refused even when nobody is
     * signed in, rather than being sent to SignInActivity.
     */
    private void startOnline(Class<?> screen) {
        if (!checkVersion()) {
            return;
        }
        if (user == null) {
            startActivity(new Intent(this, SignInActivity.class));
            return;
        }
        Intent intent = new Intent(this, screen);
        // The User travels as a Parcelable extra under KEY_USER, which the started screen reads.
        intent.putExtra(Constants.KEY_USER, user);
        startActivity(intent);
    }

    private void showHelp(MenuItem item) {
        // A new Dialog is built on each click, titled with item.title and holding a HelpMenuDialog
        // for that item.
        Dialog dialog = new Dialog(this);
        dialog.setTitle(item.title);
        dialog.setContentView(new HelpMenuDialog(this, item));
        dialog.show();
    }

    /**
     * The link carries the match id, room type and game name as mid, rtype and gname. Without a
     * user, sign-in comes first and goes on to the room.
     */
    private void readInvitation() {
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData data) {
                // A null result means the app was opened without a link; with an incompatible
                // version the invitation is dropped after the toast.
                if (data == null || !checkVersion()) {
                    return;
                }
                Uri link = data.getLink();
                // Uri.getQueryParameter gives null for an absent parameter, and that null is
                // passed on as the extra.
                String matchId = link.getQueryParameter(Constants.DLINK_MATCH_ID);
                String roomType = link.getQueryParameter(Constants.DLINK_ROOM_TYPE);
                String game = link.getQueryParameter(Constants.DLINK_GAME_NAME);
                if (user == null) {
                    // These four extras let SignInActivity, and SignUpActivity through it, end by
                    // calling joinIntent with the same room.
                    Intent intent = new Intent(MainMenuActivity.this, SignInActivity.class);
                    intent.putExtra(Constants.KEY_INVITATION, true);
                    intent.putExtra(Constants.KEY_MATCH_ID, matchId);
                    intent.putExtra(Constants.KEY_ROOM_TYPE, roomType);
                    intent.putExtra(Constants.KEY_GAME, game);
                    startActivity(intent);
                } else {
                    startActivity(joinIntent(MainMenuActivity.this, user, matchId, roomType, game));
                }
            }
        });
    }

    /**
     * The participant screen of the invitation's game.
     */
    static Intent joinIntent(Context context, User user, String matchId, String roomType, String game) {
        // The game name only chooses the screen and is not put in the extras: for example
        // gname=LUDO gives JoinOnlineParticipantActivity, and any game that Game.getGame does not
        // map to LUDO gives the Snakes and Ladders participant screen.
        Intent intent = new Intent(context, Game.getGame(game) == Game.LUDO ? JoinOnlineParticipantActivity.class : JoinOnlineParticipantSNLActivity.class);
        intent.putExtra(Constants.KEY_USER, user);
        intent.putExtra(Constants.KEY_MATCH_ID, matchId);
        intent.putExtra(Constants.KEY_ROOM_TYPE, roomType);
        return intent;
    }
}
