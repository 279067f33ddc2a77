/*
 * Forwards each touch on a view to the current state of the shared LudoFSM. Press, drag and
 * release go to the matching handler, other actions are only logged, and the view is redrawn after
 * every event.
 */
package com.game.ludo.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.game.common.util.LoggingUtil;
import com.game.ludo.fsm.LudoFSM;

public class TouchEventHandler implements View.OnTouchListener {

	Context context;

	public TouchEventHandler(Context context) {
		this.context = context;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		LoggingUtil.log("TAG", "TouchEventHandler: " + event.getAction());
		if (LudoFSM.instance.getCurrentState() != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				LudoFSM.instance.getCurrentState().onPressedEvent(event);
				break;
			case MotionEvent.ACTION_MOVE:
				LudoFSM.instance.getCurrentState().onDraggedEvent(event);
				break;
			case MotionEvent.ACTION_UP:
				LudoFSM.instance.getCurrentState().onReleasedEvent(event);
				break;
			}
		}
		v.invalidate();
		// Returning true consumes the gesture, so later move and up events keep arriving here.
		return true;
	}
}
