/*
 * Pairs one OrderData with one OrderUserData so both can be read or replaced together; either may
 * be null until set.
 */
package com.prilenex.android.enterprise.business.entity.newOrder;

public class OrderDetailAllData {
    private OrderData order;
    private OrderUserData user;

    public OrderData getOrder() {
        return order;
    }

    public OrderUserData getUser() {
        return user;
    }

    public void setOrder(OrderData order) {
        this.order = order;
    }

    public void setUser(OrderUserData user) {
        this.user = user;
    }
}
