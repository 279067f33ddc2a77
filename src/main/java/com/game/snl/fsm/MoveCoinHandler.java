/*
 * Applies the selected outcome to the current player's coin and decides what follows. A missing
 * outcome value throws. Otherwise the move is recorded, the coin advanced and the outcome
 * consumed. A win grants a roll and leads to the next player or game complete, other outcomes
 * still active go back to picking, and otherwise the turn ends. Each turn end is published with
 * its next action.
 */
package com.game.snl.fsm;

import com.game.common.domain.Outcome;
import com.game.common.domain.Outcomes;
import com.game.common.domain.Players;
import com.game.common.domain.Rolls;
import com.game.common.multiplayer.NextAction;
import com.game.common.util.CommonUtils;
import com.game.common.util.GameTimer;
import com.game.common.util.LoggingUtil;
import com.game.common.util.LudoException;
import com.game.common.util.OutcomeTypes;
import com.game.snl.domain.SNLCoin;
import com.game.snl.domain.SNLCoins;
import com.game.snl.domain.SNLMoves;

public class MoveCoinHandler extends AbstractSNLState {

    @Override
    public SNLState handle() throws InterruptedException {
        CommonUtils.sleepThread();
        SNLCoin coin = SNLCoins.instance.getCoin(Players.instance.getCurrPlayer());
        Outcome outcome = Outcomes.instance.getSelectedOutcome();
        LoggingUtil.log(coin.getId() + ":" + outcome.getOutcomeValue());
        // A selected outcome without a value cannot be moved, so it aborts with the player, coin
        // and value.
        if (outcome.getOutcomeValue() == null) {
            throw new LudoException(Players.instance.getCurrPlayer().getId() + ":"
                    + coin.getId() + ":" + outcome.getOutcomeValue());
        }

        // Records the move and advances the coin, then clears coin selection and marks the outcome
        // consumed, so the active count below no longer includes it.
        SNLMoves.instance.addMove(coin, outcome);
        coin.move(outcome.getOutcomeValue());
        SNLCoins.instance.reset();
        Outcomes.instance.markOutcomeConsumed();

        // On a win the player's win is recorded, and the published action is GAME_COMPLETE if that
        // finished the game, else PLAYER_WIN.
        if (coin.isWin()) {
            Rolls.instance.grantDiceRoll();
            Players.instance.updateCurrPlayerWin();

            if (Players.instance.isGameCompleted()) {
                eventPublisher.publishSNLMoves(NextAction.GAME_COMPLETE);
                return SNLStates.GAME_COMPLETE;
            }
            eventPublisher.publishSNLMoves(NextAction.PLAYER_WIN);
            return SNLStates.NEXT_PLAYER;
        }

        // Values still active, for example the second roll after a six, send the player back to
        // pick one.
        if (Outcomes.instance.getOutcomesCount(OutcomeTypes.active) > 0) {
            return SNLStates.PICK_NUMBER;
        }
        // The timer is reset only on this normal hand-off.
        eventPublisher.publishSNLMoves(NextAction.NEXT_PLAYER);
        GameTimer.instance.reset();

        return SNLStates.NEXT_PLAYER;
    }
}
