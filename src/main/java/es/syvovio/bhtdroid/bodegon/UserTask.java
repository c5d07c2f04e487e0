/*
 * Each task's lifecycle runs through two shared statics. execute calls onPreExecute and then
 * queues a Runnable on the pool. The Runnable and publishProgress wrap the task and its data in a
 * UserTaskResult and post it to sHandler, which routes it by its what code. The volatile cancelled
 * flag is checked before doInBackground, before progress is posted, and again before each
 * callback.
 */
package es.syvovio.bhtdroid.bodegon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Tarea de carga de una celda del catalogo. onPreExecute corre en el hilo que llama a execute,
 * doInBackground en un hilo del pool, y onProgressUpdate y onPostExecute en el hilo principal a
 * traves de sHandler. Una tarea cancelada no vuelve a entregar progreso ni resultado.
 */
public abstract class UserTask {
    public static final int MESSAGE_POST_RESULT = 1;
    public static final int MESSAGE_POST_PROGRESS = 2;

    /**
     * Shared by all tasks, so at most four doInBackground calls run at once and later ones wait in
     * the pool's queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4);

    public static final Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            UserTaskResult result = (UserTaskResult) msg.obj;
            // Checked again here because cancel can happen after a message is posted but before it
            // is handled.
            if (result.task.isCancelled()) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // The result message always carries a one-element array holding null, so
                    // onPostExecute receives null; the length check only guards an empty array.
                    result.task.onPostExecute(result.data.length > 0 ? result.data[0] : null);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
                default:
                    break;
            }
        }
    };

    private volatile boolean cancelled = false;
    private Future<?> future;

    public void onPreExecute() {
    }

    public abstract void doInBackground(Object[] params);

    public void onProgressUpdate(Object[] values) {
    }

    public void onPostExecute(Object result) {
    }

    public final UserTask execute(final Object... params) {
        onPreExecute();
        future = sExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    doInBackground(params);
                }
                // Posted even when cancellation skipped doInBackground; handleMessage then drops
                // it.
                sHandler.obtainMessage(MESSAGE_POST_RESULT, new UserTaskResult(UserTask.this, new Object[] {null}))
                        .sendToTarget();
            }
        });
        return this;
    }

    public final void publishProgress(Object... values) {
        if (!cancelled) {
            sHandler.obtainMessage(MESSAGE_POST_PROGRESS, new UserTaskResult(this, values)).sendToTarget();
        }
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final void cancel() {
        cancelled = true;
        Future<?> f = future;
        if (f != null) {
            // Passing false lets a running doInBackground finish; it only keeps a task that is
            // still queued from starting.
            f.cancel(false);
        }
    }

    /**
     * Cancela la tarea y suelta la referencia a su trabajo pendiente.
     */
    public final void release() {
        cancel();
        future = null;
    }

    public static final class UserTaskResult {
        public final UserTask task;
        public final Object[] data;

        public UserTaskResult(UserTask task, Object[] data) {
            this.task = task;
            this.data = data;
        }
    }
}
