package com.htc.lib1.cs.account;

import android.content.Context;
import android.os.Handler;

import com.htc.lib1.cs.CallbackFutureTask;

import java.util.concurrent.Callable;

/**
 * A {@link CallbackFutureTask} which gets the URL of the pending legal documents.
 */
public class GetPendingLegalDocsUrlTask extends CallbackFutureTask<String> {

    /**
     * Constructs a new <code>GetPendingLegalDocsUrlTask</code>.
     * 
     * @throws  IllegalArgumentException if 'context' is null.
     */
    public GetPendingLegalDocsUrlTask(Context context) {
        // The IllegalArgumentException for a null context comes from the callable's constructor.
        super(new GetPendingLegalDocsUrlCallable(context));
    }

    /**
     * Constructs a new <code>GetPendingLegalDocsUrlTask</code> with the given callback and
     * handler.
     * 
     * @throws IllegalArgumentException if 'context' is null.
     */
    public GetPendingLegalDocsUrlTask(Context context, CallbackFutureTask.Callback<String> callback, Handler h) {
        super(new GetPendingLegalDocsUrlCallable(context), callback, h);
    }

    /**
     * Callable implementation that gets the URL of the pending legal documents.
     */
    public static class GetPendingLegalDocsUrlCallable implements Callable<String> {
        private Context context;

        /**
         * Constructs a new <code>GetPendingLegalDocsUrlCallable</code>.
         * 
         * @throws  IllegalArgumentException if 'context' is null.
         */
        public GetPendingLegalDocsUrlCallable(Context context) {
            // Checked here so both task constructors reject a null context before super runs.
            if (context == null) throw new IllegalArgumentException("'context' is null.");
            this.context = context;
        }

        /**
         * Blocks until regions are loaded, because the suggested country code is read only after
         * that. A failed region lookup leaves call() as GetRegionsFailedException.
         */
        public String call() throws GetRegionsFailedException {
            RegionsHelper regionsHelper = RegionsHelper.get(context);
            regionsHelper.blockingGetRegions();
            String countryCode = regionsHelper.getSuggestedCountryCode();
            return new ConfigurationResource(context).getPendingLegalDocsUrl(countryCode, null);
        }
    }
}
