/*
 * Holds one entry of an order list, filled from JSON by Gson or through its setters, and adds
 * getters that turn raw fields into Chinese display text. The company name, service content and
 * month getters wrap the raw value in a fixed label on every call, so they always show the latest
 * setter value. getStatusStr maps the numeric status to a label and caches it in a field.
 */
package com.prilenex.android.enterprise.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 订单列表条目信息
 * @ClassName: OldOrderData 
 */
public class OldOrderData{
	/**
	 * Gson reads the JSON key name into this field, so renaming the field does not change the wire
	 * format.
	 */
	@SerializedName("name")
	private String accname;	//申请者
	private String avatar;	//申请者头像
	private String comNameStr;
	private String comname;	//公司名称
	private String content;
	private String contentStr;
	private String countprice;
	private String createtime;
	private String datetime;	//第几月订单
	private String datetimeStr;	//第几月订单
	private String id;	//订单号
	private int month;
	private String orderType;
	private int status;	//订单状态  0未支付 1关闭 2进行中 3完成
	private String statusStr;
	private String title;
	
	public String getAccname() {
		return accname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getComNameStr() {
		// The label is built on each call; a null company name is formatted as the text null, e.g.
		// 公司名称：null.
		return String.format("公司名称：%s", getComname());
	}

	public String getComname() {
		return comname;
	}

	public String getContent() {
		return content;
	}

	public String getContentStr() {
		return String.format("服务内容：%s", getContent());
	}

	public String getCountprice() {
		return countprice;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getDatetimeStr() {
		return String.format("%s月订单", getDatetime());
	}

	public String getId() {
		return id;
	}

	public int getMonth() {
		return month;
	}

	public String getOrderType() {
		return orderType;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Only statuses 0 to 3 set the label. Any other value leaves statusStr as it was, so this
	 * returns null until a known status has been seen, or the last known label after the status
	 * changes to an unknown value.
	 */
	public String getStatusStr() {
		if(getStatus() == 0 ){
			statusStr = "未支付";
		}else if(1 == getStatus() ){//关闭
			statusStr = "关闭";
		}else if(2 == getStatus() ){//进行中
			statusStr = "进行中";
		}else if(3 == getStatus() ){//完成
			statusStr = "完成";
		}
		return statusStr;
	}

	public String getTitle() {
		return title;
	}

	public void setAccname(String accname) {
		this.accname = accname;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setComname(String comname) {
		this.comname = comname;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCountprice(String countprice) {
		this.countprice = countprice;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	
}
