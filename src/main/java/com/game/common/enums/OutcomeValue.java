/*
 * Dice faces 1 to 6, each carrying its numeric value and two drawable ids, one for the dice image
 * and one for the outcome image, with a static map that looks a face up by its value as text.
 */
package com.game.common.enums;

import com.game.ludo.main.R;

import java.util.HashMap;
import java.util.Map;

public enum OutcomeValue {

    ONE(1, R.drawable.dice_one, R.drawable.outcome_one),
    TWO(2, R.drawable.dice_two, R.drawable.outcome_two),
    THREE(3, R.drawable.dice_three, R.drawable.outcome_three),
    FOUR(4, R.drawable.dice_four, R.drawable.outcome_four),
    FIVE(5, R.drawable.dice_five, R.drawable.outcome_five),
    SIX(6, R.drawable.dice_six, R.drawable.outcome_six);

    /**
     * Empty until init runs; getOutcomeValue returns null before then, and for any text other than
     * "1" to "6", such as "7" or " 6".
     */
    static Map<String, OutcomeValue> map = new HashMap<String, OutcomeValue>();

    public final int value;
    public final int diceImageId;
    public final int outcomeImageId;

    OutcomeValue(int value, int diceImageId, int outcomeImageId) {
        this.value = value;
        this.diceImageId = diceImageId;
        this.outcomeImageId = outcomeImageId;
    }

    public static void init() {
        for (OutcomeValue outcomeValue : OutcomeValue.values()) {
            map.put(String.valueOf(outcomeValue.value), outcomeValue);
        }
    }

    public static OutcomeValue getOutcomeValue(String outcome) {
        return map.get(outcome);
    }

    public boolean isSix() {
        return value == 6;
    }
}
