/*
 * Online start state that waits for the START_GAME event from the remote queue. It then sets the
 * first player, resets, repaints, and loads the match key into the encryption helper. Finally it
 * hands control to ROLL_DICE when it is this device's turn, or to REMOTE otherwise.
 */
package com.game.snl.fsm;

import com.game.common.domain.Constants;
import com.game.common.domain.GlobalData;
import com.game.common.domain.Players;
import com.game.common.domain.Rolls;
import com.game.common.multiplayer.EventKey;
import com.game.common.multiplayer.GameState;
import com.game.common.multiplayer.RemoteEventQueue;
import com.game.common.util.EncryptDecryptUtil;
import com.game.common.util.IOUtils;
import com.game.common.util.LoggingUtil;
import com.game.snl.domain.SNLGraphics;

public class StartGameHandler extends AbstractSNLState {

    @Override
    public SNLState handle() throws InterruptedException {
        LoggingUtil.log("StartGameHandler");
        // The wait is bounded by Constants.DEF_TIMEOUT, and a null result sends control to
        // TimeoutHandler.
        GameState gameState = RemoteEventQueue.getInstance().pollGameStateEvent(Constants.DEF_TIMEOUT);
        if (gameState == null) {
            return SNLStates.TIMEOUT_HANDLER;
        }
        EventKey eventKey = gameState.getEventKey();

        if (eventKey != null && eventKey == EventKey.START_GAME) {
            // The owner names the first player in START_GAME's eventValue.
            Players.instance.setCurrentPlayer(gameState.getEventValue());
            resetAll();
            /** Initialise new game **/
            SNLGraphics.instance.paintFullScreen();

            // The key is loaded by match id and must be passed to init before any encrypted
            // traffic for this game.
            String key = IOUtils.instance.loadKey(GlobalData.getInstance().getMatch().matchId);
            EncryptDecryptUtil.instance.init(key);

            if (Players.instance.isMyturn()) {
                // Only the player holding the turn is granted a roll before entering ROLL_DICE.
                Rolls.instance.grantDiceRoll();
                return SNLStates.ROLL_DICE;
            } else {
                return SNLStates.REMOTE;
            }
        }
        // Any other event returns this same state, so the game loop polls the queue again.
        return SNLStates.START_GAME_HANDLER;
    }
}
