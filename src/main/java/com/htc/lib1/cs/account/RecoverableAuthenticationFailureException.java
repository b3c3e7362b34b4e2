package com.htc.lib1.cs.account;

import android.content.Intent;

/**
 * Indicates that the operation failed due to error during authentication that can be recovered from.
 * User interaction is required to recover and it can be attained by the {@link Intent} given.
 *
 */
public class RecoverableAuthenticationFailureException extends Exception {
    
    /**
     * Stored as given, so it can be null if the constructor got null; callers start it to let the
     * user recover.
     */
    private Intent intent;
    
    /**
     * Constructor
     * 
     * @param intent {@link Intent} to help user recover from the authentication failure.
     */
    public RecoverableAuthenticationFailureException(Intent intent) {
        // Every instance has this same message, so callers should recover through getIntent()
        // rather than the text.
        super("User interaction required to recover.");
        this.intent = intent;
    }

    /**
     * Constructor
     * 
     * @param intent {@link Intent} to help user recover from the authentication failure.
     * @param throwable the cause of the failure.
     */
    public RecoverableAuthenticationFailureException(Intent intent, Throwable throwable) {
        super("User interaction required to recover.", throwable);
        this.intent = intent;
    }

    /**
     * Intent for recovering from authentication failure.
     * 
     * @return an {@link Intent} to help user recover from the authentication failure.
     */
    public Intent getIntent() {
        return intent;
    }
}
