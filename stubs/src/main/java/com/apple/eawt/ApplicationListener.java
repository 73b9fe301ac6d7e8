/*
 * Stand-in for Apple's Java extension interface com.apple.eawt.ApplicationListener (Mac host),
 * which can't be had here: the seven events that AppMainUI.MacEventHandler handles.
 */
package com.apple.eawt;

public interface ApplicationListener {
	void handleOpenApplication(ApplicationEvent e);

	void handleReOpenApplication(ApplicationEvent e);

	void handleOpenFile(ApplicationEvent e);

	void handlePreferences(ApplicationEvent e);

	void handlePrintFile(ApplicationEvent e);

	void handleQuit(ApplicationEvent e);

	void handleAbout(ApplicationEvent e);
}
