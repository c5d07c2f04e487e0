/*
 * Runs submitted tasks one at a time on a lazily started HandlerThread named "fonts", and lets
 * callers block on a Callable's result with a timeout. execute starts the thread if needed,
 * removes any pending shutdown and posts the task as message 1. After each task the callback
 * schedules message 0 for 10000 ms later. Message 0 quits the thread and clears thread and handler
 * only if no task message is queued. Every read or write of thread and handler in this class
 * happens under lock.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class FontRequestWorker {
    private static final int MSG_DESTRUCTION = 0;
    private static final int MSG_INVOKE_RUNNABLE = 1;
    public HandlerThread thread;
    public Handler handler;
    public Handler.Callback callback = new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            int i = message.what;
            if (i != 0) {
                if (i != 1) {
                    return true;
                }
                FontRequestWorker fontRequestWorker = FontRequestWorker.this;
                Runnable runnable = (Runnable) message.obj;
                Objects.requireNonNull(fontRequestWorker);
                runnable.run();
                synchronized (fontRequestWorker.lock) {
                    // Removing before re-sending keeps at most one shutdown message queued. It
                    // also restarts the 10000 ms idle countdown after every task.
                    fontRequestWorker.handler.removeMessages(0);
                    Handler handler = fontRequestWorker.handler;
                    handler.sendMessageDelayed(handler.obtainMessage(0), 10000);
                }
                return true;
            }
            FontRequestWorker fontRequestWorker2 = FontRequestWorker.this;
            synchronized (fontRequestWorker2.lock) {
                // A shutdown message already taken from the queue can race with execute. Checking
                // for queued task messages under the lock keeps the thread alive for a task posted
                // in between.
                if (!fontRequestWorker2.handler.hasMessages(1)) {
                    fontRequestWorker2.thread.quit();
                    fontRequestWorker2.thread = null;
                    // Clearing both fields makes the next execute start a fresh thread.
                    fontRequestWorker2.handler = null;
                }
            }
            return true;
        }
    };
    public final Object lock = new Object();

    public final void execute(Runnable runnable) {
        synchronized (this.lock) {
            if (this.thread == null) {
                // Priority 10 is Android's background thread priority.
                HandlerThread handlerThread = new HandlerThread("fonts", 10);
                this.thread = handlerThread;
                handlerThread.start();
                this.handler = new Handler(this.thread.getLooper(), this.callback);
            }
            this.handler.removeMessages(0);
            Handler handler = this.handler;
            handler.sendMessage(handler.obtainMessage(1, runnable));
        }
    }

    /**
     * Posts the callable wrapped in a CallableRunnable and waits up to i milliseconds. It returns
     * the result, which is null if call threw. It throws InterruptedException("timeout") once the
     * time runs out.
     */
    public final <T> T callAndWait(Callable<T> callable, int i) throws InterruptedException {
        ReentrantLock reentrantLock = new ReentrantLock();
        Condition newCondition = reentrantLock.newCondition();
        AtomicReference atomicReference = new AtomicReference();
        AtomicBoolean atomicBoolean = new AtomicBoolean(true);
        CallableRunnable callableRunnable = new CallableRunnable(atomicReference, callable, reentrantLock, atomicBoolean, newCondition);
        execute(callableRunnable);
        reentrantLock.lock();
        try {
            // The flag is checked under the lock before any wait. This catches a task that
            // finished before this thread took the lock, whose signal would otherwise already be
            // spent.
            if (!atomicBoolean.get()) {
                return (T) atomicReference.get();
            }
            long toNanos = TimeUnit.MILLISECONDS.toNanos((long) i);
            do {
                try {
                    toNanos = newCondition.awaitNanos(toNanos);
                } catch (InterruptedException e) {
                }
                if (!atomicBoolean.get()) {
                    return (T) atomicReference.get();
                }
            } while (toNanos > 0);
            throw new InterruptedException("timeout");
        } finally {
            reentrantLock.unlock();
        }
    }

    public interface ResultCallback<T> {
        void onResult(T t);
    }
}
