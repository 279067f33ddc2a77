/*
 * Base for board objects that need the current game's board dimension, graphics and image cache.
 * The constructor picks the first two from the game recorded in GlobalData at construction time.
 */
package com.game.snl.domain;

import com.game.common.domain.BoardDimension;
import com.game.common.domain.Game;
import com.game.common.domain.GameGraphics;
import com.game.common.domain.GlobalData;
import com.game.common.util.ImageCache;
import com.game.ludo.repo.LudoBoardDimension;
import com.game.ludo.ui.LudoGraphics;

public abstract class SNLBase {
    protected BoardDimension dimension;

    protected GameGraphics gameGraphics;

    protected ImageCache imageCache;

    protected SNLBase() {
        Game game = GlobalData.getInstance().getGame();
        // These are two separate checks. For any other game, dimension and gameGraphics stay null,
        // while imageCache is always set.
        if (game == Game.LUDO) {
            this.dimension = LudoBoardDimension.instance;
            this.gameGraphics = LudoGraphics.instance;
        }
        if (game == Game.SNAKES_AND_LADDERS) {
            this.dimension = SNLBoardDimension.instance;
            this.gameGraphics = SNLGraphics.instance;
        }
        this.imageCache = ImageCache.instance;
    }
}
