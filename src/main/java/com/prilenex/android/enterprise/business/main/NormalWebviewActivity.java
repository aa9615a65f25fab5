/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript on and a JsBridge
 * exposed to page scripts as "native". A custom client keeps API links inside the view, hands tel:
 * and other web links to outside apps, and records the last finished URL. After each finished
 * page, the layout switches between the content and a no-network view. Tapping that view reloads
 * the recorded URL. pageCount counts received titles and is lowered by back navigation and by
 * retries.
 */
package com.prilenex.android.enterprise.business.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.order.OrderWebViewActivity;
import com.prilenex.android.enterprise.js.JsBridge;
import com.prilenex.android.enterprise.widgets.BaseWebViewClient;
import com.prilenex.android.framework.core.ToolbarActivity;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

/**
 * 普通WebView
 */
public class NormalWebviewActivity extends ToolbarActivity{
    private FullRelativeLayout contentLayout;
    WebView webView;
    /**
     * Starts as the intent extra and is replaced by each finished page's URL, so a retry reloads
     * the latest page rather than the first.
     */
    private String url;
    private ProgressBar progressBar;
    /**
     * Raised once per received title, lowered on retry and on back, and never taken below 0 by
     * back.
     */
    private int pageCount = 0;

    private ImageView imgService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_webview);
        setupToolbar("会来");
        // Read before initWebView, because that method loads it and skips all client setup when it
        // is empty.
        url = getIntent().getStringExtra("url");
        initWebView();
        configureWebSettings(webView.getSettings());
        //页面脚本可调用的原生接口
        webView.addJavascriptInterface(new JsBridge(this),"native");
        initNoNetworkView();
    }

    //检测没有网络时候界面
    private void initNoNetworkView(){
        contentLayout = (FullRelativeLayout) findViewById(R.id.layout_all_content);
        View netView = LayoutInflater.from(this).inflate(R.layout.layout_view_no_connect_view, null);
        LinearLayout layout = (LinearLayout) netView.findViewById(R.id.no_connectLayout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry with no URL does nothing. When the network is up, pageCount is lowered
                // first so that the reload's title is not counted as a new page.
                if(!TextUtils.isEmpty(url)){
                    webView.loadUrl(url) ;
                    if(isNetworkAvailable(NormalWebviewActivity.this)){
                        pageCount--;
                    }
                }
            }
        });
        contentLayout.setNetWorkView(netView);
    }

    /**
     * Called only from onPageFinished, so the view state changes only after a load completes,
     * including a failed one.
     */
    private void refreshNetworkState(){
        if(isNetworkAvailable(this)){
            contentLayout.setState(FullRelativeLayout.STATE_CONTENT);
        }else{
            contentLayout.setState(FullRelativeLayout.STATE_NETWORK);
        }
    }

    private void initWebView() {
        imgService = (ImageView) findViewById(R.id.img_service);
        imgService.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webView);
        // With an empty URL nothing loads and no clients are attached, so the WebView keeps its
        // default behavior.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            webView.setWebViewClient(new BaseWebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    NormalWebviewActivity.this.url = url;
                    refreshNetworkState();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else if (OrderWebViewActivity.isApiUrl(url)) {
                        view.loadUrl(url);
                    } else if (OrderWebViewActivity.isWebUrl(url)) {
                        // outside pages open in the browser, away from the "native" bridge
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;
                }
            });

            WebChromeClient mWebChromeClient = new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    // The bar is hidden once loading reaches 100 and shown again for any lower
                    // value.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    setupToolbar(title);
                    pageCount++;
                }
            };
            webView.setWebChromeClient(mWebChromeClient);
        }
    }

    /**
     * Does nothing when given null. LOAD_NO_CACHE makes every load go to the network. The app
     * cache limit is 1024 * 1024 * 10 = 10,485,760 bytes, stored in the app's cache directory.
     */
    protected void configureWebSettings(WebSettings webSettings) {
        if (webSettings != null) {
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
            webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
        }
    }

    /**
     * 检测网络
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView history before leaving the activity; pageCount is held at
        // a floor of 0.
        if (webView.canGoBack()) {
            webView.goBack();
            if (pageCount <= 0) {
                pageCount = 0;
            } else {
                pageCount--;
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
