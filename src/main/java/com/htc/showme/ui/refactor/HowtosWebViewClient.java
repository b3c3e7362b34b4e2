/*
 * Intercepts link clicks and finished page loads in the article WebView. Both
 * shouldOverrideUrlLoading versions go through handleUri. Links without a host are logged as
 * article navigation and loaded through ArticleManager; links with a host are opened by another
 * activity. onPageFinished sets the title and starts an ArticleDataButtonVisible request. That
 * result reaches articlePostExecute and is passed on to the constructor's callback.
 */
package com.htc.showme.ui.refactor;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.htc.lib1.cc.widget.ActionBarDropDown;
import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.stats.StatisticUtils;
import com.htc.showme.ui.ArticleActivity;
import com.htc.showme.utils.Utils;

public class HowtosWebViewClient extends WebViewClient implements IArticleCallbck, IArticleDataTaskCB {

    public static final String TAG = HowtosWebViewClient.class.getSimpleName();

    private WebView webView = null;
    private String pendingGuid = null;
    private ActionBarDropDown actionBar;
    /**
     * The previous navigation's page and uptime; handleUri reports them as parent and time spent,
     * then overwrites them.
     */
    private String lastUrl = null;
    private long lastTime = 0;
    private int pageType = 0;

    private IArticleCallbck callback;
    private ArticleManager articleManager;
    private Context context;

    public HowtosWebViewClient(Context context, IArticleCallbck callback, ActionBarDropDown actionBar, WebView view) {
        this.callback = callback;
        this.context = context;
        this.actionBar = actionBar;
        this.webView = view;
        Log.d(TAG, "shouldOverrideUrlLoading context = " + context);
    }

    /**
     * Called on API 24 and above; older platforms call the String overload, and both give the same
     * result.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {


        Uri uri = request.getUrl();

        Log.d(TAG, "shouldOverrideUrlLoading view = " + view);
        Log.d(TAG, "shouldOverrideUrlLoading uri = " + uri);
        return handleUri(view, uri, uri.toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Uri uri = Uri.parse(url);
        Log.d(TAG, "shouldOverrideUrlLoading WebView = " + view);
        return handleUri(view, uri, url);
    }

    private boolean handleUri(WebView view, Uri uri, String url) {
        Log.d(TAG, "handleUri ");
        String scheme = uri != null ? uri.getScheme() : null;

        // Other schemes, for example "mailto", return false so the WebView handles them itself.
        boolean doNotProcess = scheme == null || "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme);
        if (!doNotProcess) {
            return false;
        }

        Log.d(TAG, "cur uri = " + uri);
        Log.d(TAG, "cur uri.getHost() = " + uri.getHost());
        // A "file" link has an empty host, so in-app articles take this path, while http and https
        // links with a host go to another activity.
        if (uri != null && TextUtils.isEmpty(uri.getHost())) {
            String previousUrl = webView.getUrl();
            Log.d(TAG, "cur url = " + previousUrl);
            Log.d(TAG, "cur mWebView = " + webView);
            String parent = null;
            // A pending GUID is used once as the parent and then cleared. Otherwise the parent is
            // the GUID of lastUrl, and if that is null the raw lastUrl is reported.
            if (pendingGuid != null && !pendingGuid.isEmpty()) {
                parent = pendingGuid;
                pendingGuid = null;
            } else {
                parent = Utils.getGUID(lastUrl);
            }
            // Time spent is uptime since the previous navigation; on the first one lastTime is 0,
            // so it equals the full uptime.
            StatisticUtils.logEvent(view.getContext(), "article",
                    Utils.getGUID(previousUrl), parent != null ? parent : lastUrl,
                    SystemClock.uptimeMillis() - lastTime, Utils.getGUID(url));
            lastUrl = previousUrl;
            lastTime = SystemClock.uptimeMillis();

            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            Log.d(TAG, "cur bundle = " + bundle);
            // Registering a callback replaces the singleton's callback for every user; in the else
            // branch, results land in this client's empty viewPostExecute.
            if (context instanceof ArticleActivity) {
                articleManager = ArticleManager.getInstance((ArticleActivity) context);
                Log.d(TAG, "[HowtosWebViewClient][handleUri] cur bundle = " + bundle);
            } else {
                articleManager = ArticleManager.getInstance(this);
            }
            Log.d(TAG, "cur mManager = " + articleManager);
            articleManager.loadUrl(context, bundle);
        } else {
            // NEW_TASK lets the start work when the context is not an Activity. If no activity can
            // open the link, the error is logged and true is still returned, so the WebView does
            // not load it.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.d(TAG, "cur intent = " + intent);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return true;// true = application handled; false = system or framework handled
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // Scrolls each newly finished page to its top.
        view.pageUp(true);

        pageType = url.contains(Constants.FAQ_PATH) ? 1 : 0;
        setPrimaryTitle(pageType == 0 ? R.string.title_howto_article : R.string.section_faq);

        ArticleDataButtonVisible visible = new ArticleDataButtonVisible(context, this);

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Log.d(TAG, "onPageFinished url = " + url);

        visible.setmBundle(bundle);

        visible.asyncRequest();
        super.onPageFinished(view, url);
    }

    private void setPrimaryTitle(int resId) {
        actionBar.setPrimaryText(resId);
    }


    /**
     * Empty, so results routed here by ArticleManager are dropped.
     */
    @Override
    public void viewPostExecute(Bundle result) {

    }

    @Override
    public void articlePostExecute(Bundle result) {

        if (callback != null) {
            callback.viewPostExecute(result);
        }
    }
}
