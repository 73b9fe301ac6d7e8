/*
 * Stand-in for the application object of the Mac host (Cocoa-Java's NSApplication), which can't
 * be had here. Written from DockIcon's calls only: it keeps the open attention requests and
 * prints each request and cancel.
 */
package com.apple.cocoa.application;

import java.util.HashSet;
import java.util.Set;

public class NSApplication {
	private static NSApplication m_shared = null;
	private final Set m_requests = new HashSet();
	private int m_lastId = 0;

	public static synchronized NSApplication sharedApplication() {
		if (m_shared == null) {
			m_shared = new NSApplication();
		}
		return m_shared;
	}

	public synchronized int requestUserAttention(int requestType) {
		m_lastId++;
		m_requests.add(Integer.valueOf(m_lastId));
		System.out.println("Dock: attention " + m_lastId + " type " + requestType);
		return m_lastId;
	}

	public synchronized void cancelUserAttentionRequest(int id) {
		if (m_requests.remove(Integer.valueOf(id))) {
			System.out.println("Dock: cancel " + id);
		}
	}
}
