/*
 * Groups the account selection details and the company details into one object; the two halves are
 * set and read independently, and either is null until its setter runs.
 */
package com.prilenex.android.enterprise.business.entity;

public class PrepareInformation {
	private AccountSelectInformation accInfo;
	private CompanyInformation comInfo;

	public AccountSelectInformation getAccInfo() {
		return accInfo;
	}

	public CompanyInformation getComInfo() {
		return comInfo;
	}

	public void setAccInfo(AccountSelectInformation accInfo) {
		this.accInfo = accInfo;
	}

	public void setComInfo(CompanyInformation comInfo) {
		this.comInfo = comInfo;
	}
}
