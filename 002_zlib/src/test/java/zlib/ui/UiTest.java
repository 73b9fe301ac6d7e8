/*
 * Exercises the zlib.ui Swing helpers: ItemTableModel row operations and relayout, IconListView
 * scaling, wrapping, selection and drag-and-drop reorder and copy, the wait dialog and centering,
 * AppMenu listeners, OS-dependent DependUI choices, and AMainFrame's close veto. Component work
 * runs on the event thread through edt, which blocks until done, while the test thread sleeps or
 * polls for showing windows.
 */
package zlib.ui;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class UiTest {
	/**
	 * An exception thrown by r reaches the test wrapped in InvocationTargetException.
	 */
	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	public void itemTableModelMovesRemovesAndSetsRows() throws Exception {
		ItemTableModel model = new ItemTableModel() {
			public Object valueMap(Object item, int columnIndex) {
				// Column 0 shows the item and column 1 the item with "!", such as "a!".
				return columnIndex == 0 ? item : item + "!";
			}
		};
		model.setColumn(new String[] { "A", "B" });
		model.addRow("a");
		model.addRow("b");
		model.addRow("c");
		// a, b, c becomes b, c, a, so row 0 is "b" and row 2 shows "a!" in column 1.
		model.moveRow(0, 2);
		assertEquals("b", model.getValueAt(0, 0));
		assertEquals("a!", model.getValueAt(2, 1));
		// Removing "b" leaves c, a.
		model.removeRow(0);
		assertEquals("c", model.getRow(0));
		assertEquals("B", model.getColumnName(1));
		model.removeAll();
		assertEquals(0, model.getRowCount());
		// a table lays its rows out anew when setRowAll changes their count
		final JTable table = new JTable(model);
		final JFrame frame = new JFrame();
		frame.add(new JScrollPane(table));
		edt(() -> {
			frame.pack();
			model.setRowAll(new Object[] { "1", "2", "3" });
			frame.validate();
		});
		// After validate, the table is exactly three rows tall.
		assertEquals(3 * table.getRowHeight(), table.getHeight());
		edt(frame::dispose);
	}

	/** drops the icon on the pane at that point; true when the drop completes */
	static boolean drop(final IconDnDPane pane, final DraggableIcon icon, Point at) throws Exception {
		// The event is subclassed so getTransferable returns the icon itself and acceptDrop does
		// nothing; dropComplete stores the pane's success flag in a one-element array the lambda
		// can write.
		final boolean[] done = new boolean[1];
		edt(() -> pane.drop(new DropTargetDropEvent(pane.getDropTarget().getDropTargetContext(),
				at, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
			public Transferable getTransferable() {
				return icon;
			}

			public void acceptDrop(int action) {
			}

			public void dropComplete(boolean success) {
				done[0] = success;
			}
		}));
		return done[0];
	}

	@Test
	public void iconListViewScalesWrapsSelectsAndReorders() throws Exception {
		final IconListView view = new IconListView();
		final JFrame frame = new JFrame();
		for (String name : new String[] { "A", "B", "C", "D", "E", "F" }) {
			view.addIcon(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), name);
		}
		edt(() -> {
			frame.getContentPane().add(view);
			frame.setSize(450, 250);
			frame.setVisible(true);
		});
		// Gives the frame time to show and lay out before sizes are read.
		Thread.sleep(500);
		final IconDnDPane pane = view.getIconDnDPane();
		final DraggableIcon a = (DraggableIcon) pane.getComponent(0);
		ImageIcon icon = (ImageIcon) a.getIcon();
		// The 200 by 100 picture is scaled to 96 by 48, keeping its 2:1 ratio.
		assertEquals(96, icon.getIconWidth());
		assertEquals(48, icon.getIconHeight());
		// 4 columns of 101 pixels in about 430: 6 icons make 2 rows
		assertEquals((96 + 32 + 5) * 2 + 5, pane.getPreferredSize().height);

		final DraggableIcon b = (DraggableIcon) pane.getComponent(1);
		// A single click (count 1) selects B.
		edt(() -> b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		assertEquals("B", view.getSelectedValue());

		assertTrue(drop(pane, a, new Point(156, 146)));
		// dropped on F, the second icon of the second row, A takes its place
		assertEquals(List.of("B", "C", "D", "E", "F", "A"), new ArrayList<Object>(view.getValues()));
		assertEquals(new Point(106, 106), pane.getComponent(5).getLocation());
		// dropped on another pane, a copy with A's picture and value, selected by a click there
		final IconListView other = new IconListView();
		// The second view is never put in a window; the drop still adds a copy to it.
		assertTrue(drop(other.getIconDnDPane(), a, new Point(5, 5)));
		assertEquals(List.of("A"), new ArrayList<Object>(other.getValues()));
		final DraggableIcon copy = (DraggableIcon) other.getIconDnDPane().getComponent(0);
		// The copy shares the same Icon object.
		assertSame(a.getIcon(), copy.getIcon());
		edt(() -> copy.dispatchEvent(new MouseEvent(copy, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		assertEquals("A", other.getSelectedValue());
		// Removing every icon also clears the selection.
		view.removeAllIcons();
		assertTrue(view.getValues().isEmpty());
		assertNull(view.getSelectedValue());
		edt(frame::dispose);
	}

	@Test
	public void waitDialogShowsAndHidesAndWindowsCenterOnTheirBase() throws Exception {
		final JFrame frame = new JFrame();
		edt(() -> {
			frame.setBounds(100, 100, 400, 300);
			frame.setVisible(true);
			UIUtil.showWaitDialog(frame);
		});
		Window dlg = null;
		// Polls up to 100 times at 50 ms, about 5 seconds, as the dialog shows after
		// showWaitDialog returns.
		for (int i = 0; i < 100 && dlg == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof DlgWaitBar && w.isShowing()) {
					dlg = w;
				}
			}
		}
		assertNotNull(dlg);
		UIUtil.hideWaitDialog();
		Thread.sleep(200);
		assertFalse(dlg.isShowing());
		// hidden before the show it queued has run
		edt(() -> {
			UIUtil.showWaitDialog(frame);
			UIUtil.hideWaitDialog();
		});
		// Waits for any queued show to run; no wait dialog may then be showing.
		Thread.sleep(300);
		for (Window w : Window.getWindows()) {
			assertFalse(w instanceof DlgWaitBar && w.isShowing());
		}
		edt(frame::dispose);

		JFrame base = new JFrame();
		base.setBounds(100, 100, 400, 300);
		// The base frame is never shown, so centering works from its set bounds alone.
		Window target = new Window(base);
		target.setSize(100, 50);
		UIUtil.moveToCenter(target, base);
		// The base center is (100 + 200, 100 + 150) = (300, 250); less half the 100 by 50 target
		// gives (250, 225).
		assertEquals(new Point(250, 225), target.getLocation());
	}

	@Test
	public void appendMenuGivesEachItemItsListener() {
		final List<String> fired = new ArrayList<>();
		JMenuBar bar = new JMenuBar();
		AppMenu.appendMenu(bar, "ファイル", new String[] { "開く", "終了" },
				new ActionListener[] { e -> fired.add("open"), e -> fired.add("quit") });
		assertEquals("ファイル", bar.getMenu(0).getText());
		assertEquals("終了", bar.getMenu(0).getItem(1).getText());
		// Only the second item's listener may fire.
		bar.getMenu(0).getItem(1).doClick();
		assertEquals(List.of("quit"), fired);
	}

	@Test
	public void dependUIFollowsTheSystemName() {
		// os.name is restored in finally because getDependUI reads it on each call; home builds
		// the expected paths.
		String os = System.getProperty("os.name");
		String home = System.getProperty("user.home");
		try {
			System.setProperty("os.name", "Mac OS X");
			DependUI mac = OSUI.getDependUI();
			// Expected type codes are 3 for the Mac name, 2 for Windows Vista and 0 for Linux.
			assertEquals(3, mac.getType());
			assertEquals(new File(home, "Library/Preferences/X"), mac.getPropertiesPath("X"));
			// The app menu name option sets the Apple system property, and init turns on the
			// screen menu bar.
			mac.setOption(MacOSXUI.OPT_APP_MENU_NAME, "アプリ");
			assertEquals("アプリ", System.getProperty("com.apple.mrj.application.apple.menu.about.name"));
			mac.init();
			assertEquals("true", System.getProperty("apple.laf.useScreenMenuBar"));
			System.setProperty("os.name", "Windows Vista");
			assertEquals(2, OSUI.getDependUI().getType());
			assertEquals(new File(home, "Application Data/X"), OSUI.getDependUI().getPropertiesPath("X"));
			System.setProperty("os.name", "Linux");
			DependUI java = OSUI.getDependUI();
			assertEquals(0, java.getType());
			assertNull(java.getPropertiesPath("X"));
			// openBrowser on the plain Java UI is called and must not throw.
			java.openBrowser("http://127.0.0.1/");
		} finally {
			System.setProperty("os.name", os);
		}
		assertEquals(KeyEvent.VK_W, OSUI.getAccelKey(KeyEvent.VK_W).getKeyCode());
		// Only the Ctrl bit is compared, so other modifier bits don't matter.
		assertEquals(InputEvent.CTRL_DOWN_MASK, OSUI.getAccelKey(KeyEvent.VK_W).getModifiers() & InputEvent.CTRL_DOWN_MASK);
		JLabel label = new JLabel();
		float size = label.getFont().getSize2D();
		OSUI.changeFontSize(label, 4);
		// Compared exactly: the new size must be the old size plus 4.
		assertEquals(size + 4, label.getFont().getSize2D(), 0);
	}

	@Test
	public void mainFrameClosesOnlyWhenWindowBeforeClosingSaysSo() throws Exception {
		// A one-element array lets the anonymous frame read a flag the test changes.
		final boolean[] allow = { false };
		final AMainFrame frame = new AMainFrame() {
			public boolean windowBeforeClosing() {
				return allow[0];
			}

			public void windowOpened(WindowEvent we) {
			}

			public void windowClosed(WindowEvent e) {
			}

			public void windowIconified(WindowEvent e) {
			}

			public void windowDeiconified(WindowEvent e) {
			}

			public void windowActivated(WindowEvent e) {
			}

			public void windowDeactivated(WindowEvent e) {
			}
		};
		edt(() -> {
			frame.setVisible(true);
			// windowClosing is called directly with a null event; while the flag is false the
			// frame must stay displayable.
			frame.windowClosing(null);
		});
		assertTrue(frame.isDisplayable());
		allow[0] = true;
		edt(() -> frame.windowClosing(null));
		assertFalse(frame.isDisplayable());
	}
}
