/*
 * Holds one application-wide menu bar in a static field and builds menus from parallel arrays of
 * item labels and listeners.
 */
package zlib.ui;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class AppMenu {
	private static JMenuBar m_appMenuBar=null;

	public static void setMenuBar(JMenuBar menubar){m_appMenuBar=menubar;}
	public static JMenuBar getMenuBar(){return m_appMenuBar;}

	public static void appendMenu(JMenuBar menubar,
							String menuTitle,
							String[] menuItemStrs,
							ActionListener[] listeners){
		JMenu m=new JMenu(menuTitle);
		
		JMenuItem item;
		// listeners must be at least as long as menuItemStrs; item i gets listener i.
		for(int i=0;i<menuItemStrs.length;i++){
			item=new JMenuItem(menuItemStrs[i]);
			item.addActionListener(listeners[i]);
			m.add(item);
		}
		
		menubar.add(m);
	}
}
