/*
 * Holds a subtitle, a detail text and a detail URL as three independent strings with plain getters
 * and setters; nothing here checks or combines them.
 */
package com.prilenex.android.enterprise.business.entity;

public class processChildData {
	private String detail;
	private String detailURL;
	private String subTitle;

	public String getDetail() {
		return detail;
	}

	public String getDetailURL() {
		return detailURL;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setDetailURL(String detailURL) {
		this.detailURL = detailURL;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

}
