// Stand-in for the usage statistics uploader: records each usage event in the log instead of
// sending it.
package com.htc.lib1.upm;

import android.content.Context;

public class HtcUPManager {

    private static final String TAG = "HtcUPManager";
    private static HtcUPManager instance;

    private HtcUPManager() {
    }

    public static synchronized HtcUPManager getInstance(Context context) {
        if (instance == null) {
            instance = new HtcUPManager();
        }
        return instance;
    }

    public void write(String appId, String category, String action, String[] keys, String[] values) {
        StringBuilder sb = new StringBuilder();
        sb.append(appId).append('/').append(category);
        if (action != null) {
            sb.append('/').append(action);
        }
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                sb.append(' ').append(keys[i]).append('=')
                        .append(values != null && i < values.length ? values[i] : null);
            }
        }
        android.util.Log.i(TAG, sb.toString());
    }
}
