package com.game.snl.activities;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.game.common.util.LoggingUtil;
import com.game.snl.fsm.SNLFSM;

public class SNLTouchEventHandler
  implements View.OnTouchListener
{
  Context context;

  public SNLTouchEventHandler(Context context)
  {
    this.context = context;
  }

  /**
   * The action codes are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_MOVE. Other
   * actions are ignored. Touches arriving before the FSM has a state are dropped, but the view is
   * still invalidated and the event is always consumed.
   */
  public boolean onTouch(View view, MotionEvent event)
  {
    LoggingUtil.log("TAG", "TouchEventHandler: " + event.getAction());

    if (SNLFSM.instance.getCurrentState() != null) {
    switch (event.getAction())
    {
    default:
      break;
    case MotionEvent.ACTION_DOWN:
      SNLFSM.instance.getCurrentState().onPressedEvent(event);
      break;
    case MotionEvent.ACTION_MOVE:
      SNLFSM.instance.getCurrentState().onDraggedEvent(event);
      break;
    case MotionEvent.ACTION_UP:
      SNLFSM.instance.getCurrentState().onReleasedEvent(event);
    }

    }
    view.invalidate();
    return true;
  }
}
