/*
 * Turns requests into Observables of raw reply bodies and ends each in a ResultCallback. request
 * subscribes once; a Chain subscribes step by step and parses each intermediate body into a
 * Response for the next converter. Only the final body goes through deliver, which splits it into
 * code, msg and data of the callback's type. Network errors reach onFailure with the HTTP status
 * or 0, and parse errors always with 0.
 */
package com.prilenex.android.framework.core;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prilenex.android.framework.core.http.RequestParams;
import com.prilenex.android.framework.core.http.Response;
import com.prilenex.android.framework.core.http.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import im.yangqiang.android.http.RequestManager;
import rx.Observable;
import rx.Subscriber;

/**
 * Sends the view's requests and hands the server's envelope to the callbacks, which Volley
 * delivers on the main thread.
 */
public class BasePresenter<V extends BaseView> {

	/**
	 * One step of a request chain: gets the envelope of the previous step (null for the first)
	 * and returns the raw JSON of the next, or null to stop the chain quietly.
	 */
	public interface ResponseConverter<T> {
		Observable<T> convertResponse(BasePresenter presenter, Response response);
	}

	/**
	 * Steps run one after another; the last envelope reaches the callback.
	 */
	public class Chain {
		private final List<ResponseConverter> converters = new ArrayList<>();

		public Chain then(ResponseConverter converter) {
			converters.add(converter);
			return this;
		}

		/**
		 * Needs at least one step: with an empty list, converters.get(0) throws
		 * IndexOutOfBoundsException.
		 */
		public <T> void execute(ResultCallback<T> callback) {
			runStep(0, null, callback);
		}

		@SuppressWarnings("unchecked")
		private <T> void runStep(final int index, Response previous, final ResultCallback<T> callback) {
			// The raw converter type makes this an unchecked cast; a step that emits something
			// other than a String fails with ClassCastException when onNext receives it.
			Observable<String> observable = converters.get(index).convertResponse(BasePresenter.this, previous);
			// In this case neither onSuccess nor onFailure ever runs.
			if (observable == null) {
				return;
			}
			observable.unsafeSubscribe(new BodySubscriber<T>(callback) {
				@Override
				public void onNext(String body) {
					if (index == converters.size() - 1) {
						deliver(body, callback);
						return;
					}
					Response response;
					try {
						// Response is used raw, so Gson fills data with generic maps, lists and
						// numbers rather than typed objects.
						response = gson.fromJson(body, Response.class);
					} catch (RuntimeException e) {
						callback.onFailure(0, e);
						return;
					}
					// The next step subscribes from inside this onNext, so a step that emits twice
					// starts the rest of the chain twice.
					runStep(index + 1, response, callback);
				}
			});
		}
	}

	private abstract class BodySubscriber<T> extends Subscriber<String> {
		private final ResultCallback<T> callback;

		BodySubscriber(ResultCallback<T> callback) {
			this.callback = callback;
		}

		@Override
		public void onCompleted() {
		}

		@Override
		public void onError(Throwable e) {
			callback.onFailure(statusCode(e), e);
		}
	}

	private final Gson gson = new Gson();
	private Context context;
	private V view;

	public BasePresenter(Context context, V view) {
		this.context = context;
		this.view = view;
	}

	public V getView() {
		return view;
	}

	public Context getContext() {
		return context;
	}

	public Gson getGson() {
		return gson;
	}

	/**
	 * Called by views that let the presenter load its first data.
	 */
	public void onStart() {
	}

	public Chain getInstance() {
		return new Chain();
	}

	/**
	 * The raw reply body of one request; params are sent as a signed form POST.
	 */
	public Observable<String> createObservable(int method, RequestParams params) {
		return RequestManager.getInstance(context).request(params.getTag(), params.getUrl(), params.getHeaders());
	}

	public <T> void request(int method, RequestParams params, final ResultCallback<T> callback) {
		createObservable(method, params).unsafeSubscribe(new BodySubscriber<T>(callback) {
			@Override
			public void onNext(String body) {
				deliver(body, callback);
			}
		});
	}

	/**
	 * Parses the envelope and converts its data to the callback's type.
	 */
	private <T> void deliver(String body, ResultCallback<T> callback) {
		int code;
		String msg;
		T data;
		try {
			JsonObject envelope = gson.fromJson(body, JsonObject.class);
			// A missing key, a non-numeric code, or a body that parses to null throws here and
			// becomes a failure with status 0.
			code = envelope.get("code").getAsInt();
			JsonElement message = envelope.get("msg");
			msg = message == null || message.isJsonNull() ? null : message.getAsString();
			// Gson returns null for a missing data element, so data is simply null.
			data = gson.fromJson(envelope.get("data"), callback.getType());
		} catch (RuntimeException e) {
			callback.onFailure(0, e);
			return;
		}
		// Any parsed envelope counts as success whatever its code: {"code":3,"msg":"x"} gives
		// onSuccess(3, "x", null), so callers must check the code.
		callback.onSuccess(code, msg, data);
	}

	private static int statusCode(Throwable e) {
		// Only a Volley error that carries a server response yields its status, such as 404;
		// timeouts, lost connections and other throwables give 0.
		if (e instanceof VolleyError && ((VolleyError) e).networkResponse != null) {
			return ((VolleyError) e).networkResponse.statusCode;
		}
		return 0;
	}
}
