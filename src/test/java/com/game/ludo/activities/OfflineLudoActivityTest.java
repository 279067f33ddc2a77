/*
 * Drives the offline setup screen: corner enables a panel, names it and sets it to auto or manual,
 * then the start button is pressed. One test checks that fewer than two enabled corners only raise
 * a toast and start nothing. The other follows the start intent into GameActivity and checks the
 * process-wide Players and Coins singletons it fills.
 */
package com.game.ludo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.game.common.domain.Player;
import com.game.common.domain.Players;
import com.game.common.enums.PlayerType;
import com.game.ludo.domain.Coins;
import com.game.ludo.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineLudoActivityTest {

    /**
     * A fresh setup activity for each test, since JUnit builds a new test instance for each test
     * method.
     */
    private final OfflineLudoActivity setup =
            Robolectric.buildActivity(OfflineLudoActivity.class, new Intent()).setup().get();

    /**
     * Ticks the checkbox of the corner panel with the given view id, types the name, picks the
     * auto or manual radio button and returns the panel.
     */
    private View corner(int id, String name, boolean auto) {
        View panel = setup.findViewById(id);
        ((CheckBox) panel.findViewById(androidx.appcompat.R.id.checkbox)).setChecked(true);
        ((EditText) panel.findViewById(R.id.playerName)).setText(name);
        ((RadioButton) panel.findViewById(auto ? R.id.auto : R.id.manual)).setChecked(true);
        return panel;
    }

    @Test
    public void fewerThanTwoPlayersStayOnSetup() {
        setup.findViewById(R.id.buttonStart).performClick();
        assertEquals("Select minimum 2 players.", ShadowToast.getTextOfLatestToast());
        // One enabled corner is still below the minimum, so the same toast is expected and no
        // activity starts.
        corner(R.id.right_top, "Ana", false);
        setup.findViewById(R.id.buttonStart).performClick();
        assertEquals("Select minimum 2 players.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(setup).getNextStartedActivity());
    }

    @Test
    public void startCarriesNamesTypesAndCoinsIntoTheGame() {
        corner(R.id.right_bottom, "Ana", true);
        // An empty name is expected to fall back to a default, checked below as Player B.
        corner(R.id.left_top, "", false);
        ((RadioButton) setup.findViewById(R.id.twoCoin)).setChecked(true);
        setup.findViewById(R.id.buttonStart).performClick();

        Intent intent = shadowOf(setup).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("OFFLINE", intent.getStringExtra("gameType"));
        assertEquals(2, intent.getIntExtra("coinCount", 0));

        // Building the game from the captured intent is what fills Players and Coins, which are
        // read afterwards as shared singletons.
        Robolectric.buildActivity(GameActivity.class, intent).setup();
        Player blue = Players.instance.getPlayerById("left_top");
        Player yellow = Players.instance.getPlayerById("right_bottom");
        assertEquals(2, Players.instance.getAllPlayers().size());
        assertEquals("Player B", blue.getPlayerName());
        assertEquals(PlayerType.MANUAL, blue.getPlayerType());
        assertEquals("Ana", yellow.getPlayerName());
        assertEquals(PlayerType.AUTO, yellow.getPlayerType());
        // The two-coin choice gives the yellow player two coins.
        assertEquals(2, Coins.instance.getCoins(yellow).size());
    }
}
