/*
 * Posts the action on a Handler with the chosen delay when a finger goes down, and removes it on
 * release or cancel, so it runs only if the press lasts the full time.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.util;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Runs the action once a touch has been held for the given time; a release or a cancel before
 * then stops it.
 */
public class LongPressListener implements View.OnTouchListener {

    private final int time;
    private final Runnable action;
    /**
     * new Handler() binds to the creating thread's looper, so the listener must be built on a
     * looper thread, usually the UI thread, where the action then runs.
     */
    private final Handler handler = new Handler();

    public LongPressListener(int time, Runnable action) {
        this.time = time;
        this.action = action;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.postDelayed(action, time);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(action);
                break;
        }
        // Every event is consumed, moves included, so the view gets no clicks of its own and
        // moving the finger does not cancel the action.
        return true;
    }
}
