/*
 * Single-method predicate that tests whether an item belongs to a group, as the outcome and player
 * filters do.
 */
package com.game.common.util;

public interface Type<T>
{
    public boolean matches(T item);
}
