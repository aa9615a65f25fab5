/*
 * Read-only holder for one extra service: its id, the name shown and an int price, where 100 means
 * one yuan.
 */
package com.prilenex.android.enterprise.business.entity;

/**
 * One extra service offered with a bookkeeping order. price is in fen.
 */
public class ServiceCostInformation {
    private String id;
    private String name;
    private int price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }
}
