/*
 * Match room kinds per game, each pairing a path with a display label.
 */
package com.game.common.multiplayer;

public enum RoomType {

    LUDO_PUBLIC("/ludoPublicMatches", "Open Room"),
    LUDO_PRIVATE("/ludoPrivateMatches", "Invited Members Only"),
    LUDO_LIVE("/ludoLiveMatches", "Live"),
    SNL_PUBLIC("/snlPublicMatches", "Open Room"),
    SNL_PRIVATE("/snlPrivateMatches", "Invited Members Only"),
    SNL_LIVE("/snlLiveMatches", "Live");

    public final String path;

    /**
     * Labels repeat across games, so a label alone does not identify the game.
     */
    public final String display;

    RoomType(String path, String display) {
        this.path = path;
        this.display = display;
    }
}
