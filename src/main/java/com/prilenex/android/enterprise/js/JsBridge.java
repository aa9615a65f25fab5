/*
 * Holds a reference to the activity it was created for; nothing else is stored or exposed.
 */
package com.prilenex.android.enterprise.js;

import android.app.Activity;

/**
 * The object NormalWebviewActivity gives its pages under the name "native". The app's code calls
 * no method of it, so none is known here.
 */
public class JsBridge {
    private Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }
}
