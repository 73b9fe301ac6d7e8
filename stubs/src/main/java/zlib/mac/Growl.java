/*
 * Stand-in for the Java binding of Growl, the Mac notification program, which can't be had here.
 * Written from GrowlNotifier's calls only: it prints each notice it is given and refuses a
 * notification name that was not allowed.
 */
package zlib.mac;

import java.util.Arrays;
import java.util.List;

public class Growl {
	private String m_appName;
	private List m_allowed = Arrays.asList(new String[0]);
	private boolean m_registered = false;

	public Growl(String appName, String icon) {
		m_appName = appName;
	}

	public void setAllowedNotifications(String[] notifications) {
		m_allowed = Arrays.asList(notifications);
	}

	public void setDefaultNotifications(String[] notifications) throws Exception {
		for (int i = 0; i < notifications.length; i++) {
			checkAllowed(notifications[i]);
		}
	}

	public boolean register() {
		m_registered = true;
		return true;
	}

	public void notifyGrowlOf(String notification, String title, String message, boolean sticky) throws Exception {
		if (!m_registered) {
			throw new Exception("Growl: not registered");
		}
		checkAllowed(notification);
		System.out.println("Growl[" + m_appName + "/" + notification + "] " + title + "\n" + message);
	}

	private void checkAllowed(String notification) throws Exception {
		if (!m_allowed.contains(notification)) {
			throw new Exception("Growl: notification not allowed: " + notification);
		}
	}
}
