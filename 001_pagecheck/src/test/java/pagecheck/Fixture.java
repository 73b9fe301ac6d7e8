package pagecheck;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpServer;

import pagecheck.core.PageCheck;
import pagecheck.core.PageItem;
import pagecheck.ui.AppMainUI;
import pagecheck.ui.MainFrame;
import zlib.ui.ItemTableModel;

/** Pages served on 127.0.0.1, and helpers for the windows the tests drive. */
public class Fixture {
	/**
	 * The server thread reads these response settings on each request, hence volatile. requests
	 * counts calls that reached a registered path, raised before any gate wait.
	 */
	public static class Page {
		public volatile int status = 200;
		public volatile String lastModified;
		public volatile String contentLength;
		public volatile byte[] body = new byte[0];
		public volatile CountDownLatch gate;
		public final AtomicInteger requests = new AtomicInteger();
	}

	/**
	 * Maps a path to its Page. page replaces any earlier entry for the same path, and an
	 * unregistered path is answered with 404.
	 */
	private static final Map<String, Page> PAGES = new ConcurrentHashMap<>();
	private static HttpServer m_server;
	/** the status given to System.exit on the event thread, which is refused there */
	public static volatile Integer exitStatus;
	public static final File OPEN_LOG = new File("../fakebin/open.log");

	static {
		// AppMain is built once, before any test runs.
		AppMain.getInstance();
		System.setSecurityManager(new SecurityManager() {
			// Allows every other permission, so only exits are affected.
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				// Exits from any thread other than the event thread proceed normally.
				if (!SwingUtilities.isEventDispatchThread()) {
					return;
				}
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			File open = new File("../fakebin/open");
			open.getParentFile().mkdirs();
			// A shell script that appends its first argument to open.log beside it, so tests can
			// read from OPEN_LOG what it was given.
			Files.writeString(open.toPath(), "#!/bin/sh\necho \"$1\" >> \"$(dirname \"$0\")/open.log\"\n");
			open.setExecutable(true);
			// Port 0 picks a free port; url reads it back from the running server.
			m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		m_server.createContext("/", ex -> {
			Page p = PAGES.get(ex.getRequestURI().getPath());
			if (p == null) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			p.requests.incrementAndGet();
			try {
				if (p.gate != null) {
					// A gate holds the answer for up to 10 seconds so a test can keep an action
					// running. Because the count is raised first, the test can see the request
					// arrive while the answer is still held.
					p.gate.await(10, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
			}
			if (p.lastModified != null) {
				ex.getResponseHeaders().set("Last-Modified", p.lastModified);
			}
			// Non-200 answers and HEAD requests carry no body, and only these get contentLength as
			// a header. A 200 GET sends the body with its real length.
			if (p.status != 200 || ex.getRequestMethod().equals("HEAD")) {
				if (p.contentLength != null) {
					ex.getResponseHeaders().set("Content-Length", p.contentLength);
				}
				ex.sendResponseHeaders(p.status, -1);
			} else {
				ex.sendResponseHeaders(200, p.body.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(p.body);
				}
			}
			ex.close();
		});
		m_server.start();
	}

	public static Page page(String path) {
		Page p = new Page();
		PAGES.put(path, p);
		return p;
	}

	public static URL url(String path) {
		try {
			// Built from the live server's port, so the same path gives the same URL for every
			// test in the JVM.
			return new URL("http://127.0.0.1:" + m_server.getAddress().getPort() + path);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	public static PageItem item(String title, String path) {
		PageItem item = new PageItem();
		item.setTitle(title);
		item.setURL(url(path));
		return item;
	}

	public static PageCheck pageCheck(PageItem... items) {
		PageCheck pc = new PageCheck();
		for (PageItem item : items) {
			pc.getModel().addRow(item);
		}
		return pc;
	}

	public static void edt(Runnable r) {
		try {
			// Blocks until r has run on the event thread; any exception, including one thrown by
			// r, becomes an AssertionError.
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	public static void waitFor(BooleanSupplier done) {
		// Polls every 20 ms and fails the test after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
	}

	/** the showing window of that type, once it shows */
	public static <T extends Window> T showing(Class<T> type) {
		final Object[] found = new Object[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// For JDialog, only a dialog holding a JOptionPane counts, so an edit dialog is
				// not taken for a message box. The last match in Window.getWindows order wins.
				if (type.isInstance(w) && w.isShowing() && (type != JDialog.class || find(w, JOptionPane.class) != null)) {
					found[0] = w;
				}
			}
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/** the text of the message box that shows next; the box is closed */
	public static String message() {
		JDialog dlg = showing(JDialog.class);
		// The message is read before the box is disposed. Waiting until it is hidden keeps the
		// next message call from finding the same box.
		Object msg = find(dlg, JOptionPane.class).getMessage();
		edt(dlg::dispose);
		waitFor(() -> !dlg.isShowing());
		return msg.toString();
	}

	/** the first component of that type in the container */
	public static <T> T find(Container c, Class<T> type) {
		// Searches depth-first in component order and gives null when nothing matches.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** starts the window as the program does, with these items saved as the list */
	public static MainFrame open(PageItem... items) {
		try {
			// Saved through PageCheck.write, so the fresh PageCheck made by start reads these
			// items.
			pageCheck(items).write();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return start();
	}

	/** starts the window as the program does, with the list as it is saved */
	public static MainFrame start() {
		// Frames that were open before this start are excluded, so a window from an earlier test
		// is never returned.
		List<Frame> before = List.of(Frame.getFrames());
		edt(() -> new AppMainUI(new PageCheck()).start());
		return newFrame(before);
	}

	/** the list window that shows next */
	public static MainFrame newFrame(List<Frame> before) {
		final MainFrame[] found = new MainFrame[1];
		waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof MainFrame && f.isShowing() && !before.contains(f)) {
					found[0] = (MainFrame) f;
				}
			}
			return found[0] != null;
		});
		edt(() -> {
		});	// the start's work on the event thread ends first
		return found[0];
	}

	public static void hide(Frame f) {
		edt(() -> f.setVisible(false));
	}

	public static ItemTableModel model(MainFrame f) {
		return (ItemTableModel) find(f, JTable.class).getModel();
	}

	public static JButton button(MainFrame f, String toolTip) {
		// Searches only the container holding the first JButton found, matching each button by its
		// tooltip.
		for (Component c : find(f, JButton.class).getParent().getComponents()) {
			if (toolTip.equals(((JButton) c).getToolTipText())) {
				return (JButton) c;
			}
		}
		throw new AssertionError(toolTip);
	}

	/** runs on the Mac path: the system name and a home of the tests' own */
	public static void mac(Runnable r) {
		String os = System.getProperty("os.name");
		String home = System.getProperty("user.home");
		new JLabel("x").getFontMetrics(new JLabel().getFont());
		new File("home/Library/Preferences/SimpleCheck").mkdirs();
		try {
			// Both properties are restored in finally, even if r fails, so later tests see the
			// real values.
			System.setProperty("user.home", new File("home").getAbsolutePath());
			System.setProperty("os.name", "Mac OS X");
			r.run();
		} finally {
			System.setProperty("os.name", os);
			System.setProperty("user.home", home);
		}
	}
}
