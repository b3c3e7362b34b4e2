// Stand-in for the OpenSense social manager: the plugin it talks to and the base of its request
// tasks. A task's result is set when the plugin answers, and its callback then runs on the handler.
package com.htc.lib2.opensense.social;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import java.util.concurrent.FutureTask;

public class SocialManager {
    final ISocialPlugin service;

    public SocialManager(ISocialPlugin service) {
        this.service = service;
    }

    public abstract class BaseFutureTask extends FutureTask<Object> {
        final ISocialPluginResponse response = new ISocialPluginResponse.Stub() {
            @Override
            public void onResult(Bundle result) {
                set(toResult(result));
            }
        };
        final SocialManagerCallback callback;
        private final Handler handler;

        public BaseFutureTask(Handler handler, SocialManagerCallback callback) {
            super(new NeverCalledCallable(SocialManager.this));
            this.handler = handler;
            this.callback = callback;
        }

        public abstract Object toResult(Bundle bundle);

        public abstract void sendRequest() throws RemoteException;

        @Override
        protected void done() {
            if (callback == null) {
                return;
            }
            if (handler != null) {
                handler.post(new TaskRunnable(this));
            } else {
                new TaskRunnable(this).run();
            }
        }
    }
}
