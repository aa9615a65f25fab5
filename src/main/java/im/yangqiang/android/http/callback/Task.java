package im.yangqiang.android.http.callback;

/**
 * Each implementation is one unit of work that can be run with an event or cancelled.
 */
public interface Task {

	/**
	 * Cancel this task
	 */
	public void cancel();

	/**
	 * Execute task body function (functional task)
	 * @param event input event
	 */
	public void execute(Events.Event event);

}
