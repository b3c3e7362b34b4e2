/*
 * Fails at once if ever run: call always throws IllegalStateException and returns no value.
 */
package com.htc.lib2.opensense.social;

import java.util.concurrent.Callable;

class NeverCalledCallable implements Callable<Object> {
    final SocialManager manager;

    NeverCalledCallable(SocialManager manager) {
        super();
        this.manager = manager;
    }

    public Object call() {
        throw new IllegalStateException("this should never be called");
    }

}
