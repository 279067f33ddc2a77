/*
 * Holds the match's players as a single shared instance, rebuilt by init from shared PlayerTO
 * records. Players are sorted by board position, indexed by id, and linked into a circular
 * next-player ring. Turns move through currPlayer: setFirstPlayer picks a random start,
 * changePlayer walks the ring past inactive players, and setCurrentPlayer jumps to a given id.
 * Winners are ranked in the order they finish. FirebaseDao checks decide whether this device acts
 * for the current or the next player.
 */
package com.game.common.domain;

import android.graphics.Canvas;

import com.game.common.enums.PlayerPosition;
import com.game.common.enums.PlayerRank;
import com.game.common.enums.PlayerState;
import com.game.common.firebase.FirebaseDao;
import com.game.common.multiplayer.PlayerTO;
import com.game.common.util.PlayerTypes;
import com.game.common.util.Type;
import com.game.ludo.domain.Coins;
import com.game.ludo.util.CoinTypes;
import com.game.ludo.util.LudoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Players extends GameBase implements Publisher {
    public static final Players instance = new Players();

    private Players() {
    }

    private Player currPlayer;
    /**
     * Maps an id to its player for lookups, while the list keeps turn order; a repeated id
     * replaces the map entry but both players stay in the list.
     */
    private Map<String, Player> playerPool = new HashMap<>();
    private List<Player> players = new ArrayList<>();

    public void init(ArrayList<PlayerTO> sharedPlayers) {
        players.clear();
        playerPool.clear();
        initPlayers(sharedPlayers);
    }

    public List<Player> getAllPlayers() {
        return players;
    }


    public List<Player> getPlayers(Type<Player> playerTypes) {
        return LudoUtils.getAll(players, playerTypes);
    }

    private void initPlayers(ArrayList<PlayerTO> sharedPlayers) {
        // This sorts the caller's list in place by position index, and that order becomes the turn
        // order.
        Collections.sort(sharedPlayers, new Comparator<PlayerTO>() {
            @Override
            public int compare(PlayerTO o1, PlayerTO o2) {
                return o1.getPlayerPos().index - o2.getPlayerPos().index;
            }
        });

        // Every player starts with the rank PlayerRank.getRank returns for the total player count.
        PlayerRank rank = PlayerRank.getRank(sharedPlayers.size());
        for (int i = 0; i < sharedPlayers.size(); i++) {//setup players
            PlayerTO to = sharedPlayers.get(i);
            PlayerPosition pos = to.getPlayerPos();
            Player player = new Player(to.getPlayerId(), pos, to.getPlayerType(), to.getPlayerName());
            player.setOwner(to.isOwner());
            player.setPlayerRank(rank);
            players.add(player);
            playerPool.put(player.getId(), player);
        }
        for (int i = 0; i < sharedPlayers.size(); i++) {
            // The modulo closes the ring, so with 4 players index 3 links back to index 0.
            players.get(i).setNextPlayer(players.get((i + 1) % sharedPlayers.size()));
        }
    }

    public boolean checkAndUpdateCurrPlayerWin() {
        // The current player has won once none of their coins remain in play.
        if (Coins.instance.getCount(currPlayer, CoinTypes.remainingCoins) == 0) {
            updateCurrPlayerWin();
            return true;
        }
        return false;
    }

    public void updateCurrPlayerWin() {
        // The new winner's rank is one more than the number of existing winners, so with one
        // winner already the next gets getRank(2).
        PlayerRank rank = PlayerRank.getRank(LudoUtils.getCount(players, PlayerTypes.winners) + 1);
        currPlayer.markWinner(rank);
    }

    public Player getCurrPlayer() {
        return currPlayer;
    }

    private Player getNextPlayer() {
        return currPlayer.getNextPlayer();
    }

    public void changePlayer() {
        currPlayer.unsetCurrPlayer();
        currPlayer = currPlayer.getNextPlayer();
        // Skips players that are not active, which relies on at least one active player being
        // reachable in the ring.
        while (!currPlayer.isActive()) {
            currPlayer = currPlayer.getNextPlayer();
        }
        currPlayer.setCurrPlayer();
    }

    public void setCurrentPlayer(String playerId) {
        // Needs a current player to be set already, for example by setFirstPlayer, because the old
        // one is unset first.
        getCurrPlayer().unsetCurrPlayer();
        this.currPlayer = getPlayerById(playerId);
        getCurrPlayer().setCurrPlayer();
    }

    @Override
    public String getPublishValue() {
        return null;
    }

    @Override
    public void restoreFromPublishValue(String publishValue) {

    }

    public boolean isGameCompleted() {
        // The game ends when exactly one player still counts as playing.
        return getActivePlayers() == 1;
    }

    public int getActivePlayers() {
        return LudoUtils.getCount(players, PlayerTypes.playing);
    }

    public void updateLastPlayerRank() {
        int leavers = LudoUtils.getCount(players, PlayerTypes.leavers);
        Player lastPlayer = LudoUtils.getAny(players, PlayerTypes.playing);
        // The remaining player's rank is the player count minus leavers, so 4 players with 1
        // leaver gives getRank(3).
        lastPlayer.markWinner(PlayerRank.getRank(players.size() - leavers));
    }

    public void serialize() {

    }

    public boolean isMyturn() {
        Player currPlayer = this.getCurrPlayer();
        // This device moves for the player when the player is automatic and this device owns the
        // game, or when the player's id is this device's user.
        return (currPlayer.isAutoPlayer() && FirebaseDao.getInstance().amIOwner())
                || FirebaseDao.getInstance().isThisMe(currPlayer.getId());
    }

    public boolean amINext() {
        Player nextPlayer = this.getNextPlayer();
        return (nextPlayer.isAutoPlayer() && FirebaseDao.getInstance().amIOwner())
                || FirebaseDao.getInstance().isThisMe(nextPlayer.getId());
    }

    public Player getSelf() {
        return getPlayerById(FirebaseDao.getInstance().getUid());
    }

    public Player getPlayerById(String playerId) {
        return playerPool.get(playerId);
    }

    public Player getPlayerByIndex(int index) {
        // The index follows the position-sorted order built by initPlayers.
        return players.get(index);
    }

    public String setFirstPlayer() {
        Random random = new Random();
        // Random.nextInt throws IllegalArgumentException when the player list is empty.
        int strt = random.nextInt(players.size());
        currPlayer = players.get(strt);
        return currPlayer.getId();
    }

    public void draw(Canvas canvas) {
        for (Player player : players) {
            player.draw(canvas);
        }
    }

    public List<Player> activePlayersBeforeMyTurn() {
        return new ArrayList<>();
    }

    public List<Player> getAutoPlayers() {
        List<Player> autoPlayers = new ArrayList<>();
        for (Player player : players) {
            if (player.isAutoPlayer()) {
                autoPlayers.add(player);
            }
        }
        return autoPlayers;
    }

    public void restorePlayerStateFromCoins() {
        // A player whose coins all count as won is marked WIN, one whose coins all count as quit
        // becomes a leaver, and anyone else is set active.
        int totalCoins = GlobalData.getInstance().getCoinCount();
        for (Player player : players) {
            List playerCoins = Coins.instance.getCoins(player);
            int winCoins = LudoUtils.getCount(playerCoins, CoinTypes.winCoins);
            int quitCoins = LudoUtils.getCount(playerCoins, CoinTypes.quitCoins);
            if (totalCoins == winCoins) {
                player.markWinner(PlayerRank.WIN);
                continue;
            }
            if (totalCoins == quitCoins) {
                player.updateLeaver();
                continue;
            }
            player.setPlayerState(PlayerState.ACTIVE);
        }
    }
}
