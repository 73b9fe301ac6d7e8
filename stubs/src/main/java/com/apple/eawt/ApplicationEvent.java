/*
 * Stand-in for Apple's Java extension class com.apple.eawt.ApplicationEvent (Mac host), which
 * can't be had here. Written from AppMainUI's calls only.
 */
package com.apple.eawt;

public class ApplicationEvent {
	public ApplicationEvent() {
	}

	/** no host reads it here */
	public void setHandled(boolean handled) {
	}
}
