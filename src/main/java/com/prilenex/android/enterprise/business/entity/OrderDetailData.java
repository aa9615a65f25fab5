/*
 * Wraps one order detail response: the order itself, its per-order info entries and its service
 * items. Both status getters read the status from the nested order, so order must be set before
 * they are called, or they throw a NullPointerException.
 */
package com.prilenex.android.enterprise.business.entity;

import java.util.ArrayList;

public class OrderDetailData {
	private OrderForOrderDetail order;
	private ArrayList<OrderInfoForDetail> orderInfo;
	private ArrayList<ServiceItemForDetail> serviceItem;
	private String statusStr;
	private int newStatus;
	
	/**
	 * Reads the status from the nested order on each call.
	 */
	public int getNewStatus() {
		return getOrder().getStatus();
	}

	public OrderForOrderDetail getOrder() {
		return order;
	}

	public ArrayList<OrderInfoForDetail> getOrderInfo() {
		return orderInfo;
	}

	public ArrayList<ServiceItemForDetail> getServiceItem() {
		return serviceItem;
	}

	/**
	 * Every status other than 0, 1 and 2 falls to the completed label, e.g. 5 or -1 gives 订单已完成.
	 */
	public String getStatusStr() {
		if(getOrder().getStatus() == 0 ){
			statusStr = "未支付";
		}else if(1 == getOrder().getStatus() ){//关闭
			statusStr = "订单已关闭";
		}else if(2 == getOrder().getStatus() ){//进行中
			statusStr = "订单进行中";
		}else {//完成
			statusStr = "订单已完成";
		}
		return statusStr;
	}

	public void setOrder(OrderForOrderDetail order) {
		this.order = order;
	}

	public void setOrderInfo(ArrayList<OrderInfoForDetail> orderInfo) {
		this.orderInfo = orderInfo;
	}

	public void setServiceItem(ArrayList<ServiceItemForDetail> serviceItem) {
		this.serviceItem = serviceItem;
	}

}
