/*
 * Holds one shared instance of each game state, which LudoFSM and the handlers pass to one another
 * as next states.
 */
package com.game.ludo.fsm;

public interface LudoStates {

    LudoState NEW_GAME =  new NewGameHandler();
    LudoState NEXT_PLAYER =  new NextPlayerHandler();
    LudoState REMOTE =  new RemoteEventProcessor();
    LudoState ROLL_DICE =  new RollDiceHandler();
    LudoState PICK_COIN_NUMBER_HANDLER =  new PickCoinOutcomeHandler();
    LudoState GAME_COMPLETE =  new GameCompleteHandler();
    LudoState PICK_NUMBER =  new PickOutcomeHandler();
    LudoState PICK_COIN =  new PickCoinHandler();
    LudoState MOVE_COIN =  new MoveCoinHandler();
    LudoState TIMEOUT_HANDLER = new TimeoutHandler();
    LudoState NO_RESPONSE = new NoResponseHandler();
    LudoState START_GAME_HANDLER = new StartGameHandler();
    LudoState RESUME_ONLINE_GAME = new ResumeOnlineGameHandler();

    /**
     * The same instances serve every game, so their fields carry over from one game to the next.
     * newGame calls resetAll so each state starts with cleared input flags, an empty queue and the
     * publisher of the current mode. Every constant above is reset here, and a new constant needs
     * a line here too.
     */
    class Helper {
        public static void resetAll() {
            LudoStates.NEW_GAME.reset();
            LudoStates.NEXT_PLAYER.reset();
            LudoStates.REMOTE.reset();
            LudoStates.ROLL_DICE.reset();
            LudoStates.PICK_COIN_NUMBER_HANDLER.reset();
            LudoStates.GAME_COMPLETE.reset();
            LudoStates.PICK_NUMBER.reset();
            LudoStates.PICK_COIN.reset();
            LudoStates.MOVE_COIN.reset();
            LudoStates.TIMEOUT_HANDLER.reset();
            LudoStates.NO_RESPONSE.reset();
            LudoStates.START_GAME_HANDLER.reset();
            LudoStates.RESUME_ONLINE_GAME.reset();
        }
    }
}
