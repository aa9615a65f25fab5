/*
 * Singleton that sends Volley POST requests and exposes each as an RxJava Observable of the
 * response text. enqueue builds the request inside OnSubscribe, so a request is queued only on
 * subscription, and again for each further one. Each queued request is recorded under its tag in
 * requestsByTag, and a finished-listener on the lazily built queue takes it out, so the map holds
 * only requests still in flight.
 */
package im.yangqiang.android.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import rx.Observable;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestManager {

    private static final String TAG = RequestManager.class.getSimpleName();
    /**
     * Created once by getInstance; later calls reuse it.
     */
    private static RequestManager instance = null;

    private final String signKey = "YOUR_SIGN_KEY:" + getClass().hashCode();

    private RequestQueue requestQueue;
    /**
     * Tag to requests not yet finished; a key is added with its first request and dropped when its
     * list empties.
     */
    private Map<String, List<Request>> requestsByTag;
    /**
     * The context from the first getInstance call; only its application context is used.
     */
    private Context context;

    private RequestManager() {
    }

    private RequestManager(Context context) {
        this();
        this.context = context;
        this.requestsByTag = new HashMap<>();
    }

    /**
     * Cold Observable: nothing is sent until subscription, and each subscription builds and queues
     * a new request.
     */
    private Observable<String> enqueue(final String tag, final int method, final String url, final Map<String, String> params) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> emitter) {
                LoggingStringRequest request = new LoggingStringRequest(method, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Both callbacks first check emitter.isUnsubscribed(); when it is true, the
                                // result is dropped.
                                if (!emitter.isUnsubscribed()) {
                                    // One value then completion ends the stream; a failure instead
                                    // ends it with no value.
                                    emitter.onNext(response);
                                    emitter.onCompleted();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (!emitter.isUnsubscribed()) {
                                    emitter.onError(error);
                                }
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Volley reads these when building the body; a null or empty map gives no
                        // body.
                        return params;
                    }
                };
                // Requests that share a tag are collected in one list; the map holds them until
                // they finish.
                request.setTag(tag);
                // Example: two requests tagged "home" give [r1] after the first and [r1, r2] after
                // the second.
                if (requestsByTag.containsKey(tag)) {
                    List<Request> requests = requestsByTag.get(tag);
                    requests.add(request);
                } else {
                    List<Request> requests = new ArrayList<Request>();
                    requests.add(request);
                    requestsByTag.put(tag, requests);
                }
                getRequestQueue().add(request);
            }
        });
    }

    /**
     * synchronized so racing first calls build one instance; a context passed after that is
     * ignored.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    /**
     * Built on first use from the application context rather than the stored one. A finished
     * request leaves the map.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                @Override
                public void onRequestFinished(Request<Object> request) {
                    // Example: with [r1, r2], r1 finishing leaves [r2] and keeps the key; r2
                    // finishing empties the list and drops the key. If remove finds nothing, the
                    // key stays.
                    List<Request> requests = requestsByTag.get(request.getTag());
                    if (requests != null && requests.remove(request) && requests.isEmpty()) {
                        requestsByTag.remove(request.getTag());
                    }
                }
            });
        }
        return requestQueue;
    }

    /**
     * Each subscription to the result sends the request once and receives one string or one error.
     */
    public Observable<String> request(String tag, String url, Map<String, String> params) {
        // POST, so the params are sent in the body
        return enqueue(tag, Request.Method.POST, url, params);
    }

}
