/*
 * Ends the current turn without a move: it drops rolls, resets the timer, counts a missed move and
 * passes play on. Next it rolls if isMyturn holds and waits on REMOTE otherwise.
 */
package com.game.ludo.fsm;

import com.game.common.domain.Constants;
import com.game.common.domain.Players;
import com.game.common.domain.Rolls;
import com.game.common.enums.PlayerState;
import com.game.common.util.GameTimer;

public class NoResponseHandler extends AbstractLudoState{

    @Override
    public LudoState handle() throws InterruptedException {

        Rolls.instance.reset();
        GameTimer.instance.reset();

        if(!Players.instance.getCurrPlayer().isWinner()){
            // A player who has not won is marked as a leaver, and the change is published, once
            // their missed moves reach MAX_MISSED_MOVES.
            if(Players.instance.getCurrPlayer().updateMissedMoves() >= Constants.MAX_MISSED_MOVES){
                Players.instance.getCurrPlayer().updateLeaver();
                eventPublisher.updatePlayerState(PlayerState.LEFT_GAME);
            }
        }

        Players.instance.changePlayer();

        if(Players.instance.isMyturn()){
            Rolls.instance.grantDiceRoll();
            return LudoStates.ROLL_DICE;
        }else{
            return LudoStates.REMOTE;
        }
    }
}
