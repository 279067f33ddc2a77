/*
 * Waits for the match owner's START_GAME event and sets up the match from it. The named first
 * player becomes current, shared game state is reset, the key stored for this match initialises
 * encryption, and the room switches to the live type. Any other event is discarded and the state
 * re-enters itself, while no event within DEF_TIMEOUT goes to the timeout handler. Afterwards this
 * device rolls if it has the turn; otherwise it follows remote events.
 */
package com.game.ludo.fsm;

import com.game.common.domain.Constants;
import com.game.common.domain.GlobalData;
import com.game.common.domain.Players;
import com.game.common.domain.Rolls;
import com.game.common.multiplayer.EventKey;
import com.game.common.multiplayer.GameState;
import com.game.common.multiplayer.RemoteEventQueue;
import com.game.common.multiplayer.RoomType;
import com.game.common.util.EncryptDecryptUtil;
import com.game.common.util.IOUtils;
import com.game.common.util.LoggingUtil;
import com.game.ludo.ui.LudoGraphics;

public class StartGameHandler extends AbstractLudoState {
    @Override
    public LudoState handle() throws InterruptedException {
        LoggingUtil.log("StartGameHandler");
        GameState remoteEvent = RemoteEventQueue.getInstance().pollGameStateEvent(Constants.DEF_TIMEOUT);
        if(remoteEvent == null){
            return LudoStates.TIMEOUT_HANDLER;
        }else{
            EventKey eventKey = remoteEvent.getEventKey();
            if(eventKey != null && eventKey == EventKey.START_GAME){
                // The owner names the first player in START_GAME's eventValue.
                Players.instance.setCurrentPlayer(remoteEvent.getEventValue());
                resetAll();
                LudoGraphics.instance.paintFullScreen();
                String encryptKey = IOUtils.instance.loadKey(GlobalData.getInstance().getMatch().matchId);
                EncryptDecryptUtil.instance.init(encryptKey);
                // The owner publishes START_GAME once the room is on the live path, so every
                // device's later room updates go there.
                GlobalData.getInstance().getMatch().setRoomType(RoomType.LUDO_LIVE);
            }else{
                // The polled event is not re-queued, so it is dropped while waiting for
                // START_GAME.
                return LudoStates.START_GAME_HANDLER;
            }
        }
        if(Players.instance.isMyturn()){
            // A roll is granted because RollDiceHandler consumes one per pass.
            Rolls.instance.grantDiceRoll();
            return LudoStates.ROLL_DICE;
        }else{
            return LudoStates.REMOTE;
        }
    }


}
