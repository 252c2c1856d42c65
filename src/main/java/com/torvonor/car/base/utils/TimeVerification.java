/*
 * Runs one shared countdown on the main looper: updateTime restarts it, each tick reports and
 * reposts itself, and onExit stops it.
 */
package com.torvonor.car.base.utils;

import android.os.Handler;
import android.os.Looper;

import com.torvonor.car.base.listener.ITimeEndCallBack;

/**
 * 30-second resend countdown for the SMS code: update(30) ... update(1) once a second on the main
 * thread, then exit().
 */
public class TimeVerification {

    private static final TimeVerification INSTANCE = new TimeVerification();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITimeEndCallBack mCallBack;
    private int mTime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // After onExit clears the callback, a tick that is still queued does nothing and does
            // not repost.
            if (mCallBack == null) return;
            if (mTime > 0) {
                // mTime-- reports the current value and then lowers it; once it reaches 0, the
                // following tick takes the else branch.
                mCallBack.update(mTime--);
                mHandler.postDelayed(this, 1000);
            } else {
                mCallBack.exit();
            }
        }
    };

    public static TimeVerification getInstence() {
        return INSTANCE;
    }

    public TimeVerification setOnTimeEndCallBack(ITimeEndCallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    public void updateTime() {
        // Removing the pending tick first stops a restart from running two chains that would count
        // down twice as fast.
        mHandler.removeCallbacks(mTick);
        mTime = 30;
        // The first tick runs at once on the calling thread, not through the handler.
        mTick.run();
    }

    public void onExit() {
        mHandler.removeCallbacks(mTick);
        mCallBack = null;
    }
}
