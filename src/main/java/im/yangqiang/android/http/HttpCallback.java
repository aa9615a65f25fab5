/*
 * Callback contract for a success value, a failure object, and progress counts.
 */
package im.yangqiang.android.http;

public interface HttpCallback<T> {
    void onSuccess(T t);
    void onFailure(Object error);
    void onProgress(long hasdone, long total);
}
