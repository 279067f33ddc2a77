/*
 * Stages of a match, from new game to completion or abort.
 */
package com.game.common.multiplayer;

public enum GameStatus {
    NEW_GAME,
    START,
    IN_PROGRESS,
    COMPLETE,
    ABORTED
}
