/*
 * Keeps the single registry of snakes-and-ladders coins, one per player, and turns their positions
 * into a comma-separated string and back. init must run first: it empties the three maps and
 * creates each player's coin at that player's yet-to-open cell, indexing it in coinPool by coin
 * id, in playerToCoins by player id and in coinToPlayer in reverse. restoreFromPublishValue looks
 * coins up by id in the same pool, moves them to the named cells and repaints the whole screen.
 */
package com.game.snl.domain;

import android.graphics.Canvas;

import com.game.common.domain.Cell;
import com.game.common.domain.GameBase;
import com.game.common.domain.Player;
import com.game.common.domain.Publisher;
import com.game.snl.track.SNLTracks;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SNLCoins extends GameBase implements Publisher {

    public static final SNLCoins instance = new SNLCoins();

    private Map<String, SNLCoin> coinPool = new HashMap<>();
    /**
     * Holds one coin per player id; adding a second coin for the same player replaces the first
     * here but keeps both in coinPool.
     */
    private Map<String, SNLCoin> playerToCoins = new HashMap<>();
    private Map<SNLCoin, String> coinToPlayer = new HashMap<>();

    public void init(List<Player> playerList) {
        coinPool.clear();
        playerToCoins.clear();
        coinToPlayer.clear();
        for (Player player : playerList) {
            Cell start = SNLTracks.instance.getYetToOpenCell(player);
            int coinIndex = player.getIndex();
            addToPool(player, new SNLCoin(coinIndex, start, player));
        }
    }

    public void reset() {
        for (SNLCoin coin : coinPool.values()) {
            coin.reset();
        }
    }

    public void addToPool(Player player, SNLCoin coin){
        coinPool.put(coin.getId(), coin);
        playerToCoins.put(player.getId(), coin);
        coinToPlayer.put(coin, player.getId());
    }

    /**
     * Returns the map's live values view, so a later init or addToPool changes what callers see.
     */
    public Collection<SNLCoin> getAllCoins(){
        return coinPool.values();
    }

    public SNLCoin getCoin(String coinId){
        return coinPool.get(coinId);
    }

    public SNLCoin getCoin(Player player){
        return playerToCoins.get(player.getId());
    }


    public Collection<SNLCoin> getCoins(){
        return coinPool.values();
    }

    public void draw(Canvas canvas) {
        for (SNLCoin coin : coinPool.values()) {
            coin.draw(canvas);
        }
    }

    public void moveCoinsToQuitCells(Player player) {

    }

    @Override
    public String getPublishValue() {
        // Writes id,cellId pairs, each followed by a comma; pair order follows HashMap iteration,
        // which restore does not depend on because each cell id sits right after its coin id.
        StringBuffer sb = new StringBuffer();
        for (SNLCoin coin : coinPool.values()) {
            sb.append(coin.getId()+","+coin.getCurrCell().getId()+",");
        }
        return sb.toString();
    }

    @Override
    public void restoreFromPublishValue(String publishData) {
        // Nothing is stored before the first move.
        if (publishData == null || publishData.isEmpty()) return;

        // split drops the trailing empty field, so two coins give four entries, read as pairs
        // starting at indexes 0 and 2.
        String[] data = publishData.split(",");

        for (int i = 0; i < data.length; i+=2) {
            String coinId = data[i];
            SNLCoin coin = coinPool.get(coinId);
            String cellId = data[i+1];
            Cell c = SNLTracks.instance.getCell(cellId);
            coin.setCurrCell(c);
            // The coin's state is taken from the cell it now sits on, since the string carries no
            // state.
            coin.setCoinState(c.getCoinState());
        }
        SNLGraphics.instance.paintFullScreen();

    }
}
