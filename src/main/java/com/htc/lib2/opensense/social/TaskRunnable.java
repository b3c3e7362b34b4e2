/*
 * Wraps one call in a Runnable: run passes the stored task to that same task's callback.
 */
package com.htc.lib2.opensense.social;

class TaskRunnable implements Runnable {
    final SocialManager.BaseFutureTask task;
    
    TaskRunnable(SocialManager.BaseFutureTask task) {
        super();
        this.task = task;
    }

    public void run() {
        task.callback.run(task);
    }
}
