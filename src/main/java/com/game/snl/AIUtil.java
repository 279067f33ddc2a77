/*
 * Picks how an SNL coin should spend its dice outcomes by replaying candidate sequences on one
 * static SNLCoinBackup copied from the coin, so the real coin is never moved. allPathSame plays
 * each distinct ordering of the outcomes and tells whether all of them land on the same cell. The
 * backup is copied from the coin again after every sequence, so each trial starts from the coin's
 * real position.
 */
package com.game.snl;

import com.game.common.domain.Outcome;
import com.game.snl.domain.SNLCoin;
import com.game.snl.domain.SNLCoinBackup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AIUtil {

	final static SNLCoinBackup backup = new SNLCoinBackup();

	/**
	 * Sorts the caller's list in place, largest value first. Then it tries each contiguous run of
	 * that order. It returns the run that wins or ends furthest along, even when every run ends
	 * behind the current cell (a coin on 71 with 6 and 2 ends on a snake either way).
	 */
	public static List<Outcome> compute(SNLCoin coin, List<Outcome> outcomes) {
		List<List<Outcome>> allPerms = findAllOutcomePermutations(outcomes);
		backup.copyFrom(coin);
		// Starting at -1 lets the first run be accepted whatever cell it reaches. With no outcomes
		// no run exists, and null is returned.
		int maxCellIndex = -1;
		List<Outcome> maxPerm = null;
		for (List<Outcome> outcomePerm : allPerms) {
			for (Outcome o : outcomePerm) {
				backup.move(o.getOutcomeValue());
			}
			// A winning run is taken even if it ends on a lower cell, yet a later run that ends on
			// a higher cell can still replace it.
			if (backup.isWin() || backup.getCurrCell().cellIndex > maxCellIndex) {
				maxCellIndex = backup.getCurrCell().cellIndex;
				maxPerm = outcomePerm;
			}
			backup.copyFrom(coin);
		}
		return maxPerm;
	}

	public static boolean allPathSame(SNLCoin coin, List<Outcome> outcomes) {
		List<List<Outcome>> allPerms = findAllOutcomePermutationsNew(outcomes);
		backup.copyFrom(coin);
		// -1 marks that no landing cell has been recorded yet; an empty list produces no orderings
		// and returns true.
		int actIndex = -1;
		for (List<Outcome> outcomePerm : allPerms) {
			for (Outcome o : outcomePerm) {
				backup.move(o.getOutcomeValue());
			}
			if (actIndex != -1 && backup.getCurrCell().cellIndex != actIndex) {
				return false;
			} else {
				actIndex = backup.getCurrCell().cellIndex;
			}
			backup.copyFrom(coin);
		}
		return true;
	}

	private static List<List<Outcome>> findAllOutcomePermutationsNew(
			List<Outcome> outcomes) {

		sortOutcomes(outcomes);

		List<List<Outcome>> permutations = new ArrayList<List<Outcome>>();
		permuteO(0, outcomes, permutations);
		return permutations;
	}

	static void permuteO(int start, List<Outcome> list,
			List<List<Outcome>> permutations) {

		// Once start reaches the last index, the list holds a finished ordering and is stored as
		// it stands.
		if (start == list.size() - 1) {
			permutations.add(list);
		} else {

			Outcome lastSelection = null;

			// loop from current element to end
			for (int index = start; index < list.size(); index++) {

				// Each iteration swaps inside a fresh copy, so the list seen by the next iteration
				// is unchanged.
				Outcome[] currentPermutation = new Outcome[list.size()];
				list.toArray(currentPermutation);

				// Skips an index whose outcome equals, by Outcome.equals, the one at start or the
				// one tried just before. So [6, 6] yields one ordering, while [6, 3] yields [6, 3]
				// and [3, 6].
				if ((index > start && currentPermutation[start]
						.equals(currentPermutation[index]))
						|| (lastSelection != null && lastSelection
								.equals(list.get(index)))) {
					// skip duplicate selections
					continue;
				}

				Outcome[] permutation = swap(currentPermutation, start, index);

				/*
				 * update lastSelection field to be the selection for this
				 * iteration
				 */
				lastSelection = list.get(index);
				permuteO(start + 1, Arrays.asList(permutation), permutations);
			}
		}
	}

	static Outcome[] swap(Outcome[] currentPermutation, int index1, int index2) {
		Outcome temp = currentPermutation[index1];
		currentPermutation[index1] = currentPermutation[index2];
		currentPermutation[index2] = temp;
		return currentPermutation;
	}

	static void sortOutcomes(List<Outcome> outcomes) {
		Collections.sort(outcomes, new Comparator<Outcome>() {

			@Override
			public int compare(Outcome op1, Outcome op2) {
				if (op2.getOutcomeValue().value > op1.getOutcomeValue().value) {
					return 1;
				} else if (op2.getOutcomeValue().value < op1
						.getOutcomeValue().value) {
					return -1;
				} else {
					return 0;
				}
			}
		});
	}

	private static List<List<Outcome>> findAllOutcomePermutations(
			List<Outcome> outcomes) {
		Collections.sort(outcomes, new Comparator<Outcome>() {

			@Override
			public int compare(Outcome op1, Outcome op2) {
				if (op2.getOutcomeValue().value > op1.getOutcomeValue().value) {
					return 1;
				} else if (op2.getOutcomeValue().value < op1
						.getOutcomeValue().value) {
					return -1;
				} else {
					return 0;
				}
			}
		});

		List<List<Outcome>> perms = new ArrayList<List<Outcome>>();
		int len = outcomes.size();
		// For sorted [6, 3] the runs are [6], [6, 3] and [3]; the reversed order [3, 6] is never
		// tried.
		for (int start = 0; start < len; start++) {
			for (int end = start; end <= len; end++) {
				List<Outcome> r = new ArrayList<Outcome>();
				for (int i = start; i < end; ++i) {
					r.add(outcomes.get(i));
				}
				if (r.size() > 0)
					perms.add(r);
			}
		}
		return perms;
	}
}
