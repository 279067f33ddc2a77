/*
 * Singleton HandlerThread whose handler, created once the looper is ready, logs each message with
 * the thread's name.
 */
package com.game.common.multiplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.game.common.util.LoggingUtil;

public class LooperThread extends HandlerThread {
    private static LooperThread instance = new LooperThread("Looper Test");
    /**
     * Stays null until start() runs and onLooperPrepared fires on the new thread.
     */
    private Handler handler;

    public  LooperThread(String name) {
        super(name);
    }

    public static LooperThread getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onLooperPrepared() {

        // Bound to this thread's looper, so handleMessage runs here rather than on the sender's
        // thread.
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                msg.getData();
                LoggingUtil.log(Thread.currentThread().getName() + " : " + msg);
            }
        };

    }
}
