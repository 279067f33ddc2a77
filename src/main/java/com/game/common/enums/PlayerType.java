/*
 * Kinds of player: manual, automatic or anonymous.
 */
package com.game.common.enums;

public enum PlayerType {
    MANUAL,AUTO,ANONYMOUS
}
