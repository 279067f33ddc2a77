/*
 * Kinds of event a GameState can carry.
 */
package com.game.common.multiplayer;

public enum EventKey {
    START_GAME,
    OUTCOMES,
    MOVES,
    PLAYERS
}
