/*
 * Exercises the main list window end to end: starting the program, placing the window from saved
 * properties, the table and menus, closing and quitting with the list saved, page checks that
 * color rows, and the Mac menu path. Swing work goes through the fixture's event-thread helpers,
 * and waitFor polls for effects that arrive later, such as a new frame, an exit status or a line
 * in the open log. Tests share AppMain.m_appProp and the SimpleCheck.dat and
 * SimpleCheck.properties files, so each test sets the properties it relies on before its window
 * opens.
 */
package pagecheck.ui;

import static org.junit.Assert.*;
import static pagecheck.Fixture.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTable;

import org.junit.Test;

import pagecheck.AppMain;
import pagecheck.Fixture.Page;
import pagecheck.core.PageItem;

public class WindowTest {
	/**
	 * Joins the menu's text and each item's text with commas; JMenu.getItem gives null for a
	 * separator, which shows as "-", so the expected strings also record where separators sit.
	 */
	static String texts(JMenu menu) {
		StringBuilder b = new StringBuilder(menu.getText());
		for (int i = 0; i < menu.getItemCount(); i++) {
			b.append(",").append(menu.getItem(i) == null ? "-" : menu.getItem(i).getText());
		}
		return b.toString();
	}

	/**
	 * Gives "" while the log file does not exist yet, so waitFor can poll it before the first
	 * open; a read failure becomes an AssertionError, so callers inside lambdas need no checked
	 * exception.
	 */
	static String openLog() {
		try {
			return OPEN_LOG.exists() ? Files.readString(OPEN_LOG.toPath()) : "";
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void startOpensTheListWindowWithTheSavedListHeldOnScreen() throws IOException {
		pageCheck(item("saved", "/p1")).write();
		// The saved bounds are partly off screen (x -50, y 2000, 100 by 50); the assertion below
		// expects x 0, a bottom edge flush with the screen (y = screen height - 200) and a size of
		// 300 by 200.
		AppMain.m_appProp.setProperty("PosX", "-50");
		AppMain.m_appProp.setProperty("PosY", "2000");
		AppMain.m_appProp.setProperty("PosWidth", "100");
		AppMain.m_appProp.setProperty("PosHeight", "50");
		// Frames that exist before main runs are recorded, so newFrame can pick out the one main
		// creates.
		List<Frame> before = List.of(Frame.getFrames());
		AppMain.main(new String[0]);
		MainFrame f = newFrame(before);
		assertEquals("シンプルチェック", f.getTitle());
		assertEquals(new Rectangle(0, Toolkit.getDefaultToolkit().getScreenSize().height - 200, 300, 200), f.getBounds());
		JTable table = find(f, JTable.class);
		assertEquals("タイトル,更新日,URL", table.getColumnName(0) + "," + table.getColumnName(1) + "," + table.getColumnName(2));
		assertEquals("saved", table.getValueAt(0, 0));
		// Each of the four buttons is looked up by this text.
		for (String tip : new String[] { "すべてチェック", "項目の追加", "項目の編集", "項目の削除" }) {
			button(f, tip);
		}
		JMenuBar bar = f.getJMenuBar();
		assertEquals("ファイル,環境設定,終了", texts(bar.getMenu(0)));
		assertEquals("ヘルプ,シンプルチェック ヘルプ,シンプルチェックについて", texts(bar.getMenu(1)));
		hide(f);
	}

	@Test
	public void closingSavesBoundsAndListEndsTheProgramAndTheNextStartShowsBoth() throws IOException {
		AppMain.m_appProp.setProperty("PosX", "10");
		AppMain.m_appProp.setProperty("PosY", "20");
		AppMain.m_appProp.setProperty("PosWidth", "500");
		AppMain.m_appProp.setProperty("PosHeight", "300");
		MainFrame f = open(item("kept", "/p13"));
		// The bounds are applied after the window opens, so the test waits until the frame reports
		// 10, 20, 500, 300.
		waitFor(() -> f.getBounds().equals(new Rectangle(10, 20, 500, 300)));
		// Cleared so the wait below sees only the status that this close produces.
		exitStatus = null;
		// A WINDOW_CLOSING event dispatched on the event thread takes the same path as the user
		// closing the window.
		edt(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> exitStatus != null);
		assertEquals(0, (int) exitStatus);
		// The saved list begins with the header line "#SC-0001", then the kept item's title and a
		// tab.
		assertTrue(Files.readString(Path.of("SimpleCheck.dat")).startsWith("#SC-0001\nkept\t"));

		// Reloading from the properties file, not reusing the values in memory, shows that the
		// bounds were written to disk.
		AppMain.m_appProp.clear();
		AppMain.m_appProp.loadProperty(new File("SimpleCheck.properties"));
		MainFrame next = start();
		waitFor(() -> next.getBounds().equals(new Rectangle(10, 20, 500, 300)));
		assertEquals("kept", find(next, JTable.class).getValueAt(0, 0));
		hide(next);
	}

	@Test
	public void quitSavesTheListAndEnds() throws IOException {
		MainFrame f = open();
		edt(() -> model(f).addRow(item("quit", "/p14")));
		exitStatus = null;
		// An AssertionError thrown while the exit runs is swallowed; the test checks only that
		// exit status 0 was recorded and that the list was saved.
		try {
			edt(() -> f.getJMenuBar().getMenu(0).getItem(1).doClick());
		} catch (AssertionError refusedExit) {
		}
		assertEquals(0, (int) exitStatus);
		assertTrue(Files.readString(Path.of("SimpleCheck.dat")).contains("\nquit\t"));
	}

	@Test
	public void aboutShowsTheVersion() {
		MainFrame f = open();
		// The click is queued with later, so the test thread goes on and reads the message while
		// it is shown.
		later(() -> f.getJMenuBar().getMenu(1).getItem(1).doClick());
		assertTrue(message().contains("バージョン 1.91"));
		hide(f);
	}

	@Test
	public void checkAllMarksAndColorsRowsWithTheButtonsDisabledMeanwhile() {
		Page p = page("/p6");
		p.lastModified = "Sun, 06 Nov 1994 08:49:37 GMT";
		// Until the gate is counted down this page's check cannot finish, so the disabled buttons
		// can be observed.
		p.gate = new CountDownLatch(1);
		MainFrame f = open(item("updated", "/p6"), item("failed", "/p6-missing"));
		JButton update = button(f, "すべてチェック");
		// The check button is also the root pane's default button.
		assertSame(update, f.getRootPane().getDefaultButton());
		edt(update::doClick);
		waitFor(() -> !update.isEnabled() && !button(f, "項目の削除").isEnabled());
		p.gate.countDown();
		waitFor(() -> update.isEnabled() && button(f, "項目の削除").isEnabled());
		PageItem updated = (PageItem) model(f).getRow(0);
		assertEquals(PageItem.UPDATED, updated.status);
		assertTrue(updated.unread);
		// 08:49 GMT on 6 Nov can be the 5th or the 6th in the local zone, so the last digit of the
		// day is left open.
		assertTrue(updated.strItem[1].startsWith("94/11/0"));
		assertEquals(PageItem.ERROR, ((PageItem) model(f).getRow(1)).status);
		JTable t = find(f, JTable.class);
		Color[] colors = new Color[2];
		edt(() -> {
			// Selection is cleared so that prepareRenderer returns the status color rather than
			// the selection background.
			t.clearSelection();
			for (int row = 0; row < 2; row++) {
				colors[row] = t.prepareRenderer(t.getCellRenderer(row, 0), row, 0).getBackground();
			}
		});
		assertEquals(Color.ORANGE, colors[0]);
		assertEquals(Color.RED, colors[1]);

		// With the list empty, a second click must send no request and leave the button enabled.
		edt(() -> model(f).removeAll());
		int requests = p.requests.get();
		edt(update::doClick);
		assertTrue(update.isEnabled());
		assertEquals(requests, p.requests.get());
		hide(f);
	}

	@Test
	public void checkOnStartUpChecksOnceWhenTheWindowOpens() {
		Page p = page("/p12");
		p.lastModified = "Sun, 06 Nov 1994 08:49:37 GMT";
		AppMain.m_appProp.setProperty("CheckOnStartUp", "true");
		MainFrame f = open(item("startup", "/p12"));
		waitFor(() -> p.requests.get() == 1);
		// The one-shot setting is expected to be removed once it has triggered a check.
		assertNull(AppMain.m_appProp.getProperty("CheckOnStartUp"));
		hide(f);
	}

	@Test
	public void doubleClickOpensTheRowInTheBrowserAndMarksItRead() {
		// Browser opens made inside this body are checked through the open log.
		mac(() -> {
			PageItem item = item("read me", "/p9");
			// openURL differs from the checked URL, so the log shows which of the two the double
			// click opens.
			item.openURL = url("/p9-open");
			item.unread = true;
			MainFrame f = open(item);
			JTable t = find(f, JTable.class);
			edt(() -> {
				t.setRowSelectionInterval(0, 0);
				// MOUSE_CLICKED with a click count of 2 at (5, 5) with button 1 is a double click
				// on the selected first row.
				t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
			});
			waitFor(() -> openLog().contains(url("/p9-open") + "\n"));
			assertFalse(((PageItem) model(f).getRow(0)).unread);
			hide(f);
		});
	}

	@Test
	public void helpOpensTheHelpPage() {
		mac(() -> {
			MainFrame f = open();
			// On the Mac path help is the third menu, index 2, after the window menu.
			edt(() -> f.getJMenuBar().getMenu(2).getItem(0).doClick());
			waitFor(() -> openLog().contains("index.htm\n"));
			hide(f);
		});
	}

	@Test
	public void macPathOpensTheWindowOnTheOpenEventAndClosesItWithoutEnding() {
		mac(() -> {
			MainFrame f = open();
			JMenuBar bar = f.getJMenuBar();
			assertEquals("ファイル,閉じる", texts(bar.getMenu(0)));
			assertEquals("ウインドウ,しまう,-,更新リスト", texts(bar.getMenu(1)));
			assertEquals("ヘルプ,シンプルチェック ヘルプ", texts(bar.getMenu(2)));
			exitStatus = null;
			edt(() -> bar.getMenu(0).getItem(0).doClick());
			// An empty task on the event thread lets the events queued by the close run before the
			// checks below.
			edt(() -> {
			});
			assertFalse(f.isDisplayable());
			assertNull(exitStatus);

			// The screen menu bar lives in a separate showing JFrame that is not a MainFrame.
			JMenuBar screen = null;
			for (Frame frame : Frame.getFrames()) {
				if (frame.isShowing() && !(frame instanceof MainFrame) && frame instanceof JFrame) {
					screen = ((JFrame) frame).getJMenuBar();
				}
			}
			// The window menu's first item is expected to be disabled while the main window is
			// closed.
			assertFalse(screen.getMenu(1).getItem(0).isEnabled());
			List<Frame> before = List.of(Frame.getFrames());
			JMenuBar screenBar = screen;
			// The third item, after the separator, reopens the main window, and newFrame finds it.
			later(() -> screenBar.getMenu(1).getItem(2).doClick());
			MainFrame again = newFrame(before);
			edt(() -> again.getJMenuBar().getMenu(1).getItem(0).doClick());
			// The first window menu item minimizes the window.
			assertEquals(Frame.ICONIFIED, again.getState());
			hide(again);
		});
	}
}
