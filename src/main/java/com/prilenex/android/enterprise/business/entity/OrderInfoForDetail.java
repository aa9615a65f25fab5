/*
 * Pairs one order item with the service items attached to it; an order detail holds a list of
 * these. Both parts are stored and returned as given, so callers share the same list.
 */
package com.prilenex.android.enterprise.business.entity;

import java.util.ArrayList;

public class OrderInfoForDetail {
	private OrderItemForDetail orderItem;
	private ArrayList<ServiceItemForDetail> serviceItem;

	public OrderItemForDetail getOrderItem() {
		return orderItem;
	}

	public ArrayList<ServiceItemForDetail> getServiceItem() {
		return serviceItem;
	}

	public void setOrderItem(OrderItemForDetail orderItem) {
		this.orderItem = orderItem;
	}

	public void setServiceItem(ArrayList<ServiceItemForDetail> serviceItem) {
		this.serviceItem = serviceItem;
	}
}
