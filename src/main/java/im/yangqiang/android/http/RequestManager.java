package im.yangqiang.android.http;

import android.content.Context;

import com.a.b.a.j;
import com.a.b.k;
import com.a.b.l;
import com.a.b.m;
import com.a.b.r;

import e.e_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestManager {

    private static final String TAG = RequestManager.class.getSimpleName();
    private static RequestManager instance = null;

    /**
     * The suffix is the class's hash code, so the value can differ between runs.
     */
    private final String signKey = "YOUR_SIGN_KEY:" + getClass().hashCode();

    private l requestQueue;
    private Map<String, List<k>> requestsByTag;
    private Context context;

    private RequestManager() {
    }

    /**
     * Only the first Context given to getInstance is kept; later calls return the same instance
     * and ignore their argument.
     */
    private RequestManager(Context context) {
        this();
        this.context = context;
        this.requestsByTag = new HashMap<>();
    }

    private e.a_2<String> enqueue(final String tag, final int method, final String url, final Map<String, String> params) {
        return e.a_2.a(new e.a_2.a_3<String>() {
            @Override
            public void a(final e_2<? super String> emitter) {
                LoggingStringRequest request = new LoggingStringRequest(method, url,
                        new m.b_2<String>() {
                            @Override
                            public void a(String response) {
                                // Both callbacks first check emitter.c(); when it is true, the
                                // result is dropped.
                                if (!emitter.c()) {
                                    emitter.a(response);
                                    emitter.a();
                                }
                            }
                        },
                        new m.a_2() {
                            @Override
                            public void a(r error) {
                                if (!emitter.c()) {
                                    emitter.a(error);
                                }
                            }
                        }) {
                    // Returns the map passed to request() itself, not a copy.
                    @Override
                    protected Map<String, String> l() throws com.a.b.a_2 {
                        return params;
                    }
                };
                // Requests that share a tag are collected in one list; the map holds them for the
                // life of this manager.
                if (requestsByTag.containsKey(tag)) {
                    List<com.a.b.k> requests = requestsByTag.get(tag);
                    requests.add(request);
                } else {
                    List<com.a.b.k> requests = new ArrayList<k>();
                    requests.add(request);
                    requestsByTag.put(tag, requests);
                }
                getRequestQueue().a(request);
            }
        });
    }

    /**
     * Synchronized, so two threads calling first at the same time still get one instance.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    /**
     * Built on first use from the application context rather than the stored one.
     */
    public l getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = j.a(context.getApplicationContext());
        }
        return requestQueue;
    }

    public e.a_2<String> request(String tag, String url, Map<String, String> params) {
        // request method 1 (POST), so the params are sent in the body
        return enqueue(tag, 1, url, params);
    }

}
