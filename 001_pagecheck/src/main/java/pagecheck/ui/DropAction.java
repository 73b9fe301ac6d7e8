package pagecheck.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.net.URL;

import pagecheck.AppMain;

/**
 * ドロップイベント受取クラス
 */
class DropAction extends DropTargetAdapter {

	private MainFrame m_frame;
	private DataFlavor URL_FLAVOR;

	/**
	 * コンストラクタ
	 * @param frame ドロップイベントを受け取る MainFrame
	 */
	public DropAction(MainFrame frame) {
		m_frame = frame;
		//ドラッグされたURLを受け取る
		try {
			// This MIME type with class java.net.URL lets getTransferData return a URL object
			// directly.
			URL_FLAVOR = new DataFlavor("application/x-java-url; class=java.net.URL");
		} catch (ClassNotFoundException e) {
			AppMain.m_logger.severe("DropAction:ClassNotFoundException");
		}
	}

	public void drop(DropTargetDropEvent dtde) {
		dtde.getCurrentDataFlavors();
		if (dtde.isDataFlavorSupported(URL_FLAVOR)) {
			try {
				Transferable transferable = dtde.getTransferable();
				// acceptDrop comes before getTransferData. Every path that accepts a drop ends
				// with dropComplete true or false.
				dtde.acceptDrop(DnDConstants.ACTION_COPY);
				URL url = (URL)transferable.getTransferData(URL_FLAVOR);
				m_frame.addUrl(url);
				dtde.dropComplete(true);
			} catch (UnsupportedFlavorException | IOException e) {
				dtde.dropComplete(false);
			}
		} else if (dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			//文字列
			Transferable t = dtde.getTransferable();
			dtde.acceptDrop(DnDConstants.ACTION_COPY);
			try {
				String str = (String)t.getTransferData(DataFlavor.stringFlavor);
				//「http://…」のとき
				if (str.startsWith("http://")) {
					// Only the first token is kept. The scan stops at the first character at or
					// below 32 (space or control) within at most 500 characters, so a string with
					// a space after the address is cut at that space.
					int maxLength = 500;//複数のURLと思われるため500文字だけを対象にする.
					if (str.length() < maxLength) {
						maxLength = str.length();
					}
					for (int i = 0; i < maxLength; i++) {
						if (str.charAt(i) <= 32) {
							str = str.substring(0, i);
							break;
						}
					}
					// MalformedURLException is an IOException, so a bad string lands in the catch
					// below and the drop is reported as failed.
					URL url = new URL(str);
					m_frame.addUrl(url);
					dtde.dropComplete(true);
				} else {
					dtde.dropComplete(false);
				}
			} catch (UnsupportedFlavorException | IOException e) {
				dtde.dropComplete(false);
			}
		} else {
			//URLのみ受け取る
			dtde.rejectDrop();
		}
	}

}
