/*
 * Stand-in for Apple's Java extension class com.apple.eio.FileManager (Mac host), which can't be
 * had here. Written from AppMainUI's calls only: the program's resources are those on its class
 * path.
 */
package com.apple.eio;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URISyntaxException;
import java.net.URL;

public class FileManager {
	public static String getResource(String name) throws FileNotFoundException {
		URL url = Thread.currentThread().getContextClassLoader().getResource(name);
		if (url == null) {
			throw new FileNotFoundException(name);
		}
		if (!"file".equals(url.getProtocol())) {
			return url.toString();
		}
		try {
			return new File(url.toURI()).getPath();
		} catch (URISyntaxException e) {
			throw new FileNotFoundException(name);
		}
	}
}
