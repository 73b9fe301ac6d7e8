/*
 * Frame whose close button asks windowBeforeClosing first: the default close is disabled, and the
 * frame listens to itself and disposes only when that method returns true.
 */
package zlib.ui;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

/**<pre>
 * 閉じる前に確認を行う画面用クラス
 * </pre>
 */
public abstract class AMainFrame extends JFrame implements WindowListener{
	public abstract void windowOpened(WindowEvent we);

	public AMainFrame(){
		//閉じる処理はwindowClosingで行う
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(this);
	}

	public void windowClosing(WindowEvent e) {
		if(windowBeforeClosing())dispose();
	}
	public abstract boolean windowBeforeClosing();
}
