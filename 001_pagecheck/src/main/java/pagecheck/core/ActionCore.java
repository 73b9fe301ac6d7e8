/*
 * Runs either a full check or the adding of one URL on a single background ActionThread, and
 * reports each state change to listeners as an UPDATE_STATUS property change carrying the old and
 * new state. request moves the state from idle to the action's state before queueing it. So while
 * anything runs, a second check is dropped, but an add is queued anyway and runs after the current
 * action. The queued action calls PageCheck.updateAll or addNewItem and records any Throwable for
 * getError, reporting a move to error. Then it reports a return to idle, even after an error.
 * m_status is read and written under the object lock, and events fire outside it.
 */
package pagecheck.core;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

import pagecheck.AppMain;

import zlib.thread.ActionRequest;
import zlib.thread.ActionThread;

/**
 * チェックと URL 追加を画面のスレッドの外で一つずつ実行し、状態を "UPDATE_STATUS" で知らせる。
 * 状態は 0 待機, 1 エラー, 2 チェック中, 3 URL 追加中
 */
public class ActionCore {
	public static final String UPDATE_STATUS = "UPDATE_STATUS";
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_ERROR = 1;
	public static final int STATUS_UPDATE = 2;
	public static final int STATUS_ADD_URL = 3;

	private final PageCheck m_pageCheck;
	private final PropertyChangeSupport m_support = new PropertyChangeSupport(this);
	private final ActionThread m_thread = new ActionThread();
	private int m_status = STATUS_IDLE;
	private Throwable m_error;

	private final ActionRequest m_action = new ActionRequest() {
		public void action(Object[] obs) {
			// obs[0] holds the requested state and obs[1] the URL, which is null for a check.
			int status = ((Integer) obs[0]).intValue();
			// あとに回した URL の追加は、前のアクションが待機に戻してから状態を 3 にする
			if (getStatus() == STATUS_IDLE) {
				setStatus(STATUS_IDLE, status);
			}
			try {
				if (status == STATUS_UPDATE) {
					m_pageCheck.updateAll();
				} else {
					m_pageCheck.addNewItem((URL) obs[1]);
				}
			} catch (Throwable t) {
				AppMain.m_logger.severe("ActionCore:" + t);
				m_error = t;
				// Reports, for example, 3>1 so listeners can read getError; the state stays 1 only
				// until the next line.
				setStatus(status, STATUS_ERROR);
			}
			// エラーのあとも 2, 3 から戻ったと知らせてボタンを戻す
			setStatus(status, STATUS_IDLE);
		}
	};

	public ActionCore(PageCheck pageCheck) {
		m_pageCheck = pageCheck;
		// A daemon thread, so it never keeps the JVM from exiting.
		m_thread.setDaemon(true);
		m_thread.start();
	}

	/**
	 * @throws PageCheckException ERR_NO_NIC: ループバックのほかに使えるネットワークがない
	 */
	public void runUpdateAction() throws PageCheckException {
		// Checked before any state change, so with no network the state stays idle and no event
		// fires.
		if (!isNetworkUp()) {
			throw new PageCheckException(PageCheckException.ERR_NO_NIC);
		}
		request(STATUS_UPDATE, null);
	}

	public void runAddURLAction(URL url) {
		request(STATUS_ADD_URL, url);
	}

	public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
		m_support.addPropertyChangeListener(name, listener);
	}

	public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
		m_support.removePropertyChangeListener(name, listener);
	}

	public synchronized int getStatus() {
		return m_status;
	}

	/**
	 * Holds the last error; nothing here clears it after a later successful action.
	 */
	public Throwable getError() {
		return m_error;
	}

	/**
	 * 実行中のアクションがあれば、チェックは無視し、URL の追加はそのあとに回す
	 */
	private void request(int status, Object param) {
		// The idle test and the state change share one lock, so two callers cannot both leave
		// idle.
		synchronized (this) {
			if (m_status != STATUS_IDLE) {
				if (status == STATUS_ADD_URL) {
					m_thread.exec(m_action, new Object[] { Integer.valueOf(status), param });
				}
				return;
			}
			m_status = status;
		}
		// Fired after the lock is released, so a listener holds no lock of this object while it
		// runs.
		m_support.firePropertyChange(UPDATE_STATUS, STATUS_IDLE, status);
		m_thread.exec(m_action, new Object[] { Integer.valueOf(status), param });
	}

	private void setStatus(int oldStatus, int newStatus) {
		synchronized (this) {
			m_status = newStatus;
		}
		m_support.firePropertyChange(UPDATE_STATUS, oldStatus, newStatus);
	}

	private static boolean isNetworkUp() {
		try {
			for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();) {
				NetworkInterface nic = (NetworkInterface) e.nextElement();
				// Only an interface that is up and not loopback counts; a SocketException or no
				// such interface gives false.
				if (nic.isUp() && !nic.isLoopback()) {
					return true;
				}
			}
		} catch (SocketException e) {
			AppMain.m_logger.warning("ActionCore:SocketException:" + e.getMessage());
		}
		return false;
	}
}
