/*
 * Keeps a table of watched pages and decides which of them have changed. addNewItem fetches a page
 * once through parseHTMLFromURL to take its title and first RSS link. updateAll marks every row
 * CHECK and hands the rows to a Channel of worker threads that each run check; for user 1 only the
 * first CHECK_LIMIT rows are handed over. It then waits for all of them, notifies about UPDATED
 * rows and writes the array back into the model. A daemon thread wakes every SCAN_RATE seconds and
 * starts an update through ActionCore once the period set by setPeriod has passed since
 * m_lastCheck.
 */
package pagecheck.core;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import pagecheck.AppMain;

import zlib.mac.GrowlNotifier;
import zlib.net.RFCDateParser;
import zlib.thread.Channel;
import zlib.ui.ItemTableModel;
import zlib.ui.OSUI;

public class PageCheck {
	private ActionCore m_actionCore = new ActionCore(this);
	private CheckTimerTask m_timerTask = new CheckTimerTask();

	/**
	 * Seconds the timer thread sleeps between looks at the clock, so an automatic check can start
	 * up to this late.
	 */
	private static final int SCAN_RATE = 15; // チェックタスクの間隔

	/**
	 * Static, so shared by every instance; 0 means manual mode and the timer thread never starts a
	 * check.
	 */
	private static int m_checkPeriod = 0; //自動チェック間隔（分）
	/**
	 * Milliseconds of the last finished update or of the last setPeriod call; the timer measures
	 * the period from here.
	 */
	private long m_lastCheck;
	private final PageItemTableModel m_model = new PageItemTableModel();
	private final PageCheckIO m_IO = new PageCheckIO();
	/**
	 * Newest last-modified date first; items still at epoch 0 sort to the end.
	 */
	private Comparator m_compare = new Comparator() {
		public int compare(Object o1, Object o2) {
			PageItem p1 = (PageItem) o1;
			PageItem p2 = (PageItem) o2;
			return p2.getLastModified().compareTo(p1.getLastModified());
		}
	};
	
	/**
	 * Rows checked per update when getUser() returns 1.
	 */
	private int CHECK_LIMIT = 10;

	public PageCheck() {
		// A daemon thread so the poller never keeps the JVM alive on its own.
		m_timerTask.setDaemon(true);
		m_timerTask.setPriority(Thread.MIN_PRIORITY);
		m_timerTask.start();

	}
	private AudioClip m_audioClip ;
	public void setAudioFile(String path) {
		try {
			// Builds a file URL from a local path; on failure the clip is null and notify plays
			// nothing.
			m_audioClip = Applet.newAudioClip(new URL("file", "", path)); 
		} catch (MalformedURLException e) {
			e.printStackTrace();
			m_audioClip = null;
		}
	}
	public void setPeriod(int period) {
		// Resetting the clock means the first automatic check comes a full period after this call,
		// not at once.
		m_lastCheck = System.currentTimeMillis();
		m_checkPeriod = period;
	}

