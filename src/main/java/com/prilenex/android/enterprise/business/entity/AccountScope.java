package com.prilenex.android.enterprise.business.entity;

/**
 * One service scope of an accountant, a system parameter entry; paramValue is its label.
 */
public class AccountScope extends CompanyNormalData {
}
