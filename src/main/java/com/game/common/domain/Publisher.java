/*
 * Contract for objects that write their state to a string and restore it from one.
 */
package com.game.common.domain;

public interface Publisher {
    String getPublishValue();

    void restoreFromPublishValue(String publishValue);
}
