/*
 * Shows an order page in a WebView and keeps in-app navigation on the API host. The intent URL is
 * loaded only when its host matches the host of UrlConfig's API base, and link clicks go to the
 * dialer, the WebView itself or an external browser. JavaScript is enabled and an
 * OrderActionBridge is exposed to the page as native. The pay and cancel callbacks close this
 * screen, and the pay callback also closes every tracked screen except the order list.
 */
package com.prilenex.android.enterprise.business.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.newOrder.OrderDetailAllData;
import com.prilenex.android.enterprise.business.order.detail.OrderDetailContract;
import com.prilenex.android.enterprise.business.order.webbridge.OrderActionBridge;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BaseActivity;

import im.yangqiang.android.base.ExitManager;

public class OrderWebViewActivity extends BaseActivity implements OrderDetailContract.OrderDetailView{

    WebView webView;
    private ProgressBar progressBar;
    /**
     * Titles received minus back steps taken, never below 0.
     */
    private int pageCount = 0;

    private void initWebView(String url){
        progressBar = (ProgressBar)findViewById(R.id.progress);
        webView = (WebView)findViewById(R.id.webView);
        // A URL on any other host, or a missing extra, leaves the WebView blank.
        if(isApiUrl(url)){
            webView.loadUrl(url);
        }
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links go to the dialer, API-host links load in place, other http or https
                // links open outside the app, and anything else is dropped. Returning true in
                // every case means the WebView never follows a link by itself.
                if(url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }else if(isApiUrl(url)){
                    view.loadUrl(url);
                }else if(isWebUrl(url)){
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (android.content.ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        WebChromeClient chromeClient = new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden only at 100, and shown again as soon as a new load reports less.
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each received title replaces the toolbar title set in onCreate.
                setupToolbar(title);
                pageCount++;
            }
        };
        webView.setWebChromeClient(chromeClient);
    }

    public static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        // Scheme comparison ignores case, so an upper-case HTTPS scheme also counts. A URL with no
        // scheme gives null and fails both checks.
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public static boolean isApiUrl(String url) {
        if (!isWebUrl(url)) {
            return false;
        }
        // Compares only hosts, ignoring case, against the host of the API base built from "/".
        // Port and path are not checked, and a null host on either side fails.
        String host = Uri.parse(url).getHost();
        String apiHost = Uri.parse(UrlConfig.buildApiUrl("/")).getHost();
        return host != null && apiHost != null && host.equalsIgnoreCase(apiHost);
    }

    protected void configureWebSettings(WebSettings webSettings) {
        if(webSettings != null){
            webSettings.setSupportZoom(true);// 设置可以支持缩放
            webSettings.setDisplayZoomControls(false);
            // JavaScript must be on for the page to reach the bridge added in onCreate.
            webSettings.setJavaScriptEnabled(true);// 设置支持javascript
            webSettings.setPluginState(WebSettings.PluginState.ON);// 使用插件
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheMaxSize(1024*1024*10); // 设置缓冲大小，我设的是10M
            String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
            webSettings.setAppCachePath(appCachePath);
            webSettings.setAllowFileAccess(true); // 设置可以访问文件
            webSettings.setAppCacheEnabled(true); // 设置支持缓存
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            // LOAD_NO_CACHE makes each load go to the network and skip the HTTP cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
            webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        }
    }

    @Override
    public void showOrderDetail(OrderDetailAllData orderDetailAllData) {

    }

    @Override
    public void onPaySuccess() {
        try {
            // Removes this screen from the tracked stack first, then closes everything except the
            // order list. Any failure is only logged; this screen then finishes itself.
            ExitManager.getInstance().getActivityStack().unregister(this);
            ExitManager.getInstance().getActivityStack().finishActivitiesExcept(MyOrderActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finishPage();
    }

    @Override
    public void onCancelSuccess() {
        // Unlike onPaySuccess, leaves other screens open and finishes only this one.
        finishPage();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and leaves the screen only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
            pageCount = pageCount > 0 ? pageCount - 1 : 0;
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.img_service:
                try {
                    // Dials the number stored in the tel_phone_number string; if no app can handle
                    // it, the error is only logged.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+getResources().getString(R.string.tel_phone_number))));
                } catch (android.content.ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_webview);
        setupToolbar("订单详情");
        initWebView(getIntent().getStringExtra("url"));
        configureWebSettings(webView.getSettings());
        LinearLayout rootView = (LinearLayout)findViewById(R.id.layout_full);
        // Registered under the name native, so page scripts reach it as window.native; it receives
        // this activity twice and the root layout.
        webView.addJavascriptInterface(new OrderActionBridge(this,rootView,this),"native");
    }
    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView's resources before the base class tears the screen down.
            webView.destroy();
        }
        super.onDestroy();
    }

}
