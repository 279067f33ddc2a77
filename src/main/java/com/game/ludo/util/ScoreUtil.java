/*
 * Fixed score rules: a winning player scores one more than the active player count (3 active gives
 * 4), a coin win scores 1 and a strike scores 0.
 */
package com.game.ludo.util;

import com.game.common.domain.Players;
import com.game.ludo.domain.Coin;

import java.util.List;
import java.util.Random;

@Deprecated
public class ScoreUtil {

	static Random random = new Random();

	static int seed = 50;

	public static int calculatePlayerWinScore() {
		return Players.instance.getActivePlayers() + 1;
	}

	public static int calculateCoinWinScore() {
		return 1;
	}

	public static int calculateStrikeScore(List<Coin> coins) {
		return 0;
	}
}
