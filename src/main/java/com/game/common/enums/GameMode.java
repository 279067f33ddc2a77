/*
 * Whether a game is played online or offline.
 */
package com.game.common.enums;

public enum GameMode {
    ONLINE,OFFLINE
}
