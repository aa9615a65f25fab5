package com.prilenex.android.enterprise.widgets;

import android.webkit.WebViewClient;

/**
 * The app's WebViewClient; screens override the page callbacks they need.
 */
public class BaseWebViewClient extends WebViewClient {
}
