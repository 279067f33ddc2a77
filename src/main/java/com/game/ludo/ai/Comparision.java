/*
 * Comparators for ranking Prediction objects. The count and cost comparators order from high to
 * low, and the priority comparator from low to high. compareBySixThenCountThenValue puts
 * predictions without a six first, then fewer outcomes, then lower cost.
 */
package com.game.ludo.ai;

import java.util.Comparator;

public class Comparision {

    /**
     * Descending by outcome count, so counts 1, 3 and 2 sort as 3, 2, 1.
     */
    public static final Comparator<Prediction> outcomesCountComparator = new Comparator<Prediction>() {
        @Override
        public int compare(Prediction o1, Prediction o2) {
            if (o2.getCount() > o1.getCount()) {
                return 1;
            } else if (o2.getCount() < o1.getCount()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Descending by cost; AutoPlayer.sortForCoins uses it, so a cost-6 prediction beats cost 2.
     */
    public static final Comparator<Prediction> outcomesCostComparator = new Comparator<Prediction>() {
        @Override
        public int compare(Prediction o1, Prediction o2) {
            if (o2.getCost() > o1.getCost()) {
                return 1;
            } else if (o2.getCost() < o1.getCost()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Example: A with no six, count 2 and cost 2 against B with a six, count 1 and cost 6 puts A
     * first. Between two predictions without a six, count 1 and cost 1 beats count 2 and cost 2.
     */
    public static final Comparator<Prediction> compareBySixThenCountThenValue = new Comparator<Prediction>() {
        @Override
        public int compare(Prediction o1, Prediction o2) {
            if (!o2.hasSix() && !o1.hasSix()) { // neither has six: fewer outcomes first, then lower cost
                if (o2.getCount() > o1.getCount()) {
                    return -1;
                } else if (o2.getCount() < o1.getCount()) {
                    return 1;
                } else {
                    if (o2.getCost() > o1.getCost()) {
                        return -1;
                    } else if (o2.getCost() < o1.getCost()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
            if (o2.hasSix() && o1.hasSix()) { // both have six: fewer outcomes first, then lower cost
                if (o2.getCount() > o1.getCount()) {
                    return -1;
                } else if (o2.getCount() < o1.getCount()) {
                    return 1;
                } else {
                    if (o2.getCost() > o1.getCost()) {
                        return -1;
                    } else if (o2.getCost() < o1.getCost()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
            // the prediction without six comes first
            if (o2.hasSix() && !o1.hasSix()) {
                return -1;
            }
            if (!o2.hasSix() && o1.hasSix()) {
                return 1;
            }
            if (o2.getCost() > o1.getCost()) {
                return 1;
            } else if (o2.getCost() < o1.getCost()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Ascending by priority, so 1 sorts before 15.
     */
    public static final Comparator<Prediction> compareByPriority = new Comparator<Prediction>() {
        @Override
        public int compare(Prediction o1, Prediction o2) {
            if (o2.getPriority() > o1.getPriority()) {
                return -1;
            } else if (o2.getPriority() < o1.getPriority()) {
                return 1;
            } else {
                return 0;
            }
        }
    };
}
