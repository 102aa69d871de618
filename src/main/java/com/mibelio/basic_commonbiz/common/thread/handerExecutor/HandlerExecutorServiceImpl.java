/*
 * Schedules Runnables on one Handler's thread and hands back ScheduledFuture objects that track
 * them. Each task is wrapped in a HandlerFuture, which posts itself at an uptime; when the Handler
 * runs it, it runs the task and then either reposts itself at the next planned time or marks
 * itself done. cancel removes the pending post and releases anyone blocked in get. get only
 * reports completion or cancellation and never returns a value other than null.
 */
package com.mibelio.basic_commonbiz.common.thread.handerExecutor;

import android.os.Handler;
import android.os.SystemClock;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 以 Handler 实现的定时任务执行器：任务都在 Handler 的线程上执行，用法同 ScheduledExecutorService。
 */
public class HandlerExecutorServiceImpl {

    /**
     * Every task runs on this Handler's Looper thread, so tasks never overlap one another, and a
     * slow task delays the ones that come after it.
     */
    private final Handler mHandler;

    public HandlerExecutorServiceImpl(Handler handler) {
        mHandler = handler;
    }

    /**
     * This runs as soon as the Looper reaches it and returns no future, so it cannot be cancelled
     * from here.
     */
    public void execute(Runnable command) {
        mHandler.post(command);
    }

    /**
     * Runs command once after delay.
     */
    public ScheduledFuture schedule(Runnable command, long delay, TimeUnit unit) {
        // A period of 0 makes HandlerFuture treat this as a one-shot task. A negative delay is
        // clamped to 0 in post.
        HandlerFuture future = new HandlerFuture(command, 0);
        future.post(unit.toMillis(delay));
        return future;
    }

    /**
     * Runs command after initialDelay, then every period until the returned future is cancelled.
     */
    public ScheduledFuture scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        // The check is needed because period 0 would silently turn this into a one-shot task, and
        // a negative period would never repeat.
        if (period <= 0) {
            throw new IllegalArgumentException("period must be positive");
        }
        // Example: initialDelay 100 ms and period 50 ms give runs at about now+100, now+150,
        // now+200 and so on, measured in uptime.
        HandlerFuture future = new HandlerFuture(command, unit.toMillis(period));
        future.post(unit.toMillis(initialDelay));
        return future;
    }

    private class HandlerFuture implements ScheduledFuture<Object>, Runnable {
        private final Runnable task;
        /** 0 for a one-shot task. */
        private final long period;
        /**
         * The uptime at which the next run is planned; post sets it, and each periodic run
         * advances it by period.
         */
        private volatile long nextRunTime;
        private volatile boolean cancelled = false;
        private volatile boolean done = false;
        /**
         * Counted down once, either by the one-shot run or by cancel, so get can wait on it; a
         * periodic task only counts it down when it is cancelled.
         */
        private final CountDownLatch finished = new CountDownLatch(1);

        HandlerFuture(Runnable task, long period) {
            this.task = task;
            this.period = period;
        }

        void post(long delay) {
            // Uses SystemClock.uptimeMillis because Handler.postAtTime measures time on that same
            // clock.
            nextRunTime = SystemClock.uptimeMillis() + Math.max(0, delay);
            mHandler.postAtTime(this, nextRunTime);
        }

        @Override
        public void run() {
            // Guards against a run that was already dequeued when cancel removed the callbacks.
            if (cancelled) {
                return;
            }
            task.run();
            // A cancel made inside task.run is seen by the check below, so the task is not posted
            // again.
            if (period > 0) {
                if (!cancelled) {
                    // Fixed rate: the next run is counted from the planned start of this one.
                    nextRunTime += period;
                    // If a run took longer than period, nextRunTime is already in the past and the
                    // Handler runs the task again at once, catching up on the missed slots.
                    mHandler.postAtTime(this, nextRunTime);
                }
            } else {
                // done is set before the latch opens, so a get that returns sees isDone as true.
                done = true;
                finished.countDown();
            }
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // A second cancel, or a cancel after a one-shot task has run, returns false and
            // changes nothing; mayInterruptIfRunning is ignored.
            if (done || cancelled) {
                return false;
            }
            cancelled = true;
            // Removes only the pending post; a run that is already in progress finishes.
            mHandler.removeCallbacks(this);
            finished.countDown();
            return true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public boolean isDone() {
            return done || cancelled;
        }

        @Override
        public Object get() throws InterruptedException {
            // For a periodic task this blocks until it is cancelled, and then it throws
            // CancellationException. Calling it on the Handler's own thread would block the runs
            // it waits for.
            finished.await();
            if (cancelled) {
                throw new CancellationException();
            }
            return null;
        }

        @Override
        public Object get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
            if (!finished.await(timeout, unit)) {
                throw new TimeoutException();
            }
            if (cancelled) {
                throw new CancellationException();
            }
            return null;
        }

        @Override
        public long getDelay(TimeUnit unit) {
            // Negative once the planned time has passed, and it keeps the last planned time after
            // the task is done.
            return unit.convert(nextRunTime - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(Delayed other) {
            // Compares the remaining delays; the sign of the difference is returned instead of the
            // difference itself, so a large long value cannot overflow an int.
            long diff = getDelay(TimeUnit.MILLISECONDS) - other.getDelay(TimeUnit.MILLISECONDS);
            return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
        }
    }
}
