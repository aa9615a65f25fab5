package com.prilenex.android.enterprise.business.entity;

/**
 * One service item of an order detail. No code reads its fields.
 */
public class ServiceItemForDetail {
}
