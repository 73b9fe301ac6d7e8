/*
 * Stand-in for Apple's Java extension class com.apple.eawt.ApplicationEvent (Mac host), which
 * can't be had here. Written from AppMainUI's calls only.
 */
package com.apple.eawt;

public class ApplicationEvent {
	private boolean m_handled = false;

	public ApplicationEvent() {
	}

	public void setHandled(boolean handled) {
		m_handled = handled;
	}
}
