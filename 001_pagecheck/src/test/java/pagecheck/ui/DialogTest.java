/*
 * Drives the item dialog, the settings dialog and drops onto the list through real windows opened
 * by the fixture. Clicks that bring up a dialog or message box go through later, since the test
 * thread must stay free to find and close it. edt is used where the click returns at once.
 */
package pagecheck.ui;

import static org.junit.Assert.*;
import static pagecheck.Fixture.*;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import pagecheck.AppMain;
import pagecheck.core.PageCheck;
import pagecheck.core.PageItem;

public class DialogTest {
	@Test
	public void addKeepsTheDialogUntilTitleAndUrlAreGivenAndCancelAddsNothing() {
		MainFrame f = open();
		later(() -> button(f, "項目の追加").doClick());
		DlgEditItem d = showing(DlgEditItem.class);
		// An empty title is refused first, then text that is not a URL, and the dialog stays open
		// after each message.
		edt(() -> d.jTextTitle.setText(""));
		later(d.btnOK::doClick);
		assertEquals("タイトルが指定されていません", message());
		edt(() -> {
			d.jTextTitle.setText("新しい項目");
			d.jTextCheckURL.setText("no url");
		});
		later(d.btnOK::doClick);
		assertEquals("URLが指定されていません", message());
		assertTrue(d.isShowing());
		edt(() -> {
			d.jTextCheckURL.setText(url("/p2").toString());
			// A bad open URL is not refused; it is stored as null.
			d.jTextOpenURL.setText("no url");
			d.btnOK.doClick();
		});
		waitFor(() -> model(f).getRowCount() == 1);
		PageItem added = (PageItem) model(f).getRow(0);
		assertEquals("新しい項目", added.getTitle());
		assertEquals(url("/p2"), added.getURL());
		assertNull(added.openURL);

		later(() -> button(f, "項目の追加").doClick());
		DlgEditItem cancelled = showing(DlgEditItem.class);
		edt(cancelled.btnCancel::doClick);
		// An empty edt call waits until the events queued by the cancel have run.
		edt(() -> {
		});
		assertEquals(1, model(f).getRowCount());
		hide(f);
	}

	@Test
	public void editAndDeleteWorkOnTheSelectedRowOnly() throws Exception {
		MainFrame f = open(item("one", "/e1"), item("two", "/e2"));
		// With no row selected, edit opens no dialog and delete removes nothing; the sleep gives
		// any dialog time to appear.
		later(() -> {
			button(f, "項目の編集").doClick();
			button(f, "項目の削除").doClick();
		});
		Thread.sleep(300);
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			assertFalse(w instanceof DlgEditItem && w.isShowing());
		}
		assertEquals(2, model(f).getRowCount());

