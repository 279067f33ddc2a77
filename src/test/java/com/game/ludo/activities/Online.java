package com.game.ludo.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.game.common.enums.PlayerPosition;
import com.game.common.enums.PlayerType;
import com.game.common.firebase.FirebaseDao;
import com.game.common.multiplayer.Match;
import com.game.common.multiplayer.PlayerTO;
import com.game.common.multiplayer.RoomType;
import com.game.common.multiplayer.User;
import com.game.ludo.main.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the online tests share: a signed-in user on an empty database, and the screens' intents. */
class Online {

    /** Empties the process's database and signs a new account in, as the sign-in screen leaves it. */
    static User signIn(String name) {
        FirebaseDatabase.getInstance().getReference().removeValue();
        String email = name + System.nanoTime() + "@mail.example";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret");
        FirebaseAuth.getInstance().getCurrentUser()
                .updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build());
        FirebaseDao.getInstance().updateUser();
        return new User(FirebaseDao.getInstance().getUid(), name, email, PlayerType.MANUAL);
    }

    static Intent intent(Class<?> screen, User user) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("user", user);
    }

    /** The value stored at ref now, read as the app reads it. */
    static <T> T read(DatabaseReference ref, Class<T> type) {
        Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(value[0]);
    }

    /** A room as the create screen writes it, the owner seated at LEFT_TOP. */
    static Match createRoom(User owner, int players, int coins) {
        String id = FirebaseDao.getInstance().generateMatchKey(RoomType.LUDO_PUBLIC);
        Match match = new Match(id, "Den", RoomType.LUDO_PUBLIC, players, coins);
        match.setOwner(owner.getUserId());
        match.getPlayers().put(owner.getUserId(), new PlayerTO(owner.getUserId(), owner.getUserName(),
                PlayerPosition.LEFT_TOP, PlayerType.MANUAL, true));
        FirebaseDao.getInstance().getRoomPath(match).setValue(match);
        return match;
    }

    /** The message of the dialog shown last (the app's dialogs show it in R.id.message). */
    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
