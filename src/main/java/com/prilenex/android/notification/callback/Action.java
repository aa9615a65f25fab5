/*
 * A unit of work with no arguments or result, run by CallbackDispatcher.
 */
package com.prilenex.android.notification.callback;

public interface Action
{
    void run();
}
