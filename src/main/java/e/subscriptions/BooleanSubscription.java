/*
 * Marks a subscription done with one atomic swap: the reference holds null while live and the
 * shared EMPTY_ACTION once unsubscribed. create never sets an action, so unsubscribing such an
 * instance only makes isUnsubscribed return true.
 */
package e.subscriptions;

import rx.Subscription;
import rx.functions.Action0;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscription that can be unsubscribed only once, safely across threads.
 */
public final class BooleanSubscription implements Subscription {

    /**
     * A shared marker compared by identity; unsubscribe never calls it.
     */
    static final Action0 EMPTY_ACTION = new Action0() {
        @Override
        public void call() {
        	// do nothing
        }
    };

    final AtomicReference<Action0> action = new AtomicReference<Action0>();

    public static BooleanSubscription create() {
        return new BooleanSubscription();
    }

    @Override
    public final void unsubscribe() {
        // Cheap read first, so the atomic write is skipped once this is already unsubscribed.
        if (action.get() != EMPTY_ACTION) {
            // getAndSet lets only one caller see the old action, so it runs at most once even when
            // several threads race.
            Action0 a = action.getAndSet(EMPTY_ACTION);
            // A null here means no action was ever set, as with create.
            if (a != null && a != EMPTY_ACTION) {
                a.call();
            }
        }
    }

    @Override
    public boolean isUnsubscribed() {
        // A new instance holds null, so it reports not unsubscribed until unsubscribe is called.
        return action.get() == EMPTY_ACTION;
    }

}
