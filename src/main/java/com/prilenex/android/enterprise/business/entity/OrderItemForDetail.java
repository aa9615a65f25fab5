/*
 * Carries the fields of a single order item in an order detail: applicant, company, provider,
 * service content, booking month, feedback, confirmation times, identifiers and price. Every value
 * is a plain field with a getter and setter and no checks or conversion, so dates and times stay
 * in whatever string form they arrive in.
 */
package com.prilenex.android.enterprise.business.entity;

public class OrderItemForDetail {
	private String accountant;

	private String accname;// 申请人
	/**
	 * Kept as a string like the other times, so nothing here parses, checks or compares it.
	 */
	private String affirmDeclarationInfoTime;// 财务确认申报数据时间
	private String affirmReportTime;// 确认报表时间
	private String comname;// 申请公司
	private String company;// 申请公司的服务提供商
	private String content;// 服务内容
	private String datetime;// 记账月份
	private String feedback;// 反馈
	/**
	 * This id and orderid are separate fields; nothing here links them, so callers must pick the
	 * one they need.
	 */
	private String id;// id
	private String invoice;// 申请时订单内容
	private String orderid;// 订单id
	/**
	 * Price is the only numeric field; when it is never set it reads as 0, which looks the same as
	 * a free service.
	 */
	private int price;// 服务费用

	public String getAccname() {
		return accname;
	}

	public String getAccountant() {
		return accountant;
	}

	public String getAffirmDeclarationInfoTime() {
		return affirmDeclarationInfoTime;
	}

	public String getAffirmReportTime() {
		return affirmReportTime;
	}

	public String getComname() {
		return comname;
	}

	public String getCompany() {
		return company;
	}

	public String getContent() {
		return content;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getFeedback() {
		return feedback;
	}

	public String getId() {
		return id;
	}

	public String getInvoice() {
		return invoice;
	}

	public String getOrderid() {
		return orderid;
	}

	public int getPrice() {
		return price;
	}

	public void setAccname(String accname) {
		this.accname = accname;
	}

	public void setAccountant(String accountant) {
		this.accountant = accountant;
	}

	public void setAffirmDeclarationInfoTime(String affirmDeclarationInfoTime) {
		this.affirmDeclarationInfoTime = affirmDeclarationInfoTime;
	}

	public void setAffirmReportTime(String affirmReportTime) {
		this.affirmReportTime = affirmReportTime;
	}

	public void setComname(String comname) {
		this.comname = comname;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setPrice(int price) {
		this.price = price;
	}

}
