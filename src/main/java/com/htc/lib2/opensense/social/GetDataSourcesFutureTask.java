/*
 * Requests data sources from the manager's service, sending the inherited response with a name and
 * an array of data source names; the reply Bundle becomes the task's result unchanged.
 */
package com.htc.lib2.opensense.social;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

class GetDataSourcesFutureTask extends SocialManager.BaseFutureTask
{
    final SocialManager manager;
    final String name;
    final String[] dataSourceNames;

    GetDataSourcesFutureTask(SocialManager socialManager, Handler handler, SocialManagerCallback callback,
            String name, String[] dataSourceNames) {
        // The qualified super call binds this manager as the enclosing instance of the inner
        // BaseFutureTask.
        socialManager.super(handler, callback);
        this.manager = socialManager;
        this.name = name;
        this.dataSourceNames = dataSourceNames;
    }

    @Override
    public Object toResult(Bundle bundle)
    {
        return processResult(bundle);
    }

    @Override
    public void sendRequest()
            throws RemoteException
    {
        manager.service.getDataSources(response, name, dataSourceNames);
    }

    public Bundle processResult(Bundle bundle)
    {
        return bundle;
    }
}
