package com.prilenex.android.enterprise.business.entity;

/**
 * Holds per-order financial figures: business income, tax and tax rate as doubles, and company,
 * order and tax type as strings.
 */
public class FinancialData {

    private double businessIncome;
    private String companyId;
    private String orderId;
    /**
     * tax, taxRate and businessIncome are set independently. Nothing here computes tax from income
     * and rate, so keeping them consistent falls to whoever sets them.
     */
    private double tax;
    private double taxRate;
    private String taxType;

    public double getBusinessIncome() {
        return businessIncome;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getTax() {
        return tax;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public String getTaxType() {
        return taxType;
    }

    public void setBusinessIncome(double businessIncome) {
        this.businessIncome = businessIncome;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }
}
