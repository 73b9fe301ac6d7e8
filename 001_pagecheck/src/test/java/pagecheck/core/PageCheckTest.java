/*
 * Tests PageCheck against the fixture server. It covers how a check classifies each page from its
 * status, Last-Modified and length, and the ten-item limit for an unregistered user. It also
 * covers the Growl notice text on the Mac path, title and feed discovery when a URL is added, and
 * both list file formats on export and import. The local item helper builds a row with a known
 * date and length, so each case compares the answer against a stored value.
 */
package pagecheck.core;

import static org.junit.Assert.*;
import static pagecheck.Fixture.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;

import pagecheck.Fixture.Page;
import zlib.mac.GrowlNotifier;

public class PageCheckTest {
	static final String DATE = "Sun, 06 Nov 1994 08:49:37 GMT";
	/**
	 * DATE as milliseconds since the epoch.
	 */
	static final long DATE_MS = 784111777000L;

	static PageItem item(String title, String path, long modified, int length) {
		PageItem item = pagecheck.Fixture.item(title, path);
		item.setLastModified(new Date(modified));
		item.length = length;
		return item;
	}

	@Test
	public void checkTellsUnchangedUpdatedAndFailedPages() throws MalformedURLException {
		page("/c304").status = 304;
		page("/cnewer").lastModified = DATE;
		Page size = page("/csize");
		size.lastModified = DATE;
		size.contentLength = "500";
		Page same = page("/csame");
		same.lastModified = DATE;
		same.contentLength = "100";
		page("/cbody").body = new byte[1234];
		page("/cbig").body = new byte[200 * 1024];
		// These two rows, like the unregistered /c404 path, must each end as ERROR.
		PageItem refused = item("refused", "/", 0, 0);
		refused.setURL(new URL("http://127.0.0.1:1/"));
		PageItem unknown = item("unknown", "/", 0, 0);
		unknown.setURL(new URL("http://nohost.invalid/"));
		PageItem[] items = { item("304", "/c304", DATE_MS, 1), item("newer", "/cnewer", 0, 0),
				item("size", "/csize", DATE_MS, 100), item("same", "/csame", DATE_MS, 100),
				item("body", "/cbody", 0, 0), item("big", "/cbig", DATE_MS, 100 * 1024),
				item("404", "/c404", 0, 0), refused, unknown };
		PageCheck pc = pageCheck(items);
		long before = System.currentTimeMillis();
		pc.updateAll();

		// A 304 answer keeps the row CHECKED with its stored date.
		assertEquals(PageItem.CHECKED, items[0].status);
		assertEquals(DATE_MS, items[0].getLastModified().getTime());
		assertEquals(PageItem.UPDATED, items[1].status);
		assertEquals(DATE_MS, items[1].getLastModified().getTime());
		assertTrue(items[1].unread);
		// Same date but length 500 against the stored 100 counts as updated, and the row's date
		// becomes the check time rather than the header date.
		assertEquals(PageItem.UPDATED, items[2].status);
		assertEquals(500, items[2].length);
		assertTrue(items[2].getLastModified().getTime() >= before);
		assertEquals(PageItem.CHECKED, items[3].status);
		assertFalse(items[3].unread);
		// With no Last-Modified, the body length 1234 is stored and the row counts as updated.
		assertEquals(PageItem.UPDATED, items[4].status);
		assertEquals(1234, items[4].length);
		// a body past 100 KiB counts as 100 KiB, so the unchanged page stays unchanged
		assertEquals(PageItem.CHECKED, items[5].status);
		for (int i = 6; i < 9; i++) {
			assertEquals(items[i].getTitle(), PageItem.ERROR, items[i].status);
		}
	}

	@Test
	public void unregisteredCheckStopsAtTenItemsAndSaysSo() throws Exception {
		Page p = page("/ten");
		p.lastModified = DATE;
		PageCheck pc = pageCheck();
		for (int i = 0; i < 12; i++) {
			pc.getModel().addRow(item("p" + i, "/ten", DATE_MS, 0));
		}
		// updateAll runs on its own thread so the test thread is free to read and close the
		// message box.
		Thread check = new Thread(pc::updateAll);
		check.start();
		assertTrue(message().contains("はじめの10項目"));
		check.join(10000);
		// Twelve rows but only ten requests; row 11 keeps the CHECK status.
		assertEquals(10, p.requests.get());
		assertEquals(PageItem.CHECK, ((PageItem) pc.getModel().getRow(11)).status);
	}

