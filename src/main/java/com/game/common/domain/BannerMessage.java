/*
 * Fixed status texts shown to the player during a turn, with a helper that picks one of the
 * auto-move phrases at random.
 */
package com.game.common.domain;

import java.util.Random;

public interface BannerMessage {
    public String  CONSECUTIVE_SIXES="3 sixes. move cancelled";
    public String ROLL_DICE="Roll Dice";
    public String PICK_COIN="Pick coin";
    public String MOVE_COIN="Moving coin";
    public String TIMEOUT="Timeout";
    public String ROLL_DICE_AGAIN="Roll dice again";
    public String NO_VALID_MOVES="No Valid LudoMoves";
    public String[] AUTO_MOVE={"Relax, I got it", "Single possible move. Moving","Moving coin"};
    public String PICK_COIN_ANOTHER_NUMBER="Pick coin or another number";
    public String PICK_NUMBER="Pick number";
    public String PICK_NUMBER_ANOTHER_COIN="Pick number or another coin";
    public String PICK_COIN_NUMBER="Pick coin or number";
    public String GAME_COMPLETE="Game\nComplete";

    class Helper
    {
        /**
         * Chooses uniformly among the three AUTO_MOVE texts, so each appears about a third of the
         * time; a new Random is created on every call.
         */
        public static String getAutoMoveMessage()
        {
            Random rand=new Random();
            int index=rand.nextInt(AUTO_MOVE.length);
            return AUTO_MOVE[index];
        }
    }
}
