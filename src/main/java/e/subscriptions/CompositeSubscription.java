package e.subscriptions;

import rx.Subscription;
import rx.exceptions.Exceptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subscription that can represent a group of Subscriptions that are
 * unsubscribed together.
 */
public final class CompositeSubscription implements Subscription {

    private Set<Subscription> subscriptions;
    private volatile boolean unsubscribed;

    /**
     * Every member is unsubscribed even if some throw. The errors are collected and rethrown
     * together after the loop. Null means nothing was ever added.
     */
    private static void unsubscribeFromAll(Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
        	return;
        }
        List<Throwable> es = null;
        for (Subscription sub : subscriptions) {
            try {
                sub.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<Throwable>();
                }
                es.add(e);
            }
        }

        Exceptions.throwIfAny(es);
    }

	public CompositeSubscription() {
	}

	/**
	 * Adds a new {@link Subscription} to this {@code CompositeSubscription} if
	 * the {@code CompositeSubscription} is not yet unsubscribed. If the
	 * {@code CompositeSubscription} <em>is</em> unsubscribed, {@code add} will
	 * indicate this by explicitly unsubscribing the new {@code Subscription} as
	 * well.
	 * 
	 * @param subscription
	 *            the {@link Subscription} to add
	 */
	public void add(Subscription subscription) {
		// Subscriptions that are already unsubscribed are never stored.
		if (subscription.isUnsubscribed()) {
			return;
		}
		// Double-checked: the volatile read skips the lock in the common case. The check is
		// repeated inside the lock because unsubscribe may have won the race.
		if (!unsubscribed) {
			synchronized (this) {
				if (!unsubscribed) {
					if (subscriptions == null) {
						// The set is created lazily. Since it is a HashSet, adding the same
						// subscription twice stores it once.
						subscriptions = new HashSet<Subscription>(4);
					}
					subscriptions.add(subscription);
					return;
				}
			}
		}
		// called after leaving the synchronized block
		subscription.unsubscribe();
	}

    @Override
    public void unsubscribe() {
        if (!unsubscribed) {
        	Set<Subscription> toUnsubscribe;
            // The flag is set and the set detached under the lock, so add() can never store into a
            // group that is already unsubscribed.
            synchronized (this) {
                if (unsubscribed) {
                    return;
                }
                unsubscribed = true;
                toUnsubscribe = subscriptions;
                subscriptions = null;
            }
            // we will only get here once
            unsubscribeFromAll(toUnsubscribe);
        }
    }

    
	public void remove(Subscription subscription) {
		if (unsubscribed) {
			return;
		}
		boolean unsubscribe = false;
		synchronized (this) {
			if (unsubscribed || subscriptions == null) {
				return;
			}
            // Only a subscription that was actually a member is unsubscribed. Removing an unknown
            // one leaves it untouched.
            unsubscribe = subscriptions.remove(subscription);
        }
		if (unsubscribe) {
        	subscription.unsubscribe();
		}
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }
}
