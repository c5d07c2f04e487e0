/*
 * Runs a Callable once and then wakes a thread waiting on a shared Condition. The caller owns the
 * result holder, lock, pending flag and condition. run stores the result, then clears the flag and
 * signals while holding the lock, so a waiter that tests the flag under that same lock cannot miss
 * the wakeup.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class CallableRunnable implements Runnable {
    public final AtomicReference reference;
    public final Callable callable;
    public final ReentrantLock lock;
    public final AtomicBoolean pending;
    public final Condition condition;

    public CallableRunnable(AtomicReference atomicReference, Callable callable2, ReentrantLock reentrantLock, AtomicBoolean atomicBoolean, Condition condition2) {
        this.reference = atomicReference;
        this.callable = callable2;
        this.lock = reentrantLock;
        this.pending = atomicBoolean;
        this.condition = condition2;
    }

    @Override
    public final void run() {
        try {
            // If call throws, the exception is dropped and the reference keeps its earlier value.
            // The flag is still cleared below, so the waiter returns at once instead of waiting
            // out its timeout.
            this.reference.set(this.callable.call());
        } catch (Exception e) {
        }
        this.lock.lock();
        try {
            this.pending.set(false);
            this.condition.signal();
        } finally {
            this.lock.unlock();
        }
    }
}
