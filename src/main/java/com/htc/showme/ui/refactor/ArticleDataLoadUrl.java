package com.htc.showme.ui.refactor;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.htc.showme.provider.ContentHelper;
import com.htc.showme.provider.Provider;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

import java.math.BigInteger;

public class ArticleDataLoadUrl extends ArticleDataBase {

    private static final String TAG = ArticleDataLoadUrl.class.getSimpleName();

    /**
     * Set by requestData; they stay null when no row matches, the hash fails or an exception is
     * thrown, and are returned that way.
     */
    String checkSum;
    String checkSumCalculated;

    private IArticleDataTaskCB callback;
    private Context context;

    public ArticleDataLoadUrl(Context context, IArticleDataTaskCB callback) {
        this.callback = callback;
        this.context = context;
    }


    @Override
    public Bundle requestData(Bundle bundle) {
        // A missing bundle or a missing "uri" gives a null result, which dataPostExecute drops, so
        // the callback is not called.
        if (bundle == null) {
            return null;
        }
        String uri = bundle.getString("uri");
        if (uri == null) {
            return null;
        }
        String filePath = uri.replace("file://", "");
        Log.d(TAG, "filePath = " + filePath);

        if (filePath.contains("#")) {
            filePath = filePath.substring(0, filePath.indexOf("#"));
        }

        Cursor item = null;
        try {
            item = context.getContentResolver().query(Provider.Howto.CONTENT_URI,
                    new String[]{"checksum"},
                    "uri=?",
                    new String[]{filePath},
                    null);

            Log.d(TAG, "cursor = " + item);

            if (item != null && item.moveToFirst()) {
                checkSum = Utils.getString(item, "checksum");
                byte[] result = ContentHelper.calculateSHA(filePath);
                if (result != null) {
                    // The hash bytes are read as a signed two's-complement number, so leading zero
                    // bytes vanish and a first byte of 0x80 or above gives a "-" sign; bytes
                    // {0x0A, 0xFF} give "aff".
                    checkSumCalculated = new BigInteger(result).toString(16);
                }
            }
        } catch (Exception e) {
            SMLog.e(TAG, "[loadUrl] Exception1: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (item != null) {
                try {
                    item.close();
                } catch (Exception e) {
                    SMLog.e(TAG, "[loadUrl] Exception2: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }// end try catch finally

        SMLog.w(TAG, "checkSum: " + checkSum + ", checkSumCalculated: " + checkSumCalculated);

        Bundle newBundle = new Bundle();
        newBundle.putInt("action", ArticleType.LOAD.ordinal());
        newBundle.putString("checkSum", checkSum);
        newBundle.putString("uri", filePath);
        newBundle.putString("checkSumCalculated", checkSumCalculated);
        return newBundle;
    }


    @Override
    public void dataPostExecute(Bundle bundle) {
        Log.d(TAG, "ArticleDataLoadUrl bundle = " + bundle);
        if(callback != null && bundle != null) {
            callback.articlePostExecute(bundle);
        }
    }
}
