/*
 * Holds only the empty marker interface Event; nothing else is declared.
 */
package im.yangqiang.android.http.callback;

/**
 * The input a Task is executed with.
 */
public class Events {
    public interface Event {
    }
}
