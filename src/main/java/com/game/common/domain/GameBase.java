/*
 * Base for drawable game objects, binding them to the board dimensions and graphics of whichever
 * game GlobalData currently reports, plus the image cache.
 */
package com.game.common.domain;

import com.game.common.util.ImageCache;
import com.game.ludo.repo.LudoBoardDimension;
import com.game.ludo.ui.LudoGraphics;
import com.game.snl.domain.SNLBoardDimension;
import com.game.snl.domain.SNLGraphics;

public abstract class GameBase {

    protected ImageCache imageCache;
    protected BoardDimension dimension;
    protected GameGraphics gameGraphics;

    protected GameBase(){
        resetGameBase();
        imageCache = ImageCache.instance;
    }

    /**
     * Can be called again to rebind after the current game changes; if the game is neither value,
     * the fields keep what they had.
     */
    public void resetGameBase(){

        Game game = GlobalData.getInstance().getGame();

        if(game == Game.LUDO){
            dimension = LudoBoardDimension.instance;
            gameGraphics = LudoGraphics.instance;
        }
        if(game == Game.SNAKES_AND_LADDERS){
            dimension = SNLBoardDimension.instance;
            gameGraphics = SNLGraphics.instance;
        }
    }

}
