package zlib.thread;

/**<pre>
 * アクションリクエスト・Java用
 * </pre>
 */
public interface ActionRequest{
	/**
	 * obs is passed exactly as given to ActionThread.exec.
	 */
	abstract public void action(Object[] obs);
}
