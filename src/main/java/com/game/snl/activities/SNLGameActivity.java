package com.game.snl.activities;

import android.os.Bundle;
import android.view.View;

import com.game.ludo.activities.GameActivity;
import com.game.snl.fsm.SNLFSM;

/**
 * GameActivity hosting the Snakes and Ladders board: the same banner ad, chat button, pause and
 * leave dialog, over SNLGameScreen and SNLFSM.
 */
public class SNLGameActivity extends GameActivity {

    @Override
    protected View createGameScreen(Bundle extras) {
        return new SNLGameScreen(this, extras);
    }

    @Override
    protected void pauseGame() {
        SNLFSM.instance.pauseGame();
    }

    @Override
    protected void stopGame() {
        SNLFSM.instance.stopGame();
    }
}
