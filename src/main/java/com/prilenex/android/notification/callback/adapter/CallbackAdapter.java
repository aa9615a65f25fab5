/*
 * Wraps a Callback as an Action so CallbackDispatcher can run it; run forwards to onComplete and
 * throws if the callback was null.
 */
package com.prilenex.android.notification.callback.adapter;

import com.prilenex.android.notification.callback.Action;
import com.prilenex.android.notification.callback.Callback;

public class CallbackAdapter implements Action
{
    Callback callback;

    public CallbackAdapter(Callback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        callback.onComplete();
    }
}
