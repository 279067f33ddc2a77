/*
 * Applies the selected outcome to the selected coin and decides what follows. It records the move,
 * moves the coin and consumes the outcome. It then grants extra rolls for a winning coin or a
 * strike, and publishes the next action before returning the next state.
 */
package com.game.ludo.fsm;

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
import com.game.ludo.domain.Coin;
import com.game.ludo.domain.Coins;
import com.game.ludo.domain.LudoMoves;
import com.game.ludo.ui.LudoGraphics;

import java.util.List;

public class MoveCoinHandler extends AbstractLudoState {

    @Override
    public LudoState handle() throws InterruptedException {
        CommonUtils.sleepThread();
        Coin coin = Coins.instance.getSelectedCoin();
        Outcome outcome = Outcomes.instance.getSelectedOutcome();

        LoggingUtil.log(coin.getId() + ":" + outcome.getOutcomeValue());

        // A selected outcome without a value is treated as an error, not as a skipped move.
        if (outcome.getOutcomeValue() == null) {
            throw new LudoException(Players.instance.getCurrPlayer().getId() + ":" + coin.getId() + ":" + outcome.getOutcomeValue());
        }

        LudoMoves.instance.addMove(coin, outcome);

        coin.move(outcome.getOutcomeValue());

        Coins.instance.reset();
        Outcomes.instance.markOutcomeConsumed();

        // A winning coin earns a roll. If that also finishes the player, the game ends when all
        // players are done, and otherwise play passes on. If the player is not finished, the code
        // goes on to striking and the remaining outcomes.
        if (coin.isWin()) {
            Rolls.instance.grantDiceRoll();
            if (Players.instance.checkAndUpdateCurrPlayerWin()) {
                if (Players.instance.isGameCompleted()) {
                    eventPublisher.publishLudoMoves(NextAction.GAME_COMPLETE);
                    return LudoStates.GAME_COMPLETE;
                } else {
                    eventPublisher.publishLudoMoves(NextAction.PLAYER_WIN);
                    return LudoStates.NEXT_PLAYER;
                }
            }
        }

        List<Coin> coinsList = Coins.instance.getOpponentCoinsInSameCell(coin);
        // Opponents sharing the landing cell are sent home only where the cell allows striking,
        // and one extra roll is granted however many coins were hit.
        if (coin.getCurrCell().isStrikingAllowed() && coinsList != null && coinsList.size() > 0) {
            for (Coin c : coinsList) {
                c.returnToHome();
            }
            Rolls.instance.grantDiceRoll();
        }

        // Unused outcomes keep the same player picking. Otherwise a pending roll sends the player
        // back to the dice, and only when no roll remains does the turn pass.
        if (Outcomes.instance.getOutcomesCount(OutcomeTypes.active) > 0) {
            LudoGraphics.instance.paintFullScreen();
            return LudoStates.PICK_COIN_NUMBER_HANDLER;
        } else {
            if (Rolls.instance.hasPendingDiceRolls()) {
                eventPublisher.publishLudoMoves(NextAction.IN_PROGRESS);
                Outcomes.instance.reset();
                return LudoStates.ROLL_DICE;
            } else {
                eventPublisher.publishLudoMoves(NextAction.NEXT_PLAYER);
                GameTimer.instance.reset();
                return LudoStates.NEXT_PLAYER;
            }
        }
    }
}
