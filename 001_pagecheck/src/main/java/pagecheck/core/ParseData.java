/*
 * Result of parsing a page: its title and the href of its first RSS link, each null when not
 * found.
 */
package pagecheck.core;

public class ParseData {
	public String title;
	public String rss;
}
