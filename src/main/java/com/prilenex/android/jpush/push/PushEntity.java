/*
 * A mutable holder for one push: an id, a title, the message text, a data string and an int type,
 * all set through setters. BasePushNotification reads the title and message to build the
 * notification's text and ticker.
 */
package com.prilenex.android.jpush.push;

/**
 * One push message: built from the notification extras, or parsed from a custom message's JSON.
 */
public class PushEntity {
	private String id;
	private String title;
	private String message;
	private String data;
	private int type;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
