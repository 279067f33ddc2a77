/*
 * Keeps every coin of the game in one shared instance, indexed by coin id and grouped by player
 * id, and routes touches, highlight changes, drawing and blinking to them. init has to run before
 * the other calls, because it clears the maps and rebuilds them from the player list. The publish
 * value lists each coin's id and cell id, and restoreFromPublishValue puts the coins back on those
 * cells, taking each coin's state from its cell.
 */
package com.game.ludo.domain;

import android.graphics.Canvas;

import com.game.common.domain.Cell;
import com.game.common.domain.GameBase;
import com.game.common.domain.GlobalData;
import com.game.common.domain.Player;
import com.game.common.domain.Publisher;
import com.game.common.util.Type;
import com.game.ludo.track.Tracks;
import com.game.ludo.ui.LudoGraphics;
import com.game.ludo.util.LudoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Coins extends GameBase implements Publisher {
    public static final Coins instance = new Coins();
    /**
     * coinPool maps coin id to coin, coinToPlayer maps each coin back to its player id, and
     * playerToCoins keeps each player's coins in creation order; addToPool updates all three
     * together.
     */
    private Map<String, Coin> coinPool = new HashMap<>();
    private Map<Coin, String> coinToPlayer = new HashMap<>();
    private Map<String, List<Coin>> playerToCoins = new HashMap<>();
    private Coin selectedCoin;

    /**
     * Creates coinCount coins per player, numbered seat by seat, so with 4 coins seat 2 gets
     * indices 8 to 11, each standing on the matching waiting cell.
     */
    public void init(List<Player> players) {
        coinPool.clear();
        playerToCoins.clear();
        coinToPlayer.clear();
        int coinCount = GlobalData.getInstance().getCoinCount();
        for (Player player : players) {
            Cell[] cells = Tracks.instance.getYetToOpenCells(player).getAllCells();
            for (int i = 0; i < coinCount; i++) {
                int coinIndex = player.getIndex() * coinCount + i;
                addToPool(player, new Coin(coinIndex, cells[i], player));
            }
        }
    }

    public void addToPool(Player player, Coin addedCoin) {
        coinPool.put(addedCoin.getId(), addedCoin);
        if (playerToCoins.get(player.getId()) == null) {
            List<Coin> coins = new ArrayList<>();
            coins.add(addedCoin);
            playerToCoins.put(player.getId(), coins);
        } else {
            List<Coin> coins = playerToCoins.get(player.getId());
            coins.add(addedCoin);
        }
        coinToPlayer.put(addedCoin, player.getId());
    }

    public Collection<Coin> getAllCoins() {
        return coinPool.values();
    }

    public Coin getCoin(String coinId) {
        return coinPool.get(coinId);
    }

    /**
     * Returns the stored list itself, or null for a player id with no coins.
     */
    public List<Coin> getCoins(Player player) {
        return playerToCoins.get(player.getId());
    }

    public List<Coin> getCoins(Player player, Type<Coin> type) {
        return LudoUtils.getAll(playerToCoins.get(player.getId()), type);
    }

    /**
     * Collects the coins of every other player first and then applies the type filter.
     */
    public List<Coin> getOtherPlayersCoins(Player currPlayer, Type<Coin> type) {
        List<Coin> list = new ArrayList<>();
        for (Map.Entry<String, List<Coin>> entry : playerToCoins.entrySet()) {
            if (!entry.getKey().equals(currPlayer.getId())) {
                list.addAll(entry.getValue());
            }
        }
        return LudoUtils.getAll(list, type);
    }

    public int getCount(Player player, Type<Coin> type) {
        return getCoins(player, type).size();
    }

    /**
     * Clears eligibility on all coins first, so draw shows the chosen coin's selected frame
     * instead of an eligible one.
     */
    public void setSelectedCoin(Coin coin) {
        clearEligible();
        this.selectedCoin = coin;
        selectedCoin.markSelected();
    }

    public Coin getSelectedCoin() {
        return selectedCoin;
    }

    /**
     * The first coin in the player's list whose hit test passes becomes selected; picked rejects
     * ineligible and won coins.
     */
    public boolean isCoinPicked(Player player, float xBoard, float yBoard) {
        List<Coin> coins = playerToCoins.get(player.getId());
        for (Coin coin : coins) {
            if (coin.picked(xBoard, yBoard)) {
                setSelectedCoin(coin);
                return true;
            }
        }
        return false;
    }

    public void clearEligible() {
        for (Coin coin : coinPool.values()) {
            coin.clearEligible();
        }
    }

    /**
     * Clears the eligible and selected flags only; selectedCoin keeps its reference.
     */
    public void reset() {
        for (Coin coin : coinPool.values()) {
            coin.reset();
        }
    }

    public Collection<Coin> getCoins() {
        return coinPool.values();
    }

    /**
     * Compares cell ids and skips coins whose player equals the given coin's player.
     */
    public List<Coin> getOpponentCoinsInSameCell(Coin currCoin) {
        List<Coin> coins = new ArrayList<>();
        String cellId = currCoin.getCurrCell().getId();
        Player player = currCoin.getPlayer();
        for (Coin coin : coinPool.values()) {
            if (cellId.equals(coin.getCurrCell().getId()) && !player.equals(coin.getPlayer())) {
                coins.add(coin);
            }
        }
        return coins;
    }

    public void draw(Canvas canvas) {
        for (Coin coin : coinPool.values()) {
            coin.draw(canvas);
        }
    }

    @Override
    public String getPublishValue() {
        StringBuffer publishValue = new StringBuffer();
        for (Coin coin : coinPool.values()) {
            // Writes a coin id and cell id pair per coin, each followed by a comma, in the map's
            // iteration order.
            publishValue.append(coin.getId()+","+coin.getCurrCell().getId()).append(",");
        }
        return publishValue.toString();
    }

    @Override
    public void restoreFromPublishValue(String publishValue) {
        // Nothing is stored before the first move, as with LudoMoves and Outcomes.
        if (publishValue == null || publishValue.isEmpty()) return;
        String[] splits = publishValue.split(",");
        // Reads the pairs; each coin's state comes from its cell, and there is no step-by-step
        // animation or indicator update.
        for (int i = 0; i < splits.length; i+= 2) {
            Coin coin = coinPool.get(splits[i]);
            Cell cell = Tracks.instance.getCell(splits[i+1]);
            coin.setCurrCell(cell);
            coin.setCoinState(cell.getCoinState());
        }
        LudoGraphics.instance.paintFullScreen();
    }

    public void moveCoinsToQuitCells(Player player) {
        List<Coin> coins = playerToCoins.get(player.getId());
        Cell[] cells = Tracks.instance.getQuitCells(player).getAllCells();
        // Coin i goes to quit cell i; the coin state is left unchanged.
        for (int i = 0; i < coins.size(); i++) {
            coins.get(i).setCurrCell(cells[i]);
        }
    }

    /**
     * Advances the blink frame on every coin, though only eligible coins draw it.
     */
    public void blink() {
        for (Coin coin : coinPool.values()) {
            coin.blink();
        }
    }
}
