package com.game.common.multiplayer;

/**
 * The value at /version: the lowest app version code that may still play online.
 */
public class Version {

    private int minVersionCode;

    public Version() {
    }

    public int getMinVersionCode() {
        return minVersionCode;
    }
}
