/*
 * Stand-in for the host system, so that a program takes the Windows or the Mac path on this one.
 * The JDK here reads os.name when its fonts, its sockets and its processes first start and, under
 * another system's name, looks for that system's libraries and classes. So those parts start
 * under this system's own name first; then os.name is set to the name given and the program's
 * start is called.
 * Use: java -cp ... host.SystemHost "Windows XP" pagecheck.AppMain [arguments]
 */
package host;

import java.util.Arrays;

import javax.swing.JLabel;

public class SystemHost {
	public static void main(String[] args) throws Exception {
		JLabel label = new JLabel("あ");
		label.getFontMetrics(label.getFont());
		java.nio.channels.SocketChannel.open().close();
		Class.forName("java.lang.ProcessImpl");
		System.setProperty("os.name", args[0]);
		Class.forName(args[1]).getMethod("main", String[].class)
				.invoke(null, (Object) Arrays.copyOfRange(args, 2, args.length));
	}
}
