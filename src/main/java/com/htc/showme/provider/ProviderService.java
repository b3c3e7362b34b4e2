package com.htc.showme.provider;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service for Provider
 */
public class ProviderService extends Service {
	
	final IProviderService.Stub binder = new QueryServiceStub(ProviderService.this);
	
	@Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

}
