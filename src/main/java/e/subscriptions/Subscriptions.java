package e.subscriptions;

import rx.Subscription;

/**
 * Utility functions for use with Subscriptions.
 */
public final class Subscriptions {

    /**
     * One shared instance, since it has no state.
     */
    private final static EmptySubscription EMPTY = new EmptySubscription();

    /**
     * Represents a {@link Subscription} that can be checked for status.
     *
     * @return a {@link Subscription} that can be checked for status.
     */
    public static Subscription create() {
        // Each call returns a new instance that stays not unsubscribed until its unsubscribe is
        // called.
        return BooleanSubscription.create();
    }

    /**
     * Returns an empty Subscription that does nothing.
     *
     * @return An empty Subscription that does nothing.
     */
    public static Subscription empty() {
        return EMPTY;
    }

    static final class EmptySubscription implements Subscription {

        @Override
        public void unsubscribe() {
            // do nothing
        }

        @Override
        public boolean isUnsubscribed() {
            // Reports already unsubscribed, so CompositeSubscription.add drops it without storing
            // it.
            return true;
        }
    }

}
