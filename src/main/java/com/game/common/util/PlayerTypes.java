/*
 * Type predicates that pick out winners, active players and leavers, each by delegating to one
 * Player flag.
 */
package com.game.common.util;

import com.game.common.domain.Player;

public class PlayerTypes
{
    public static final Type<Player> winners = new Type<Player>()
    {
        @Override
        public boolean matches(Player player)
        {
            return player.isWinner();
        }
    };

    public static final Type<Player> playing = new Type<Player>()
    {
        @Override
        public boolean matches(Player item)
        {
            // Uses isActive, so "playing" means whatever Player counts as active.
            return item.isActive();
        }
    };

    public static final Type<Player> leavers = new Type<Player>()
    {
        @Override
        public boolean matches(Player item)
        {
            return item.isLeaver();
        }
    };
}
