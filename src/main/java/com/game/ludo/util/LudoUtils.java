/*
 * Static helpers that scan a collection with a Type predicate (first match, all matches, count),
 * look up game entities by id, sum outcome values and measure forward distance on the circular
 * main track between cells or coins.
 */
package com.game.ludo.util;

import com.game.common.domain.GameEntity;
import com.game.common.domain.Outcome;
import com.game.common.util.Type;
import com.game.ludo.ai.CoinBackup;
import com.game.ludo.domain.Coin;
import com.game.ludo.domain.LudoConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LudoUtils {

	public static <T extends GameEntity> T getById(Collection<T> elements,
			String id) {
		for (T obj : elements) {
			if (obj.getId().equals(id))
				return obj;
		}
		// Returns null when no element has the id, which includes an empty collection.
		return null;
	}
	
	public static <T> T getAny(Collection<T> elements, Type<T> type) {
		for (T obj : elements) {
			if(type.matches(obj)) {
				return obj;
			}
		}
		return null;
	}

	public static <T> List<T> getAll(Collection<T> elements, Type<T> type) {
		List<T> retList = new ArrayList<T>();

		for (T obj : elements) {
			if (type.matches(obj))
				retList.add(obj);
		}

		return retList;
	}

	public static <T> int getCount(Collection<T> elements, Type<T> type) {
		return getAll(elements, type).size();
	}

	/**
	 * Difference between two coins, number of moves between them
	 */
	public static int distanceBetweenCoins(Coin coin1, Coin coin2) {
		return distanceBetweenCells(coin1.getCurrCell().cellIndex, coin2
				.getCurrCell().cellIndex);
	}
	
	/**
	 * Difference between two coins, number of moves between them
	 */
	public static int distanceBetweenCoins(CoinBackup coin1, CoinBackup coin2) {
		return distanceBetweenCells(coin1.getCurrCell().cellIndex, coin2
				.getCurrCell().cellIndex);
	}

	public static int outcomesSum(List<Outcome> outcomes) {
		int sum = 0;
		for (Outcome outcome : outcomes) {
			// Adds each outcome's numeric value, so 6 and 3 give 9; an empty list gives 0.
			sum += outcome.getOutcomeValue().value;
		}
		return sum;
	}

	/**
	 * Counts forward around the main track. From 10 to 4 the diff is -6, giving MAIN_CELL_COUNT -
	 * 6; equal indexes give a full lap of MAIN_CELL_COUNT, never 0.
	 */
	public static int distanceBetweenCells(int sourceIndex, int destIndex) {
		int diff = destIndex - sourceIndex;
		if (diff <= 0) {
			return LudoConstants.MAIN_CELL_COUNT + diff;
		} else {
			return diff;
		}
	}
}
