/*
 * Checks the Mac helpers by capturing what they print to System.out: Growl messages only after
 * init, Dock attention requested and cancelled, and ScreenMenuBar showing a bar in its own frame
 * and reusing that frame for the next bar.
 */
package zlib.mac;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

import zlib.ui.AppMenu;
import zlib.ui.mac.DockIcon;
import zlib.ui.mac.ScreenMenuBar;

public class MacTest {
	/** what r prints */
	static String printed(Runnable r) {
		// System.out is swapped for an auto-flushing buffer and restored in finally, even if r
		// throws; the buffer is decoded with the platform charset.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			r.run();
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	public void growlSendsOnlyAfterInit() {
		// Before init, growl prints nothing.
		assertEquals("", printed(() -> GrowlNotifier.growl("タイトル", "本文")));
		GrowlNotifier.init("App", null, "更新");
		String shown = printed(() -> GrowlNotifier.growl("2件 更新", "a\nb"));
		// The captured text is the failure message, so a failing run shows what was printed.
		assertTrue(shown, shown.contains("更新") && shown.contains("2件 更新") && shown.contains("a\nb"));
	}

	@Test
	public void dockAttentionIsRequestedAndCancelled() {
		assertTrue(printed(() -> DockIcon.attention(DockIcon.UserAttentionRequestCritical)).contains("attention"));
		assertTrue(printed(DockIcon::cancelAttention).contains("cancel"));
	}

	@Test
	public void screenMenuBarShowsTheBarInItsOwnFrame() throws Exception {
		final JMenuBar bar = new JMenuBar();
		AppMenu.appendMenu(bar, "ファイル", new String[0], new java.awt.event.ActionListener[0]);
		SwingUtilities.invokeAndWait(() -> ScreenMenuBar.show(bar));
		// The bar's window ancestor is the frame ScreenMenuBar made, expected to be 600 pixels
		// wide.
		JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(bar);
		assertTrue(frame.isVisible());
		assertEquals(600, frame.getWidth());
		// a bar shown in its place is laid out in the frame that already shows
		final JMenuBar next = new JMenuBar();
		AppMenu.appendMenu(next, "ウインドウ", new String[0], new java.awt.event.ActionListener[0]);
		SwingUtilities.invokeAndWait(() -> ScreenMenuBar.show(next));
		assertSame(frame, SwingUtilities.getWindowAncestor(next));
		// A height above zero shows the new bar's menu was laid out.
		assertTrue(next.getMenu(0).getHeight() > 0);
		// Hidden on the event thread so no showing frame is left behind.
		SwingUtilities.invokeAndWait(() -> frame.setVisible(false));
	}
}
