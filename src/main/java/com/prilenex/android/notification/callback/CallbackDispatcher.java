/*
 * Runs an Action at once on the calling thread; a null action throws.
 */
package com.prilenex.android.notification.callback;

public class CallbackDispatcher
{
    public static void dispatch(Action action)
    {
        action.run();
    }
}
