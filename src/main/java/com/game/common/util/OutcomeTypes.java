/*
 * Ready-made Type predicates for filtering dice outcomes. active and inactive split every outcome
 * by availability, and sixes and nonSixes split the active ones by whether the roll is a six.
 * eligibleOutcomes relies on the outcome's own eligibility test without the availability check,
 * and allOutcomes accepts everything.
 */
package com.game.common.util;

import com.game.common.domain.Outcome;

public class OutcomeTypes
{
    public static final Type<Outcome> eligibleOutcomes = new Type<Outcome>()
    {
        @Override
        public boolean matches(Outcome outcome)
        {
            return outcome.isEligible();
        }
    };

    public static final Type<Outcome> sixes = new Type<Outcome>()
    {
        @Override
        public boolean matches(Outcome outcome)
        {
            return outcome.isAvailable() && outcome.isSix();
        }
    };

    public static final Type<Outcome> nonSixes = new Type<Outcome>()
    {
        @Override
        public boolean matches(Outcome outcome)
        {
            return outcome.isAvailable() && !outcome.isSix();
        }
    };

    public static final Type<Outcome> active = new Type<Outcome>()
    {
        @Override
        public boolean matches(Outcome outcome)
        {
            return outcome.isAvailable();
        }
    };

    public static final Type<Outcome> inactive = new Type<Outcome>()
    {
        @Override
        public boolean matches(Outcome outcome)
        {
            return !outcome.isAvailable();
        }
    };

    public static final Type<Outcome> allOutcomes = new Type<Outcome>()
    {
        @Override
        public boolean matches(Outcome outcome)
        {
            // Matches every outcome, so passing it as a filter keeps the whole collection.
            return true;
        }
    };

}
