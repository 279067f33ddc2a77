/*
 * Checks Match as it is carried between screens and stored. A room read back from an Intent extra
 * or from the database keeps its status, owner and seats, and list lookups treat matches with the
 * same id as equal. room() builds the same one-player room for each use.
 */
package com.game.common.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.game.common.enums.PlayerPosition;
import com.game.common.enums.PlayerType;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {

    private Match room() {
        // Room "m1" has two seats, and its owner u1 is also seated with the owner flag set.
        Match match = new Match("m1", "Friday", RoomType.LUDO_PUBLIC, 2, 1);
        match.setOwner("u1");
        match.getPlayers().put("u1", new PlayerTO("u1", "Ana", PlayerPosition.LEFT_TOP, PlayerType.MANUAL, true));
        return match;
    }

    @Test
    public void aRoomKeepsItsSeatsAsAnExtraAndAsADatabaseValue() {
        // A fresh room starts as NEW_GAME, and the owner and seat survive the extra.
        Intent intent = new Intent().putExtra("match", room());
        Match extra = intent.getParcelableExtra("match");
        assertEquals(GameStatus.NEW_GAME, extra.getGameStatus());
        assertEquals(PlayerPosition.LEFT_TOP, extra.getPlayers().get("u1").getPlayerPos());
        assertEquals("u1", extra.getOwner());

        final Match[] read = new Match[1];
        // The write uses a leading slash and the read uses child calls, and both name the same
        // node.
        FirebaseDatabase.getInstance().getReference().child("/ludoPublicMatches/m1").setValue(room());
        FirebaseDatabase.getInstance().getReference().child("ludoPublicMatches").child("m1")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        read[0] = snapshot.getValue(Match.class);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // The write and the listener callback run when the looper is idled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(read[0]);
        assertEquals(GameStatus.NEW_GAME, read[0].getGameStatus());
        // getTotalPlayers gives the seat count passed to the constructor, 2.
        assertEquals(2, read[0].getTotalPlayers());
        assertTrue(read[0].getPlayers().get("u1").isOwner());
    }

    @Test
    public void theOpenRoomListFindsARoomReadAfreshByItsId() {
        List<Match> listed = new ArrayList<>();
        listed.add(room());
        // A room with the same id but another name and seat count is found at index 0 and removed,
        // so equality ignores those fields.
        Match changed = new Match("m1", "renamed", RoomType.LUDO_PUBLIC, 4, 4);
        assertEquals(0, listed.indexOf(changed));
        assertTrue(listed.remove(changed));
    }
}
