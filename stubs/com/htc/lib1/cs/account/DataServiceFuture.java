// Stand-in for the HTC account SDK's data future: a FutureTask whose getResult() gives the value or
// throws the failure of the work, and which hands itself to its callback (on the handler if given).
package com.htc.lib1.cs.account;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class DataServiceFuture<T> extends FutureTask<T> {

    public interface DataServiceCallback<T> {
        void run(DataServiceFuture<T> future);
    }

    private final DataServiceCallback<T> callback;
    private final Handler handler;

    public DataServiceFuture(Callable<T> callable, DataServiceCallback<T> callback, Handler handler) {
        super(callable);
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * Waits for the work and returns its value; a service error or unchecked failure of the work is
     * thrown as it was raised.
     */
    public T getResult() throws InterruptedException, HtcAccountRestServiceException {
        try {
            return get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof HtcAccountRestServiceException) {
                throw (HtcAccountRestServiceException) cause;
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    @Override
    protected void done() {
        if (callback == null) {
            return;
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                callback.run(DataServiceFuture.this);
            }
        };
        if (handler != null) {
            handler.post(notify);
        } else {
            notify.run();
        }
    }
}
