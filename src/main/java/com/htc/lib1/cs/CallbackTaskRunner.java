package com.htc.lib1.cs;

/**
 * Internal task runner to invoke the task callback when the task is done.
 */
class CallbackTaskRunner implements Runnable {
    final CallbackFutureTask task;

    CallbackTaskRunner(CallbackFutureTask task) {
        this.task = task;
    }

    public void run() {
        // Passes the task itself to its callback, on whichever thread calls run().
        task.callback.run(this.task);
    }
}
