/*
 * States a player can have in a match, as written into the room's player entries.
 */
package com.game.common.enums;

public enum PlayerState {
    ACTIVE,
    WINNER,
    NOT_RESPONDING,
    LEFT_GAME
}
