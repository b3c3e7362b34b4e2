/*
 * Resolves a privacy policy URL for the device's region: the callable blocks until the region list
 * is loaded, takes the suggested country code, and looks up the URL through ConfigurationResource.
 * Both task constructors wrap that same callable; the second also hands a result callback and its
 * Handler to CallbackFutureTask.
 */
package com.htc.lib1.cs.account;

import android.content.Context;
import android.os.Handler;

import com.htc.lib1.cs.CallbackFutureTask;

import java.util.concurrent.Callable;

/**
 * A {@code Future} used to request retrieving privacy policy URL by country code.
 */
public class GetPrivacyPolicyUrlTask extends CallbackFutureTask<String>{
    public GetPrivacyPolicyUrlTask(Context context){
        super(new GetPrivacyPolicyUrlCallable(context));
    }
    
    public GetPrivacyPolicyUrlTask(Context context, Callback<String> callback, Handler callbackHandler){
        super(new GetPrivacyPolicyUrlCallable(context), callback, callbackHandler);
    }
    
    public static class GetPrivacyPolicyUrlCallable implements Callable<String>{
        private Context context;
        
        public GetPrivacyPolicyUrlCallable(Context context){
            // A null context is rejected here, so the failure surfaces when the task is built
            // rather than later inside call().
            if (context == null)
                throw new IllegalArgumentException("'context' is null.");
            
            this.context = context;
        }
        
        @Override
        public String call() throws GetRegionsFailedException{
            RegionsHelper helper = RegionsHelper.get(context);
            // Must run before getSuggestedCountryCode, which reads from the same helper; this
            // blocks the thread running call().
            helper.blockingGetRegions();
            String countryCode = helper.getSuggestedCountryCode();
            ConfigurationResource res = new ConfigurationResource(context);
            return res.getPrivacyPolicyUrl(countryCode);
        }
        
    }
}
