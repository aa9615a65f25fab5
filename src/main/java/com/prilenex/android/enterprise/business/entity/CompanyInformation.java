package com.prilenex.android.enterprise.business.entity;

/**
 * Carries one company's record as plain fields with getters and setters and no logic. Every value
 * is whatever was last set, and unset fields stay null or 0.
 */
public class CompanyInformation {

    private String address;
    private String admin;
    /**
     * prov, city and county are ints, so an unset region reads as 0 rather than null and can't be
     * told apart from a real 0 here.
     */
    private int city;
    /**
     * cname and name are separate fields, and no getter derives one from the other.
     */
    private String cname;
    private int county;
    private String id;
    private String name;
    private int prov;
    /**
     * status is stored as given, with no range check.
     */
    private int status;
    private String taxcode;
    /**
     * taxcode, taxtype and trade each have a Str twin. Each pair is stored separately, and nothing
     * here keeps the two in step.
     */
    private String taxcodeStr;
    private String taxtype;
    private String taxtypeStr;
    private String trade;
    private String tradeStr;

    public String getAddress() {
        return address;
    }

    public String getAdmin() {
        return admin;
    }

    public int getCity() {
        return city;
    }

    public String getCname() {
        return cname;
    }

    public int getCounty() {
        return county;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getProv() {
        return prov;
    }

    public int getStatus() {
        return status;
    }

    public String getTaxcode() {
        return taxcode;
    }

    public String getTaxcodeStr() {
        return taxcodeStr;
    }

    public String getTaxtype() {
        return taxtype;
    }

    public String getTaxtypeStr() {
        return taxtypeStr;
    }

    public String getTrade() {
        return trade;
    }

    public String getTradeStr() {
        return tradeStr;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setCounty(int county) {
        this.county = county;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProv(int prov) {
        this.prov = prov;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaxcode(String taxcode) {
        this.taxcode = taxcode;
    }

    public void setTaxcodeStr(String taxcodeStr) {
        this.taxcodeStr = taxcodeStr;
    }

    public void setTaxtype(String taxtype) {
        this.taxtype = taxtype;
    }

    public void setTaxtypeStr(String taxtypeStr) {
        this.taxtypeStr = taxtypeStr;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public void setTradeStr(String tradeStr) {
        this.tradeStr = tradeStr;
    }
}
