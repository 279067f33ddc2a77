/*
 * Outcomes after a move: continue, next turn, win, finish, timeout, leave.
 */
package com.game.common.multiplayer;

public enum NextAction {
    IN_PROGRESS,
    NEXT_PLAYER,
    PLAYER_WIN,
    GAME_COMPLETE,
    TIMEOUT,
    PLAYER_LEFT
}
