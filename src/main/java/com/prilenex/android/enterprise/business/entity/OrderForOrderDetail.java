/*
 * Holds only the order status; an unset status reads as 0, which means unpaid.
 */
package com.prilenex.android.enterprise.business.entity;

/**
 * The order part of OrderDetailData: 0 unpaid, 1 closed, 2 in progress, anything else completed.
 */
public class OrderForOrderDetail {
	private int status;

	public int getStatus() {
		return status;
	}
}
