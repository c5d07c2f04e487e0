/*
 * Turns a worker result into a success or failure callback on the load callback, passing a null
 * handler.
 */
package unnamed;

import android.os.Handler;

public final class ResultCallbackHandler implements WorkerThread.ResultCallback {

    public final ResourceLoader.LoadCallback callback;
    public final Handler handler;

    public ResultCallbackHandler(ResourceLoader.LoadCallback callback) {
        this.callback = callback;
        this.handler = null;
    }

    @Override
    public final void onResult(Object result) {
        RequestWorker.Result res = (RequestWorker.Result) result;
        int status;
        // A null result counts as failure with status 1, and status 0 counts as success with the
        // result's value. Any other status goes to the fail callback unchanged; for example,
        // status 3 calls callbackFailAsync(3, null).
        if (res == null) {
            status = 1;
        } else {
            status = res.status;
            if (status == 0) {
                callback.callbackSuccessAsync(res.value, this.handler);
                return;
            }
        }

        callback.callbackFailAsync(status, this.handler);
    }
}
