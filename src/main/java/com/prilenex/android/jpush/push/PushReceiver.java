/*
 * Receives JPush broadcasts and passes them to observers registered on one static PushObservable
 * shared by every receiver instance. A registration broadcast sends the registration id string,
 * and a custom-message broadcast sends a PushEntity built by parseBundle. Broadcasts for a
 * received or opened notification are only logged.
 */
package com.prilenex.android.jpush.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

import java.util.Observer;

public class PushReceiver extends BroadcastReceiver {
	private static PushObservable notifier = new PushObservable();

	private PushEntity parseBundle(Bundle bundle) {
		PushEntity pushEntity = new PushEntity();
		try {
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String message = bundle.getString(JPushInterface.EXTRA_ALERT);
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String customMessage = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			// A non-empty custom message is read whole as PushEntity JSON with Gson; otherwise the
			// entity is filled from the notification extras.
			if (!TextUtils.isEmpty(customMessage)) {
				Log.d("PushReceiver", "Push数据:" + customMessage);
				pushEntity = new Gson().fromJson(customMessage, PushEntity.class);
			} else {
				pushEntity.setId(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_ID));
				pushEntity.setTitle(title);
				pushEntity.setMessage(message);
				pushEntity.setData(json);
				// getInt returns 0 when the type extra is absent.
				pushEntity.setType(bundle.getInt(JPushInterface.EXTRA_NOTI_TYPE));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Observers ignore null, so a message that cannot be read is dropped.
			pushEntity = null;
		}
		return pushEntity;
	}

	public static void addObserver(Observer observer) {
		notifier.addObserver(observer);
	}

	/**
	 * An observer tied to a screen removes itself when the screen is destroyed.
	 */
	public static void deleteObserver(Observer observer) {
		notifier.deleteObserver(observer);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// notifyObservers sends nothing unless the changed flag is set, and it clears the flag on
		// each send, so the flag is set on every broadcast.
		notifier.setChanged();
		Bundle bundle = intent.getExtras();
		Log.d("PushReceiver", "onReceive - " + intent.getAction() + ", extras: " + bundle);
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// The id is read from JPushInterface rather than from the intent's extras.
			String regId = JPushInterface.getRegistrationID(context);
			Log.d("PushReceiver", "JPush用户注册成功:" + regId);
			notifier.notifyObservers(regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d("PushReceiver", "接受到推送下来的自定义消息");
			PushEntity pushEntity = parseBundle(bundle);
			// A null entity from a failed parse is still passed on.
			notifier.notifyObservers(pushEntity);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d("PushReceiver", "接受到推送下来的通知");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d("PushReceiver", "用户点击打开了通知");
		} else {
			Log.d("PushReceiver", "未处理 - " + intent.getAction());
		}
	}
}
