/*
 * One watched page: status, length and unread flag, plus title, URL and date. Each of the last
 * three setters also refreshes strItem, the display strings the table shows as title, formatted
 * date and URL.
 */
package pagecheck.core;

import java.net.URL;
import java.util.Date;

public class PageItem {

	/**
	 * One formatter shared by every item.
	 */
	private static DateFormatter m_format = new DateFormatter(4);
	public static final int INIT = 1;

	public static final int CHECK = 2;

	public static final int CHECKED = 3;
	public static final int UPDATED = 4;
	public static final int ERROR = 5;

	public int length;
	/**
	 * PageCheck moves an item from INIT to CHECK and then to CHECKED, UPDATED or ERROR.
	 */
	public int status=INIT;
	public boolean unread=false;

	//Util for JTable

	public String[] strItem = new String[3];
	private String m_title;
	private URL m_url;
	private Date m_lastModified = new Date(0);
	public URL openURL;
	private String m_summery;

	public PageItem() {
		strItem[0] = "";
		strItem[1] = "---";
		// Column 2 stays empty until setURL is called, and "---" marks an unknown date.
		strItem[2] = "";
	}
	public void setSummery(String summery) {
		m_summery = summery;
		// Column 0 becomes two-line HTML; a later setTitle sets it back to the plain title.
		strItem[0] = "<html>" + m_title + "<br>" + m_summery + "</html>";
	}
	public void setTitle(String title) {
		m_title = title;
		strItem[0] = m_title;
	}
	public String getTitle() {
		return m_title;
	}
	public void setURL(URL url) {
		m_url = url;
		strItem[2] = m_url.toString();
	}
	public URL getURL() {
		return m_url;
	}
	public void setLastModified(Date lastModified) {
		m_lastModified = lastModified;
		// Epoch 0 means the date is not known and shows as "---".
		if (m_lastModified.getTime() == 0)
			strItem[1] = "---";
		else {
			strItem[1] = m_format.format(m_lastModified);
		}
	}
	public Date getLastModified() {
		return m_lastModified;
	}
}
