package com.game.ludo.util;

import com.game.common.util.Type;
import com.game.ludo.ai.CoinBackup;
import com.game.ludo.domain.Coin;

/**
 * Shared, stateless predicates for LudoUtils.getAny, getAll and getCount. Each one reads a single
 * coin and never changes it.
 */
public class CoinTypes {

	// eligible coins
	public static final Type<Coin> eligibleCoins = new Type<Coin>() {
		@Override
		public boolean matches(Coin coin) {
			return coin.isEligible();
		}
	};
	
	// eligible coin backups
	public static final Type<CoinBackup> eligibleCoinsBackup = new Type<CoinBackup>() {
		// Same test as eligibleCoins, applied to CoinBackup objects.
		@Override
		public boolean matches(CoinBackup coin) {
			return coin.isEligible();
		}
	};

	// coins that have already opened
	public static final Type<Coin> moving = new Type<Coin>() {
		@Override
		public boolean matches(Coin coin) {
			return coin.isMoving();
		}
	};
	
	// coin backups that have already opened
		public static final Type<CoinBackup> movingBackup = new Type<CoinBackup>() {
			@Override
			public boolean matches(CoinBackup coin) {
				return coin.isMoving();
			}
		};


	// coins that are yet to open
	public static final Type<Coin> yetToOpen = new Type<Coin>() {
		@Override
		public boolean matches(Coin coin) {
			return coin.isYetToOpen();
		}
	};

	// coins that have entered home
	public static final Type<Coin> enteredHome = new Type<Coin>() {
		@Override
		public boolean matches(Coin coin) {
			return coin.isEnteredHome();
		}
	};

	// coins remaining to win
	public static final Type<Coin> remainingCoins = new Type<Coin>() {
		// Any coin that has not won matches, whatever other state it is in, so this is the exact
		// complement of winCoins.
		@Override
		public boolean matches(Coin coin) {
			return !coin.isWin();
		}
	};

	// coins that have won
	public static final Type<Coin> winCoins = new Type<Coin>() {
		@Override
		public boolean matches(Coin coin) {
			return coin.isWin();
		}
	};

	// coins that have quit
	public static final Type<Coin> quitCoins = new Type<Coin>() {
		@Override
		public boolean matches(Coin coin) {
			return coin.isQuit();
		}
	};

	/**
	 * A coin matches if either flag is set. getAll still lists each coin once, even when both
	 * flags hold.
	 */
	public static final Type<Coin> movingAndEnteredHome = new Type<Coin>() {
		@Override
		public boolean matches(Coin coin) {
			return coin.isMoving() || coin.isEnteredHome();
		}
	};

	// all the coins
	public static final Type<Coin> allCoins = new Type<Coin>() {
		// Matches every element, so getAll with this type returns a new list holding the whole
		// collection.
		@Override
		public boolean matches(Coin coin) {
			return true;
		}
	};
}
