package im.yangqiang.android.http;

import com.a.b.a.i;
import com.a.b.m;
import com.a.b.r;

import im.yangqiang.android.log.LogManager;

/**
 * String request, which log the response data
 */
public class LoggingStringRequest extends i {

    public LoggingStringRequest(int method, String url, m.b_2<String> listener, m.a_2 errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Casts to String, so only a String may reach this method.
     */
    @Override
    protected void a(Object string) {
        c((String) string);
    }

    @Override
    public void b(r error) {
        HttpLogger.logError(c(), LogManager.formatException(error));
        super.b(error);
    }

    @Override
    protected void c(String response) {
        HttpLogger.logResponse(c(), response);
        super.c(response);
    }

    @Override
    public byte[] o() throws com.a.b.a_2 {
        byte[] body = super.o();
        if (body != null) {
            HttpLogger.logRequest(c(), new String(body));
        }
        return body;
    }

}
