package e.subscriptions;

import rx.Subscription;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Represents a subscription whose underlying subscription can be swapped for another subscription.
 * <p>
 * Unsubscribing this Subscription also unsubscribes the underlying subscription and the future subscriptions set.
 */
public final class SerialSubscription implements Subscription {

    /**
     * Starts with a placeholder from Subscriptions.create(), so the held subscription is never
     * null.
     */
    final AtomicReference<State> state = new AtomicReference<SerialSubscription.State>(new State(false, Subscriptions.create()));

    /**
     * Replaces the held subscription and unsubscribes the previous one.
     */
    public void set(Subscription nextSubscription) {
        if (nextSubscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }

        // Compare-and-set loop: reread the state and retry whenever another thread changed it in
        // between.
        do {
            State oldState = state.get();

            // After unsubscribe, any later subscription is unsubscribed at once instead of stored.
            if (oldState.unsubscribed) {
                // we are unsubscribed so unsubscribe the next subscription and return
                nextSubscription.unsubscribe();
                return;
            } else {
                // we are not unsubscribed so set the next subscription

                if (state.compareAndSet(oldState, oldState.withSubscription(nextSubscription))) {
                    // this was successful // we are done
                    oldState.subscription.unsubscribe();
                    return;

                } else {
                    // else we lost the race so try again
                    continue;
                }
            }
        } while (true);
    }

    @Override
    public void unsubscribe() {

        do {
            State oldState = state.get();

            if (oldState.unsubscribed) {
                // we are unsubscribed so return
                return;
            } else {
                // we are not unsubscribed

                if (state.compareAndSet(oldState, oldState.markUnsubscribed())) {
                    // this was successful // we are done
                    oldState.subscription.unsubscribe();
                    return;

                } else {
                    // else we lost the race so try again
                    continue;
                }
            }
        } while (true);

    }

    @Override
    public boolean isUnsubscribed() {
        return state.get().unsubscribed;
    }

    /**
     * Immutable, so the flag and the subscription always change together in a single CAS.
     */
    private static final class State {

        final boolean unsubscribed;
        final Subscription subscription;

        State(boolean u, Subscription s) {
            this.unsubscribed = u;
            this.subscription = s;
        }

        State markUnsubscribed() {
            return new State(true, subscription);
        }

        State withSubscription(Subscription next) {
            return new State(unsubscribed, next);

        }
    }

}
