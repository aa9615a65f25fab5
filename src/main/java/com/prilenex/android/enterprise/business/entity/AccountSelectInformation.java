/*
 * Holds one selectable account's profile and turns some fields into display text. Plain getters
 * and setters carry the raw values. getContentOne and getContentTwo fill fixed templates from the
 * counts and label strings. getPriceSpanner builds a styled price text and needs a Context
 * supplied through setContext first.
 */
package com.prilenex.android.enterprise.business.entity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.money.MoneyFormat;

import im.yangqiang.android.util.SpanBuilder;

import java.util.ArrayList;

public class AccountSelectInformation {

    /**
     * No constructor sets this field; only setContext fills it, and getPriceSpanner resolves a
     * color through it, so that call depends on setContext having run.
     */
    private Context mContext;
    private String atttime;
    private int cstatus;
    private int customers;
    private String icon;
    private String id;
    private String level;
    /**
     * levelStr, targetStr and workyearsStr are label strings kept beside their raw values, and
     * only these Str forms feed getContentTwo.
     */
    private String levelStr;
    private String name;
    private int orders;
    private String phone;
    private String price;
    /**
     * setScope stores the list by reference and getScope returns it as is, so changes to the list
     * are seen by every holder.
     */
    private ArrayList<AccountScope> scope;
    private String target;
    private String targetStr;
    private String userid;
    private String workyears;
    private String workyearsStr;

    public String getAtttime() {
        return atttime;
    }

    public String getContentOne() {
        // Both counts are ints formatted with %s, so orders 12 and customers 5 put "12" and then
        // "5" into the template.
        return String.format("%s单 %s位客户", getOrders(), getCustomers());
    }

    public String getContentTwo() {
        // Labels go in the order level, work years, target, joined by " | ". A null label is
        // formatted as the text null rather than failing.
        return String.format("%s | %s年工龄 | %s", getLevelStr(), getWorkyearsStr(), getTargetStr());
    }

    public int getCstatus() {
        return cstatus;
    }

    public int getCustomers() {
        return customers;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getLevelStr() {
        return levelStr;
    }

    public String getName() {
        return name;
    }

    public int getOrders() {
        return orders;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrice() {
        return price;
    }

    public SpannableString getPriceSpanner() {
        // The price passes through MoneyFormat.toYuan twice, once inside the template and once as
        // the setSizeOf argument, so both come from the same price string. The T7 color is
        // resolved through mContext.
        return SpanBuilder.of(String.format("%s元/单", MoneyFormat.toYuan(getPrice())))
                .setSizeOf(ContextCompat.getColor(mContext, R.color.T7), 50, MoneyFormat.toYuan(getPrice()))
                .getSpannable();
    }

    public ArrayList<AccountScope> getScope() {
        return scope;
    }

    public String getTarget() {
        return target;
    }

    public String getTargetStr() {
        return targetStr;
    }

    public String getUserid() {
        return userid;
    }

    public String getWorkyears() {
        return workyears;
    }

    public String getWorkyearsStr() {
        return workyearsStr;
    }

    public void setAtttime(String atttime) {
        this.atttime = atttime;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setCstatus(int cstatus) {
        this.cstatus = cstatus;
    }

    public void setCustomers(int customers) {
        this.customers = customers;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevelStr(String levelStr) {
        this.levelStr = levelStr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setScope(ArrayList<AccountScope> scope) {
        this.scope = scope;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTargetStr(String targetStr) {
        this.targetStr = targetStr;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setWorkyears(String workyears) {
        this.workyears = workyears;
    }

    public void setWorkyearsStr(String workyearsStr) {
        this.workyearsStr = workyearsStr;
    }
}