	@Test
	public void updateNoticeGivesTheThreeNewestTitlesThroughGrowlOnTheMac() {
		// title2 and title3 share the newest date, followed by title1. title0 is fourth and is
		// left out of the three names, although the count says 4.
		String[] dates = { "Sun, 06 Nov 1994 08:49:37 GMT", "Mon, 07 Nov 1994 08:49:37 GMT",
				"Wed, 09 Nov 1994 08:49:37 GMT", "Wed, 09 Nov 1994 08:49:37 GMT" };
		PageCheck pc = pageCheck();
		for (int i = 0; i < dates.length; i++) {
			page("/n" + i).lastModified = dates[i];
			pc.getModel().addRow(pagecheck.Fixture.item("title" + i, "/n" + i));
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream out = System.out;
		mac(() -> {
			GrowlNotifier.init("シンプルチェック", null, "更新のお知らせ");
			// The notice is read from what reaches System.out while the check runs.
			System.setOut(new PrintStream(buf, true));
			try {
				pc.updateAll();
			} finally {
				System.setOut(out);
			}
		});
		String shown = buf.toString();
		assertTrue(shown, shown.contains("4件 更新されています\ntitle2\ntitle3\ntitle1\n"));
		assertFalse(shown.contains("title0"));
	}

	@Test
	public void addNewItemTakesTheTitleAndTheFeed() {
		Page feed = page("/withfeed");
		feed.body = ("<html><head><title>日本語のページ</title><link rel=\"alternate\" type=\"application/rss+xml\" href=\""
				+ url("/rss") + "\"></head><body>x</body></html>").getBytes(Charset.forName("Shift_JIS"));
		page("/notitle").body = "<html><body>no title</body></html>".getBytes();
		PageCheck pc = pageCheck();
		pc.addNewItem(url("/withfeed"));
		pc.addNewItem(url("/notitle"));
		pc.addNewItem(url("/gone"));
		PageItem withFeed = (PageItem) pc.getModel().getRow(0);
		assertEquals("日本語のページ", withFeed.getTitle());
		// When there is a feed link, the feed becomes the check URL and the page becomes the URL
		// to open.
		assertEquals(url("/rss"), withFeed.getURL());
		assertEquals(url("/withfeed"), withFeed.openURL);
		// Without a title, and for a 404, the URL text becomes the title.
		assertEquals(url("/notitle").toString(), ((PageItem) pc.getModel().getRow(1)).getTitle());
		assertEquals(url("/gone").toString(), ((PageItem) pc.getModel().getRow(2)).getTitle());
		ParseData none = PageCheck.parseHTMLFromURL(url("/gone"));
		assertNull(none.title);
		assertNull(none.rss);
	}

	@Test
	public void listFilesRoundTripInBothFormatsAndSortNewestFirst() throws IOException {
		PageItem a = item("古いページ", "/a", 1000, 5);
		a.unread = true;
		a.openURL = url("/a-open");
		PageCheck pc = pageCheck(a, item("new", "/b", 2000, 7), item("", "/c", 0, 0));
		// Newest first: 2000 ms sorts before 1000 ms and 0.
		pc.sortByDate();
		assertEquals("new", ((PageItem) pc.getModel().getRow(0)).getTitle());
		// Type 1 is the tab-separated text read in the next test, and type 2 the format with a
		// kind and version header. Only type 1 keeps openURL.
		for (int type = 1; type <= 2; type++) {
			File file = Files.createTempFile("list", ".dat").toFile();
			pc.exportFile(file, type);
			PageCheck read = pageCheck();
			read.importFile(file, type);
			assertEquals(3, read.getModel().getRowCount());
			// An empty title survives both formats.
			assertEquals("", ((PageItem) read.getModel().getRow(2)).getTitle());
			PageItem b = (PageItem) read.getModel().getRow(1);
			assertEquals("古いページ", b.getTitle());
			assertEquals(url("/a"), b.getURL());
			assertEquals(1000, b.getLastModified().getTime());
			assertEquals(5, b.length);
			assertTrue(b.unread);
			assertEquals(type == 1 ? url("/a-open") : null, b.openURL);
		}
	}

	@Test
	public void tabTextSkipsHeaderCommentsAndShortLinesAndReplacesTheList() throws IOException {
		File file = Files.createTempFile("list", ".dat").toFile();
		// The header line and the # comment are skipped, and the line with two fields is too
		// short; only the four-field line becomes a row.
		Files.writeString(file.toPath(), "#SC-0001\n#comment\nshort\thttp://127.0.0.1/x\n"
				+ "T\thttp://127.0.0.1/t\t1000\t5\n");
		PageCheck pc = pageCheck(item("old", "/old", 0, 0));
		pc.importFile(file, 1);
		// Import replaces the list, so the old row is gone.
		assertEquals(1, pc.getModel().getRowCount());
		assertEquals("T", ((PageItem) pc.getModel().getRow(0)).getTitle());
	}

	@Test
	public void v1RefusesAnotherKindOrVersionBeforeAddingAnything() throws IOException {
		PageCheck pc = pageCheck(item("a", "/a", 0, 0));
		File file = Files.createTempFile("list", ".dat").toFile();
		pc.exportFile(file, 2);
		byte[] data = Files.readAllBytes(file.toPath());
		// Byte 5 is changed to mark another version, and byte 0 another kind. Each file must be
		// refused before any row is added.
		data[5] = 2;	// version 2
		Files.write(file.toPath(), data);
		data[0] = 'X';
		File other = Files.createTempFile("list", ".dat").toFile();
		Files.write(other.toPath(), data);
		for (File f : new File[] { file, other }) {
			try {
				pc.importFile(f, 2);
				fail();
			} catch (IOException expected) {
			}
			// The row count is unchanged after each refused import.
			assertEquals(1, pc.getModel().getRowCount());
		}
	}
}
