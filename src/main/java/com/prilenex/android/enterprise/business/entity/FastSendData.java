package com.prilenex.android.enterprise.business.entity;

/**
 * Holds a record with amount, distance, goods, order number, status and an error message, then two
 * parallel groups of address, city, county, name and phone fields, prefixed s and t.
 */
public class FastSendData {

    /**
     * amount is a boxed Double, so it can be null, and unboxing a null into a double throws
     * NullPointerException.
     */
    private Double amount;
    /**
     * distance is kept as text, not a number, so no arithmetic is done on it here.
     */
    private String distance;
    private String errMsg;
    private String goods;
    private String orderNum;
    /**
     * status is a primitive int, so an unset value reads as 0.
     */
    private int status;

    private String sAddress;
    private String sCityStr;
    private String sCountyStr;
    private String sName;
    private String sPhone;

    /**
     * The t group mirrors the s group field for field. The two are independent, and nothing copies
     * values between them.
     */
    private String tAddress;
    private String tCityStr;
    private String tCountyStr;
    private String tName;
    private String tPhone;

    public Double getAmount() {
        return amount;
    }

    public String getDistance() {
        return distance;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getGoods() {
        return goods;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Accessor names keep the lowercase prefix letter right after get or set, as in getsAddress
     * and settPhone, so callers must use that exact spelling.
     */
    public String getsAddress() {
        return sAddress;
    }

    public String getsCityStr() {
        return sCityStr;
    }

    public String getsCountyStr() {
        return sCountyStr;
    }

    public String getsName() {
        return sName;
    }

    public String getsPhone() {
        return sPhone;
    }

    public String gettAddress() {
        return tAddress;
    }

    public String gettCityStr() {
        return tCityStr;
    }

    public String gettCountyStr() {
        return tCountyStr;
    }

    public String gettName() {
        return tName;
    }

    public String gettPhone() {
        return tPhone;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setsAddress(String sAddress) {
        this.sAddress = sAddress;
    }

    public void setsCityStr(String sCityStr) {
        this.sCityStr = sCityStr;
    }

    public void setsCountyStr(String sCountyStr) {
        this.sCountyStr = sCountyStr;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public void setsPhone(String sPhone) {
        this.sPhone = sPhone;
    }

    public void settAddress(String tAddress) {
        this.tAddress = tAddress;
    }

    public void settCityStr(String tCityStr) {
        this.tCityStr = tCityStr;
    }

    public void settCountyStr(String tCountyStr) {
        this.tCountyStr = tCountyStr;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

    public void settPhone(String tPhone) {
        this.tPhone = tPhone;
    }
}
