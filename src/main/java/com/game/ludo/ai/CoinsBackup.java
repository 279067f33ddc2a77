/*
 * Singleton registry holding one CoinBackup per live coin, looked up by coin id, grouped in lists
 * per player id, and mapped back to a player id. init rebuilds every backup from Coins.instance.
 * resetCoins later overwrites those same objects in place, so references held by handlers or
 * predictions still point at current data. The query methods filter a player's coins, or the other
 * players' coins, through a Type with LudoUtils.
 */
package com.game.ludo.ai;

import com.game.common.domain.GameBase;
import com.game.common.domain.Player;
import com.game.common.util.Type;
import com.game.ludo.domain.Coin;
import com.game.ludo.domain.Coins;
import com.game.ludo.util.LudoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoinsBackup extends GameBase {

    public static final CoinsBackup instance = new CoinsBackup();
    /**
     * Keyed by coin id; getCoin and resetCoins use it.
     */
    private Map<String, CoinBackup> coinPool = new HashMap<>();
    /**
     * Player id to that player's backups, in the order they were added.
     */
    private Map<String, List<CoinBackup>> playerToCoins = new HashMap<>();
    private Map<CoinBackup, String> coinToPlayer = new HashMap<>();
    private boolean coinAutoSelected;
    private CoinBackup selectedCoin;

    /**
     * Each call creates new backups for the coins of the game that Coins holds now.
     */
    public void init() {
        coinPool.clear();
        playerToCoins.clear();
        coinToPlayer.clear();
        for (Coin coin : Coins.instance.getAllCoins()) {
            CoinBackup coinBackup = new CoinBackup(coin);
            addToPool(coin.getPlayer(), coinBackup);
        }
    }

    public void resetCoins() {
        for (Coin c : Coins.instance.getAllCoins()) {
            // Needs init to have run for the same coins: an id missing from the pool makes get
            // return null and the call throw NullPointerException.
            coinPool.get(c.getId()).updateFrom(c);
        }
    }

    public void addToPool(Player player, CoinBackup coin) {
        coinPool.put(coin.getId(), coin);
        // The first coin of a player creates that player's list; later coins are appended to it.
        if (playerToCoins.get(player.getId()) == null) {
            List<CoinBackup> coins = new ArrayList<>();
            coins.add(coin);
            playerToCoins.put(player.getId(), coins);
        } else {
            playerToCoins.get(player.getId()).add(coin);
        }
        coinToPlayer.put(coin, player.getId());
    }

    public CoinBackup getCoin(String coinId) {
        return coinPool.get(coinId);
    }

    public List<CoinBackup> getCoins(Player player) {
        // Returns the stored list itself, or null for a player that has no coins registered.
        return playerToCoins.get(player.getId());
    }

    public List<CoinBackup> getCoins(Player targetPlayer, Type<CoinBackup> coinType) {
        return LudoUtils.getAll(playerToCoins.get(targetPlayer.getId()), coinType);
    }

    public List<CoinBackup> getOtherPlayersCoins(Player currentPlayer, Type<CoinBackup> coinType) {
        List<CoinBackup> coins = new ArrayList<>();
        // Gathers every list whose player id differs from the current one before filtering by
        // type.
        for (Map.Entry<String, List<CoinBackup>> entry : playerToCoins.entrySet()) {
            if (!entry.getKey().equals(currentPlayer.getId())) {
                coins.addAll(entry.getValue());
            }
        }
        return LudoUtils.getAll(coins, coinType);
    }

    public int getCount(Player player, Type<CoinBackup> coinType) {
        return getCoins(player, coinType).size();
    }


    public CoinBackup getAnyCoin(Player targetPlayer, Type<CoinBackup> coinType) {
        return LudoUtils.getAny(playerToCoins.get(targetPlayer.getId()), coinType);
    }


    public boolean isCoinAutoSelected() {
        return coinAutoSelected;
    }

    public Collection<CoinBackup> getCoins() {
        // A view over the pool's values, not a separate list.
        return coinPool.values();
    }
}
