/*
 * Counts down on the main Looper with one repeating Handler message. start records an end time on
 * the elapsedRealtime clock and sends the first message. Each message computes how much time is
 * left, calls onTick or onFinish, and schedules the next message so that ticks stay on the
 * interval grid. All state is read and written under the object's lock, shared by cancel, start
 * and the Handler.
 */
package com.mibelio.basic_commonbiz.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时工具类，用法同 android.os.CountDownTimer，但 cancel 在 onTick 内调用也能停下。
 * 回调在主线程执行。
 */
public abstract class CountDownTimerUtil {

    private static final int MSG = 1;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    /**
     * Checked both before and after onTick, which is how a cancel from inside onTick stops the
     * countdown; start clears it.
     */
    private boolean mCancelled = false;

    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Because it is synchronized, a call from another thread waits until a handleMessage that is
     * running has finished.
     */
    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * Starts the countdown from the full time again, even if it was already running.
     */
    public synchronized final CountDownTimerUtil start() {
        mCancelled = false;
        mHandler.removeMessages(MSG);
        // With no time to count down, onFinish runs synchronously on the caller's thread and no
        // onTick is ever called.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        // elapsedRealtime keeps counting during deep sleep, so the end time does not move if the
        // device sleeps.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // The first message is sent without delay, so the first onTick comes almost at once with
        // close to the full time left.
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Bound to the main Looper in a field initializer, so every callback runs on the main thread
     * whichever thread created the timer.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimerUtil.this) {
                if (mCancelled) {
                    return;
                }
                // Measured against the end time rather than counted down, so a late message does
                // not make the countdown drift.
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                    return;
                }
                long lastTickStart = SystemClock.elapsedRealtime();
                onTick(millisLeft);
                // onTick may have called cancel; without this check a new message would be sent
                // after cancel had already removed the old ones.
                if (mCancelled) {
                    return;
                }
                long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                long delay;
                if (millisLeft < mCountdownInterval) {
                    // The last tick: wait out the remaining time, then finish.
                    delay = Math.max(0, millisLeft - lastTickDuration);
                } else {
                    // Example with an interval of 1000: an onTick of 50 ms gives 950; an onTick of
                    // 2300 ms gives -1300, then -300, then 700, so two ticks are skipped.
                    delay = mCountdownInterval - lastTickDuration;
                    // A tick that took longer than the interval skips to the next interval.
                    while (delay < 0) {
                        delay += mCountdownInterval;
                    }
                }
                // An example of the last step: 400 ms left and a 50 ms onTick give a delay of 350,
                // and the next message then finds no time left and calls onFinish.
                sendMessageDelayed(obtainMessage(MSG), delay);
            }
        }
    };
}
