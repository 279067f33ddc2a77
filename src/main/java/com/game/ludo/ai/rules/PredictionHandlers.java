/*
 * Holds one shared instance of each rule handler as interface constants, so their stored
 * predictions are global. Helper feeds every move to all of them and clears them together. Each
 * handler keeps only its own state, so the order of handlers does not change any handler's result.
 */
package com.game.ludo.ai.rules;

import com.game.common.domain.Outcome;
import com.game.ludo.ai.CoinBackup;

import java.util.List;

public interface PredictionHandlers {
    static PredictionHandler STRIKE_OPPONENT_COIN = new StrikeOpponentCoin();
    static PredictionHandler FROM_OUT_TO_ENTERED_HOME = new FromOutToEnteredHome();
    static PredictionHandler FROM_OUT_TO_WIN = new FromOutToWin();
    static PredictionHandler FROM_ENTERED_HOME_TO_WIN = new FromEnteredHomeToWin();
    static PredictionHandler FROM_YET_TO_OPEN_TO_OPENED = new FromYetToOpenToOpened();
    static PredictionHandler REACHED_STATION = new ReachedStation();
    static PredictionHandler FOLLOW_OPPONENT_COIN = new FollowOpponentCoin();
    static PredictionHandler AT_RISK_POST_MOVE_HANDLER = new AtRiskPostMove();
    static PredictionHandler AT_RISK_PRE_MOVE_POSITION = new AtRiskPreMove();
    static PredictionHandler NO_RISK_POST_MOVE_POSITION = new NoRiskPostMove();
    static PredictionHandler MOVE_ANY_COIN = new MoveAnyCoin();


     /**
      * A class nested in an interface is implicitly public and static, so callers use
      * PredictionHandlers.Helper directly.
      */
     class Helper
    {
        /**
         * Lists the same instances as the constants above, so a handler added there counts only
         * once it is also listed here.
         */
        private static PredictionHandler[] handlers = new PredictionHandler[]{STRIKE_OPPONENT_COIN,
                FROM_OUT_TO_ENTERED_HOME,FROM_OUT_TO_WIN,FROM_ENTERED_HOME_TO_WIN,FROM_YET_TO_OPEN_TO_OPENED,REACHED_STATION,
                FOLLOW_OPPONENT_COIN,AT_RISK_POST_MOVE_HANDLER,AT_RISK_PRE_MOVE_POSITION,MOVE_ANY_COIN,
                NO_RISK_POST_MOVE_POSITION};
        /**
         * Evaluates one candidate move. Calling it for each move fills every handler's list before
         * any selection is made.
         */
        public static void runHandlers(CoinBackup src, CoinBackup tgt, List<Outcome> outcomes,List<CoinBackup> coins)
        {
            for (PredictionHandler handler : handlers)
                handler.invoke(src,tgt,outcomes,coins);
        }
        /**
         * Clears every listed handler, so state from the previous decision does not leak into the
         * next one.
         */
        public static void resetHandlers()
        {
            for (PredictionHandler handler : handlers)
                handler.reset();
        }
    }
}