		JTable t = find(f, JTable.class);
		edt(() -> t.setRowSelectionInterval(1, 1));
		later(() -> button(f, "項目の編集").doClick());
		DlgEditItem d = showing(DlgEditItem.class);
		assertEquals("two", d.jTextTitle.getText());
		// The open URL field shows the check URL when the item has no open URL of its own.
		assertEquals(url("/e2").toString(), d.jTextOpenURL.getText());
		edt(() -> {
			d.jTextTitle.setText("二番目");
			d.btnOK.doClick();
		});
		waitFor(() -> "二番目".equals(((PageItem) model(f).getRow(1)).getTitle()));
		edt(() -> {
			t.setRowSelectionInterval(0, 0);
			// Delete acts at once on the selected row, with no box to confirm it.
			button(f, "項目の削除").doClick();
		});
		assertEquals(1, model(f).getRowCount());
		assertEquals("二番目", ((PageItem) model(f).getRow(0)).getTitle());
		hide(f);
	}

	@Test
	public void autoFillTakesTitleAndFeedFromThePage() {
		page("/af").body = ("<html><head><title>自動のページ</title><link rel=\"alternate\" type=\"application/rss+xml\" href=\""
				+ url("/af-rss") + "\"></head></html>").getBytes(Charset.forName("Shift_JIS"));
		page("/af-notitle").body = "<html><body>x</body></html>".getBytes();
		// A dialog with no owner, used without being shown.
		DlgEditItem d = new DlgEditItem(null);
		edt(() -> {
			d.setData(new PageItem());
			d.jTextCheckURL.setText(url("/af").toString());
			d.btnGetTitle.doClick();
		});
		assertEquals("自動のページ", d.jTextTitle.getText());
		// Auto-fill moves the feed into the check field and the page into the open field.
		assertEquals(url("/af-rss").toString(), d.jTextCheckURL.getText());
		assertEquals(url("/af").toString(), d.jTextOpenURL.getText());
		edt(() -> {
			// With a page that has no title in the open field, the title becomes the fixed text
			// 名称未設定.
			d.jTextOpenURL.setText(url("/af-notitle").toString());
			d.btnGetTitle.doClick();
		});
		assertEquals("名称未設定", d.jTextTitle.getText());
		edt(() -> {
			d.jTextOpenURL.setText("");
			d.jTextCheckURL.setText("");
		});
		later(d.btnGetTitle::doClick);
		assertEquals("URLが指定されていません", message());
	}

	@Test
	public void settingsShowTheStoredValuesRefuseABadPortAndStoreOnOkOnly() throws Exception {
		// Values stored before the window opens must show in the dialog.
		AppMain.m_appProp.setProperty("ProxyPort", "8080");
		AppMain.m_appProp.setProperty("CheckPeriod", "30");
		MainFrame f = open();
		later(() -> f.getJMenuBar().getMenu(0).getItem(0).doClick());
		DlgConfig d = showing(DlgConfig.class);
		assertEquals("8080", d.txtFieldPortNum.getText());
		assertEquals(DlgConfig.PERIOD_30, d.updateTimingCombo.getSelectedItem());
		// For an unregistered user, the period, sound and proxy fields are all disabled.
		assertFalse(d.updateTimingCombo.isEnabled() || d.checkSound.isEnabled()
				|| d.txtFieldProxyHostName.isEnabled() || d.txtFieldPortNum.isEnabled());
		// A non-numeric port is refused and the dialog stays open.
		edt(() -> d.txtFieldPortNum.setText("abc"));
		later(d.btnOK::doClick);
		assertEquals("ポート番号の指定が間違っています。", message());
		assertTrue(d.isShowing());
		try {
			edt(() -> {
				d.txtFieldProxyHostName.setText("127.0.0.1");
				d.txtFieldPortNum.setText("3128");
				// Index 3 is stored as a period of 60.
				d.updateTimingCombo.setSelectedIndex(3);
				d.checkSound.setSelected(true);
				d.btnOK.doClick();
			});
			edt(() -> {
			});
			// OK applies the proxy to the system properties, stores the settings and writes them
			// to SimpleCheck.properties, which this test reads from the working directory.
			assertEquals("127.0.0.1:3128", System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort"));
			assertEquals("60", AppMain.m_appProp.getProperty("CheckPeriod"));
			assertEquals("true", AppMain.m_appProp.getProperty("SoundOn"));
			assertTrue(java.nio.file.Files.readString(new File("SimpleCheck.properties").toPath()).contains("ProxyPort=3128"));

			later(() -> f.getJMenuBar().getMenu(0).getItem(0).doClick());
			DlgConfig cancelled = showing(DlgConfig.class);
			edt(() -> {
				// Cancel discards the edited port.
				cancelled.txtFieldPortNum.setText("1");
				cancelled.btnCancel.doClick();
			});
			edt(() -> {
			});
			assertEquals("3128", AppMain.m_appProp.getProperty("ProxyPort"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			// Resets the period through a fresh PageCheck so later tests start from 0.
			new PageCheck().setPeriod(0);
			hide(f);
		}
	}

	@Test
	public void everyKeyIsRefusedAndTheProgramStaysUnregistered() {
		DlgConfig d = new DlgConfig(null, "環境設定", true);
		// The key field is the first text field on the second tab.
		JTextField key = find((JPanel) d.jTabbedPane1.getComponentAt(1), JTextField.class);
		edt(() -> key.setText("abcd1234"));
		assertEquals(1, AppMain.getInstance().getUser());
		assertTrue(key.isEnabled());
		assertFalse(d.updateTimingCombo.isEnabled());
		// setKey stores the key, but the state read back stays 1.
		assertFalse(AppMain.setKey("abcd1234"));
		assertEquals(1, AppMain.getInstance().getUser());
	}

	/** drops data of that flavor on the list; gives what the drop answered */
	static String drop(MainFrame f, DataFlavor flavor, Object data) {
		StringBuilder answer = new StringBuilder();
		// A drop event with overridden flavors, data and answers, so DropAction can be driven
		// without a real drag. answer records accept, reject and completion in order.
		DropTargetDropEvent e = new DropTargetDropEvent(new DropTarget(new JPanel(), null).getDropTargetContext(),
				new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public DataFlavor[] getCurrentDataFlavors() {
				return new DataFlavor[] { flavor };
			}

			public boolean isDataFlavorSupported(DataFlavor df) {
				return df.equals(flavor);
			}

			public Transferable getTransferable() {
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return getCurrentDataFlavors();
					}

					public boolean isDataFlavorSupported(DataFlavor df) {
						return df.equals(flavor);
					}

					public Object getTransferData(DataFlavor df) {
						return data;
					}
				};
			}

			public void acceptDrop(int action) {
				answer.append("accept ");
			}

			public void rejectDrop() {
				answer.append("reject");
			}

			public void dropComplete(boolean success) {
				answer.append(success);
			}
		};
		// The drop runs on the event thread, as a real drop would.
		edt(() -> new DropAction(f).drop(e));
		return answer.toString();
	}

	@Test
	public void droppedUrlsAndHttpTextAddRowsAndOtherDropsAreRefused() throws Exception {
		page("/dropped").body = "<html><head><title>dropped page</title></head></html>".getBytes();
		MainFrame f = new MainFrame(new PageCheck());
		assertEquals("accept true", drop(f, new DataFlavor("application/x-java-url; class=java.net.URL"), url("/dropped")));
		// Text that begins with an http URL is accepted, and only the URL part becomes the row.
		assertEquals("accept true", drop(f, DataFlavor.stringFlavor, url("/dropped2") + " and more text"));
		waitFor(() -> model(f).getRowCount() == 2);
		assertEquals("dropped page", ((PageItem) model(f).getRow(0)).getTitle());
		assertEquals(url("/dropped2"), ((PageItem) model(f).getRow(1)).getURL());
		// Text with no http URL is accepted but completes with false, while a file list is
		// rejected outright.
		assertEquals("accept false", drop(f, DataFlavor.stringFlavor, "ftp://127.0.0.1/"));
		assertEquals("reject", drop(f, DataFlavor.javaFileListFlavor, List.of(new File("x"))));
		assertEquals(2, model(f).getRowCount());
	}
}
