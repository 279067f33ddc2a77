/*
 * Names the two games the app can run.
 */
package com.game.common.domain;

public enum Game {
    LUDO,
    SNAKES_AND_LADDERS;

    /**
     * valueOf throws for unknown names.
     */
    public static Game getGame(String game){
        Game type = Game.valueOf(game);
        return type == LUDO ? LUDO : SNAKES_AND_LADDERS;
    }

}
