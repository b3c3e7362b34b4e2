/*
 * Calls the plugin's getDataSources with the stored names and the caller's response wrapped in a
 * SocialPluginResponse, then sends any non-null returned Bundle back through the raw response.
 */
package com.htc.lib2.opensense.social;

import android.os.Bundle;
import android.os.RemoteException;

class GetDataSourcesRunnable implements Runnable
{
    final AbstractSocialPlugin.PluginStub stub;
    final ISocialPluginResponse response;
    final String[] dataSourceNames;

    GetDataSourcesRunnable(AbstractSocialPlugin.PluginStub stub, ISocialPluginResponse response, String[] dataSourceNames) {
        super();
        this.stub = stub;
        this.response = response;
        this.dataSourceNames = dataSourceNames;
    }

    public void run()
    {
        Bundle result = stub.plugin.getDataSources(new SocialPluginResponse(response), dataSourceNames);
        // A null return sends nothing from here.
        if (result != null)
            try
            {
                response.onResult(result);
            }
            catch (RemoteException e)
            {
                // If the first onResult throws RemoteException, an empty Bundle is sent once more;
                // a failure on that try is only printed.
                result = new Bundle();
                try
                {
                    response.onResult(result);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
    }

}
