/*
 * Stand-in for Apple's Java extension class com.apple.eawt.Application (Mac host), which can't
 * be had here. Written from AppMainUI's calls only. As macOS does at launch, a listener added on
 * Mac OS X is handed one open-application event on the event thread.
 */
package com.apple.eawt;

import javax.swing.SwingUtilities;

public class Application {
	private static Application m_application = null;

	public static synchronized Application getApplication() {
		if (m_application == null) {
			m_application = new Application();
		}
		return m_application;
	}

	public void addApplicationListener(final ApplicationListener listener) {
		if (!"Mac OS X".equals(System.getProperty("os.name"))) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				listener.handleOpenApplication(new ApplicationEvent());
			}
		});
	}

	/** there is no application menu here */
	public void setEnabledAboutMenu(boolean enabled) {
	}

	public void setEnabledPreferencesMenu(boolean enabled) {
	}
}
