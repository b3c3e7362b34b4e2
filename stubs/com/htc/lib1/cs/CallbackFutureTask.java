// Stand-in for the HTC account SDK's callback future: a FutureTask that, once done, hands itself to
// its callback through CallbackTaskRunner, on the given handler or else on the finishing thread.
package com.htc.lib1.cs;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class CallbackFutureTask<T> extends FutureTask<T> {

    public interface Callback<T> {
        void run(CallbackFutureTask<T> task);
    }

    final Callback<T> callback;
    private final Handler handler;

    public CallbackFutureTask(Callable<T> callable) {
        this(callable, null, null);
    }

    public CallbackFutureTask(Callable<T> callable, Callback<T> callback, Handler handler) {
        super(callable);
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    protected void done() {
        if (callback == null) {
            return;
        }
        CallbackTaskRunner runner = new CallbackTaskRunner(this);
        if (handler != null) {
            handler.post(runner);
        } else {
            runner.run();
        }
    }
}
