/*
 * Read-only holder for an order's accountant. A price of 1500 stands for 15 yuan, since prices are
 * kept in fen.
 */
package com.prilenex.android.enterprise.business.entity.newOrder;

/**
 * The accountant of one order. avatar is a URL that already carries a query string; price is in
 * fen.
 */
public class OrderUserData {
    private String avatar;
    private String name;
    private int price;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }
}
