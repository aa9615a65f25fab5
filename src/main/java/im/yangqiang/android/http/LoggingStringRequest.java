/*
 * Volley string request that logs its outgoing body, its response and any error through
 * HttpLogger, keyed by the URL, then hands each to the normal StringRequest delivery so listeners
 * still run.
 */
package im.yangqiang.android.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import im.yangqiang.android.log.LogManager;

/**
 * String request, which log the response data
 */
public class LoggingStringRequest extends StringRequest {

    public LoggingStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public void deliverError(VolleyError error) {
        // formatException adds the stack trace and any cause before the error reaches the error
        // listener.
        HttpLogger.logError(getUrl(), LogManager.formatException(error));
        super.deliverError(error);
    }

    @Override
    protected void deliverResponse(String response) {
        HttpLogger.logResponse(getUrl(), response);
        super.deliverResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body = super.getBody();
        // Volley gives a null body when there are no params, so nothing is logged then.
        if (body != null) {
            HttpLogger.logRequest(getUrl(), new String(body));
        }
        return body;
    }

}
