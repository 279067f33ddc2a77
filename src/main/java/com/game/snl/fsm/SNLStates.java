/*
 * Holds one shared instance of each state handler, and the machine moves between these constants.
 * Anything a handler keeps therefore lasts across games until it is reset.
 */
package com.game.snl.fsm;

public interface SNLStates {

    SNLState NEW_GAME = new SNLNewGameHandler();
    SNLState NEXT_PLAYER = new NextPlayerHandler();
    SNLState REMOTE = new RemoteEventProcessor();
    SNLState ROLL_DICE = new RollDiceHandler();
    SNLState GAME_COMPLETE = new GameCompleteHandler();
    SNLState PICK_NUMBER = new PickOutcomeHandler();
    SNLState MOVE_COIN = new MoveCoinHandler();
    SNLState TIMEOUT_HANDLER = new TimeoutHandler();
    SNLState NO_RESPONSE = new NoResponseHandler();
    SNLState START_GAME_HANDLER = new StartGameHandler();
    SNLState RESUME_ONLINE_GAME = new ResumeOnlineGameHandler();

    class Helper {
        /**
         * Calls reset() on every constant declared above, and SNLFSM.newGame runs it before
         * entering NEW_GAME. A newly added state constant must also be listed here, or it is not
         * reset for the next game.
         */
        public static void resetAll() {
            NEW_GAME.reset();
            NEXT_PLAYER.reset();
            REMOTE.reset();
            ROLL_DICE.reset();
            GAME_COMPLETE.reset();
            PICK_NUMBER.reset();
            MOVE_COIN.reset();
            TIMEOUT_HANDLER.reset();
            NO_RESPONSE.reset();
            START_GAME_HANDLER.reset();
            RESUME_ONLINE_GAME.reset();
        }
    }


}
