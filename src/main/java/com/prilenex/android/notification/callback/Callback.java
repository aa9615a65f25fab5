/*
 * Completion listener that CallbackAdapter wraps as an Action for CallbackDispatcher.
 */
package com.prilenex.android.notification.callback;

public interface Callback
{
    void onComplete();
}
