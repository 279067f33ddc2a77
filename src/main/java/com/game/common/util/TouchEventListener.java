/*
 * Callback contract for the three phases of a touch gesture (press, drag and release), each given
 * the raw MotionEvent.
 */
package com.game.common.util;

import android.view.MotionEvent;

public interface TouchEventListener
{
    public void onPressedEvent(MotionEvent event);
    public void onDraggedEvent(MotionEvent event);
    public void onReleasedEvent(MotionEvent event);
}