	public ActionCore getActionCore() {
		return m_actionCore;
	}
	public void sortByDate() {
		// Copies the rows out, sorts the copy, then replaces every row in one call.
		PageItem[] array = new PageItem[m_model.getRowCount()];
		for (int i = 0; i < array.length; i++) {
			array[i] = (PageItem) m_model.getRow(i);
		}
		Arrays.sort(array, m_compare);
		m_model.setRowAll(array);
	}
	/**
	 * Never returns null: any failure is logged and an empty ParseData with null fields is
	 * returned. The body is decoded with the JDK's JISAutoDetect charset, and the connection is
	 * closed in finally.
	 */
	public static ParseData parseHTMLFromURL(URL url) {
		HttpURLConnection con = null;
		ParseData data = null;
		try {
			con = (HttpURLConnection) url.openConnection();

			data = parseHTML(new InputStreamReader(con.getInputStream(), "JISAutoDetect"));
		} catch (IOException ex) {
			AppMain.m_logger.warning("getTitleFromURL:IOException:" + ex.getMessage());
		} catch (Exception ex) {
			AppMain.m_logger.warning("getTitleFromURL:" + ex.getClass().getName() + ":" + ex.getMessage());
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		if (data==null) {
			data = new ParseData();
		}
		return data;

	}
	/**
	 * The title falls back to the URL text. If the page names an RSS feed, the feed becomes the
	 * URL that is checked, while openURL keeps the page address. A relative href fails new URL and
	 * is ignored, so the page itself is checked. The date starts at epoch 0, so the first check
	 * that sees any positive date marks the item UPDATED.
	 */
	public void addNewItem(URL url) {

		PageItem item = new PageItem();
		ParseData data = parseHTMLFromURL(url);
		if (data.title != null)
			item.setTitle(data.title);
		else
			item.setTitle(url.toString());
		item.setURL(url);
		if (data.rss != null) {
			try {
				item.setURL(new URL(data.rss));
			} catch (MalformedURLException e) {
			}
		}
		item.openURL = url;
		item.setLastModified(new Date(0));
		m_model.addRow(item);

	}
	public ItemTableModel getModel() {
		return m_model;
	}
	/**
	 * Sets item.status to CHECKED, UPDATED or ERROR. Every exception is caught here, so a worker
	 * thread never sees one.
	 */
	private void check(PageItem item) {
		HttpURLConnection con = null;
		try {

			con = (HttpURLConnection) item.getURL().openConnection();
			// A HEAD request carrying the stored date as If-Modified-Since, so the server can
			// answer 304 without a body.
			con.setRequestMethod("HEAD");

			con.setRequestProperty("User-Agent", "SimpleCheck");

			con.setRequestProperty("Accept", "*/*");
			if (item.getLastModified() != null) {
				con.setIfModifiedSince(item.getLastModified().getTime());
			}

			int code = con.getResponseCode();
			if (AppMain.m_logger.getLevel() == Level.ALL) {
				System.out.println(item.getURL().toString() + " HTTP Response:" + code);
			}
			// 304 means CHECKED and any other non-200 code means ERROR; only a 200 goes on to
			// compare headers.
			if (code == HttpURLConnection.HTTP_NOT_MODIFIED)
				// 304 Not Modified
				item.status = PageItem.CHECKED;
			else if (code != HttpURLConnection.HTTP_OK) {
				item.status = PageItem.ERROR;
			} else {
				Map fields = con.getHeaderFields();

				if (AppMain.m_logger.getLevel() == Level.ALL) {
					for (Iterator i = fields.keySet().iterator(); i.hasNext();) {
						Object field = i.next();
						System.out.println(field + ":" + fields.get(field));
					}
				}

				// Zero in both values means the header was absent or could not be parsed.
				Date lastModified = new Date(0);
				int length = 0;
				// The header map is looked up by exact key here, so three spellings are tried in
				// turn.
				List list = (List) fields.get("Last-Modified");
				if (list == null)
					list = (List) fields.get("Last-modified");
				if (list == null)
					list = (List) fields.get("last-modified");
				if (list != null) {
					try {
						lastModified = RFCDateParser.parseDate((String) list.get(0));
					} catch (ParseException ex) {
						AppMain.m_logger.warning("ParseException @ 更新チェック");
					}
				}
				list = (List) fields.get("Content-Length");
				if (list == null)
					list = (List) fields.get("Content-length");
				if (list == null)
					list = (List) fields.get("content-length");
				if (list != null) {
					String strLength = (String) list.get(0);
					// A non-numeric Content-Length throws NumberFormatException, which the last
					// catch turns into ERROR.
					length = Integer.parseInt(strLength);
				}
				// With no usable date and no length, the size of the body read by a plain GET
				// stands in as the change marker.
				if (length == 0 && lastModified.getTime() == 0) {
					// サイズ不明なのでBodyを読み込む
					con.disconnect();
					con = (HttpURLConnection) item.getURL().openConnection();
					con.setRequestMethod("GET");
					con.setRequestProperty("User-Agent", "SimpleCheck");

					con.setRequestProperty("Accept", "*/*");
					InputStream st = con.getInputStream();
					int read = 0;
					int totalRead = 0;
					byte[] data = new byte[8192];
					try {
						// Counts at most 102,400 bytes (100 * 1024), so a longer page counts the
						// same however the network splits it.
						do {
							read = st.read(data, 0, Math.min(data.length, 100 * 1024 - totalRead));
							if (read == -1)
								break;
							totalRead += read;
						} while (totalRead < 100 * 1024);
					} catch (IOException ex2) {
						item.status = PageItem.ERROR;
						return;
					} finally {
						if (st != null) {
							st.close();
						}
					}
					if (AppMain.m_logger.getLevel() == Level.ALL) {
						System.out.println("ReadLen:" + totalRead);
					}
					// From here the body count is treated exactly like a Content-Length value.
					length = totalRead;
				}

				// A newer server date gives UPDATED and stores that date. Otherwise a different
				// length gives UPDATED and stamps the current time, because the server gave no
				// date. Otherwise the result is CHECKED. Example: stored length 5120, new length
				// 5200, no newer date, so UPDATED with today's date and length 5200.
				if (item.getLastModified().before(lastModified)) {
					item.status = PageItem.UPDATED;
					item.setLastModified(lastModified);
					item.length = length;
					item.unread = true;
				} else if (item.length != length) {
					item.status = PageItem.UPDATED;
					item.setLastModified(new Date());
					item.length = length;
					item.unread = true;
				} else
					item.status = PageItem.CHECKED;

			}
		} catch (UnknownHostException ex) {
			item.status = PageItem.ERROR;
			AppMain.m_logger.warning(item.getURL() + " UnknownHostException");
		} catch (SocketTimeoutException ex) {
			item.status = PageItem.ERROR;
			AppMain.m_logger.warning(item.getURL() + " SocketTimeoutException");
		} catch (ConnectException ex) {
			item.status = PageItem.ERROR;
			AppMain.m_logger.warning(item.getURL() + " ConnectExceptiont");
		} catch (IOException ex) {
			item.status = PageItem.ERROR;
			AppMain.m_logger.warning(item.getURL() + " IOException:" + ex.getMessage());
		} catch (Exception ex) {
			item.status = PageItem.ERROR;
			AppMain.m_logger.warning(item.getURL() + " Exception:" + ex.getMessage());
		} finally {
			AppMain.m_logger.fine(item.getURL().toString() + " " + item.getLastModified() + " " + item.length);
			if (AppMain.m_logger.getLevel() == Level.ALL) {
				System.out.println(item.getURL().toString() + " " + item.getLastModified() + " " + item.length);
			}
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Title text is taken only between TITLE start and end tags; each text chunk overwrites the
	 * last, so a split title keeps its final chunk. Only the first LINK of type
	 * application/rss+xml with an href is kept. The true argument makes the parser ignore the
	 * page's charset declaration.
	 */
	static private ParseData parseHTML(Reader in) throws IOException {
		final ParseData data = new ParseData();
		HTMLEditorKit.ParserCallback handler = new HTMLEditorKit.ParserCallback() {

			private boolean inTitle = false;
			public void handleStartTag( HTML.Tag tag, MutableAttributeSet attrs, int pos) {
				if (tag.equals( HTML.Tag.TITLE)) {
					inTitle = true;
				}
				
			}
			public void handleSimpleTag( HTML.Tag tag, MutableAttributeSet attrs, int pos) {
				if (tag.equals(HTML.Tag.LINK)) {
					Object obj = attrs.getAttribute( HTML.Attribute.TYPE);
					if( obj !=null && obj.toString().equals("application/rss+xml")) {
						Object href = attrs.getAttribute( HTML.Attribute.HREF);
						if( data.rss ==null && href !=null) 
							data.rss = href.toString();

					}
				}
			}
			public void handleEndTag( HTML.Tag tag, int pos) {
				if (tag.equals(HTML.Tag.TITLE)) {
					inTitle = false;
				}
			}
			public void handleText( char[] text, int pos) {
				if (inTitle) {
					data.title = new String(text);
				}
			}
			

		};
		new ParserDelegator().parse(in, handler, true);
		return data;
	}
	public void updateAll() {
		// Worker count comes from the "Thread" property, 5 by default.
		int numTh = AppMain.m_appProp.getInt("Thread", 5);
		Channel ch = new Channel(numTh);
		ch.startWorkers();

		PageItem[] items = new PageItem[m_model.getRowCount()];
		for (int i = 0; i < m_model.getRowCount(); i++) {
			items[i] = (PageItem) m_model.getRow(i);
			items[i].status = PageItem.CHECK;
			// Passing the item's own date back re-renders its date column; status CHECK is set on
			// every row, even those not queued.
			items[i].setLastModified(items[i].getLastModified());
		}

		int num = items.length;
		// Example: 25 rows for user 1, so 10 are queued, 15 stay at CHECK and the dialog below is
		// shown.
		if( AppMain.getInstance().getUser()==1 && num>CHECK_LIMIT) {
			num = CHECK_LIMIT;
		}
		
		AppMain.m_logger.info("check start th:" + ch.getNumThread() + " num: " + num);
		for (int i = 0; i < num; i++) {
			ch.putRequest(new CheckRequest(items[i]));

		}
		// Waits for every queued check before stopping the workers, so notify reads final
		// statuses.
		ch.waitForAllRequest();
		ch.stopWorkers();
		
		if( AppMain.getInstance().getUser()==1 && items.length>CHECK_LIMIT) {
			
			JOptionPane.showMessageDialog(null, 
					"<html>リストに登録されている項目のうち,はじめの10項目をチェックしました。"
					+"<br>すべての項目をチェックするにはシェアウェア登録をしてください</html>",
					"シンプルチェック",
					JOptionPane.INFORMATION_MESSAGE);
		}

		AppMain.m_logger.info("check finished");

		AppMain.m_logger.fine(
			"Memory:" + Runtime.getRuntime().totalMemory() / 1024 + " " + Runtime.getRuntime().freeMemory() / 1024);

		// m_lastCheck is set only after the model is refilled, so the next automatic period counts
		// from the end of this update.
		notify(items);

		m_model.setRowAll(items);
		m_lastCheck = System.currentTimeMillis();
	}
	/**
	 * Sorts the UPDATED items newest first and lists at most MAX_TITLE titles, one per line, while
	 * the count in the message covers all of them. Example: 5 updated gives "5件" with 3 titles.
	 * Sound plays only if SoundOn is set and a clip was loaded.
	 */
	private void notify(PageItem[] items) {
		Comparator compare = new Comparator() {
			public int compare(Object o1, Object o2) {
				PageItem p1 = (PageItem) o1;
				PageItem p2 = (PageItem) o2;
				return p2.getLastModified().compareTo(p1.getLastModified());
			}
		};
		List updated = new ArrayList();
		for (int i = 0; i < items.length; i++) {
			if (items[i].status == PageItem.UPDATED) {
				updated.add(items[i]);

			}
		}
		Collections.sort(updated, compare);
		StringBuffer buf = new StringBuffer();
		int num = 0;
		int MAX_TITLE = 3;
		for (Iterator i = updated.iterator(); i.hasNext();) {

			PageItem item = (PageItem) i.next();
			buf.append(item.getTitle());
			buf.append("\n");
			num++;
			if (num == MAX_TITLE)
				break;
		}
		if (num > 0) {
			// The Growl notice is sent only on Mac OS X.
			if( OSUI.getDependUI().getType() == OSUI.UI_TYPE_MAC_OS_X) {
				GrowlNotifier.growl(updated.size() + "件 更新されています", buf.toString());
			}
			if( AppMain.m_appProp.getBool("SoundOn", false)) {
				if( m_audioClip !=null) {
					m_audioClip.play();
				}
			}
		}

	}
	public void read() throws IOException {
		// read and write both use SimpleCheck.dat in the platform's properties directory, in
		// tab-text format.
		File file = new File(OSUI.getDependUI().getPropertiesPath("SimpleCheck"), "SimpleCheck.dat");
		m_IO.read(m_model, file, PageCheckIO.TYPE_TAB_TEXT);
	}
	public void write() throws IOException {
		File file = new File(OSUI.getDependUI().getPropertiesPath("SimpleCheck"), "SimpleCheck.dat");
		m_IO.write(m_model, file, PageCheckIO.TYPE_TAB_TEXT);
	}

	/**
	 * With tab text the model is cleared first; the binary reader appends to the rows already
	 * there.
	 */
	public void importFile(File file, int type) throws IOException {
		m_IO.read(m_model, file, type);
	}
	public void exportFile(File file, int type) throws IOException {
		m_IO.write(m_model, file, type);
	}
	/**
	 * Wraps one item so a Channel worker runs check on it.
	 */
	class CheckRequest implements Runnable {
		private PageItem item;
		public CheckRequest(PageItem item) {
			this.item = item;
		}
		public void run() {
			check(item);
		}

	}

	class CheckTimerTask extends Thread {

		public CheckTimerTask() {
			super("CheckTimerTask");
		}
		/**
		 * Loops forever; an interrupt only cuts the sleep short.
		 */
		public void run() {

			while (true) {

				try {
					Thread.sleep(SCAN_RATE * 1000);
				} catch (InterruptedException e) {
				}
				if (m_checkPeriod == 0)
					continue; //manual check mode
				// The period is in minutes, so 30 means 1,800,000 ms since m_lastCheck.
				if (System.currentTimeMillis() - m_lastCheck > m_checkPeriod * 60 * 1000) {
					// Auto check. 
					try {
						m_actionCore.runUpdateAction();
					} catch (PageCheckException ignore) {
					} catch (Throwable e) {
						AppMain.m_logger.warning(
							e.getClass().getName() + ":" + e.getMessage() + ":" + "CheckTimerTask");
					}
				}
			}
		}
	}
}
