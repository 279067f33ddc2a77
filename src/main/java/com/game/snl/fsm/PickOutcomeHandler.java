package com.game.snl.fsm;

import android.view.MotionEvent;

import com.game.common.domain.Outcome;
import com.game.common.domain.Outcomes;
import com.game.common.domain.Players;
import com.game.common.multiplayer.NextAction;
import com.game.common.util.OutcomeTypes;
import com.game.ludo.util.LudoUtils;
import com.game.snl.AIUtil;
import com.game.snl.domain.SNLCoin;
import com.game.snl.domain.SNLCoins;
import com.game.snl.domain.SNLGraphics;

import java.util.List;

/**
 * Chooses which rolled outcome the current player's coin uses. First every movable outcome is
 * marked eligible; with none, the turn passes. It picks by itself when the choice makes no
 * difference, lets the AI pick for auto players, and otherwise waits for a tap on an outcome, with
 * a timeout leading to the timeout state.
 */
public class PickOutcomeHandler extends AbstractSNLState {
    @Override
    public SNLState handle() throws InterruptedException {
        if (!hasValidMoves()) {
            eventPublisher.publishSNLMoves(NextAction.NEXT_PLAYER);
            return SNLStates.NEXT_PLAYER;
        }

        if (isAutoSelected()) {
            return SNLStates.MOVE_COIN;
        }

        if (Players.instance.getCurrPlayer().isAutoPlayer()) {
            List<Outcome> options = AIUtil.compute(SNLCoins.instance.getCoin(Players.instance.getCurrPlayer()),
                    Outcomes.instance.getAllOutcomes());
            // The AI's first listed option is used.
            Outcomes.instance.setSelectedOutcome(options.get(0));

            return SNLStates.MOVE_COIN;
        }

        Boolean gotUserInput = getUserInputOutcome();
        if (gotUserInput == null) {
            return SNLStates.TIMEOUT_HANDLER;
        }

        // A tap counts only if it actually picked a number.
        if (Outcomes.instance.isNumberPicked()) {
            return SNLStates.MOVE_COIN;
        }
        return null;
    }

    /**
     * Marks the coin selected and picks on its own in three cases: a single eligible outcome, a
     * coin not yet opened, or eligibles whose paths AIUtil finds all the same. A coin not yet
     * opened can only use sixes, per canMove, so any six gives the same move.
     */
    public boolean isAutoSelected() {
        SNLCoin coin = SNLCoins.instance.getCoin(Players.instance.getCurrPlayer());
        coin.markSelected();

        List<Outcome> eligibles = LudoUtils.getAll(Outcomes.instance.getAllOutcomes(),
                OutcomeTypes.eligibleOutcomes);

        if (eligibles.size() == 1) {
            Outcomes.instance.setSelectedOutcome(eligibles.get(0));
            return true;
        }

        //In case of yet to open, pick any six
        if (coin.isYetToOpen()) {
            Outcome anySix = Outcomes.instance.getAnySix();
            Outcomes.instance.setSelectedOutcome(anySix);
            return true;
        }

        if (AIUtil.allPathSame(coin, eligibles)) {
            Outcomes.instance.setSelectedOutcome(eligibles.get(0));
            return true;
        }

        return false;
    }

    /**
     * Checks every outcome, not stopping at the first match, so all movable ones get marked
     * eligible before the repaint.
     */
    public boolean hasValidMoves() {
        SNLCoin coin = SNLCoins.instance.getCoin(Players.instance.getCurrPlayer());
        boolean hasValidMoves = false;

        for (Outcome outcome: Outcomes.instance.getAllOutcomes()) {
            if (canMove(coin, outcome)) {
                hasValidMoves = true;
                outcome.markEligible();
            }
        }

        SNLGraphics.instance.paintFullScreen();
        return hasValidMoves;
    }

    /**
     * A coin not yet opened needs a six; otherwise the cell index plus the value must stay below
     * 100, e.g. cell 97 with 2 gives 99 and is allowed, while with 3 it gives 100 and is refused.
     */
    public boolean canMove(SNLCoin coin, Outcome outcome) {
        if (coin.isYetToOpen()) {
            return outcome.isSix();
        }

        return coin.getCurrCell().cellIndex + outcome.getOutcomeValue().value < 100;
    }

    @Override
    public void onReleasedEvent(MotionEvent event) {
        // Runs on the UI thread; it only queues a tap that hit an outcome.
        if (Outcomes.instance.isOutcomePicked(event.getX(), event.getY())) {
            addUserInputToQueue();
        }
    }
}
