/*
 * Menu entries, each pairing a string-array resource with the title shown for it.
 */
package com.game.common.enums;

import com.game.ludo.main.R;

public enum MenuItem {
    RULES(R.array.rules, "Rules"),
    ABOUT(R.array.about, "About"),
    FEATURES(R.array.features, "Key Features");

    public final int resId;
    public final String title;

    MenuItem(int resId, String title) {
        this.resId = resId;
        this.title = title;
    }
}
