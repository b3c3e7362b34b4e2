// Stand-in for the OpenSense social plugin base: the requests a plugin answers, and the binder stub
// that runs each incoming request on its own thread.
package com.htc.lib2.opensense.social;

import android.accounts.Account;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

public abstract class AbstractSocialPlugin {

    public abstract Bundle getBI(SocialPluginResponse response, Account[] accounts, Bundle extras);

    public abstract Bundle getDataSources(SocialPluginResponse response, String[] dataSourceNames);

    public abstract Bundle getSubscribeIntent(SocialPluginResponse response, Account[] accounts, Bundle extras);

    public abstract Bundle getSyncTypes(SocialPluginResponse response, Account[] accounts, Bundle extras);

    public abstract Bundle publishActivityStream(SocialPluginResponse response, Account[] accounts, Bundle extras);

    public abstract Bundle syncActivityStreams(SocialPluginResponse response, Account[] accounts, Bundle extras);

    public abstract Bundle syncContacts(SocialPluginResponse response, Account[] accounts, Bundle extras);

    public abstract Bundle syncSyncTypes(SocialPluginResponse response, Account[] accounts, Bundle extras);

    public static class PluginStub extends Binder implements ISocialPlugin {
        final AbstractSocialPlugin plugin;

        public PluginStub(AbstractSocialPlugin plugin) {
            this.plugin = plugin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void getBI(ISocialPluginResponse response, Account[] accounts, Bundle extras) {
            new Thread(new GetBIRunnable(this, response, accounts, extras)).start();
        }

        @Override
        public void getDataSources(ISocialPluginResponse response, String name, String[] dataSourceNames) {
            new Thread(new GetDataSourcesRunnable(this, response, dataSourceNames)).start();
        }

        @Override
        public void getSubscribeIntent(ISocialPluginResponse response, Account[] accounts, Bundle extras) {
            new Thread(new GetSubscribeIntentRunnable(this, response, accounts, extras)).start();
        }

        @Override
        public void getSyncTypes(ISocialPluginResponse response, Account[] accounts, Bundle extras) {
            new Thread(new GetSyncTypesRunnable(this, response, accounts, extras)).start();
        }

        @Override
        public void publishActivityStream(ISocialPluginResponse response, Account[] accounts, Bundle extras) {
            new Thread(new PublishActivityStreamRunnable(this, response, accounts, extras)).start();
        }

        @Override
        public void syncActivityStreams(ISocialPluginResponse response, Account[] accounts, Bundle extras) {
            new Thread(new SyncActivityStreamsRunnable(this, response, accounts, extras)).start();
        }

        @Override
        public void syncContacts(ISocialPluginResponse response, Account[] accounts, Bundle extras) {
            new Thread(new SyncContactsRunnable(this, response, accounts, extras)).start();
        }

        @Override
        public void syncSyncTypes(ISocialPluginResponse response, Account[] accounts, Bundle extras) {
            new Thread(new SyncSyncTypesRunnable(this, response, accounts, extras)).start();
        }
    }
}
