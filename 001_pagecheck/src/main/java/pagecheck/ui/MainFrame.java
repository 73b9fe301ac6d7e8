/*
 * Main window that lists the PageCheck model in a JTable, with toolbar buttons to check all items,
 * add, edit and delete. Add and edit go through a modal DlgEditItem. A double click opens the
 * selected item in the browser, and drops go through DropAction to addUrl and on to ActionCore.
 * Status events from ActionCore reach propertyChange: update and add-URL states disable the
 * buttons, and a return to idle enables them again. The listener is registered in windowOpened and
 * removed in windowClosed, and closing saves the window bounds and the data.
 */
package pagecheck.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import pagecheck.AppMain;
import pagecheck.core.ActionCore;
import pagecheck.core.PageCheck;
import pagecheck.core.PageCheckException;
import pagecheck.core.PageItem;

import zlib.ui.AMainFrame;
import zlib.ui.ItemTableModel;
import zlib.ui.OSUI;
import zlib.ui.UIUtil;

/**
 * メインウィンドウクラス
 */
public class MainFrame extends AMainFrame implements PropertyChangeListener, Observer{

	/**
	 * Core object that supplies the list model and the ActionCore whose status drives the button
	 * states.
	 */
	private PageCheck m_pageCheck;
	/**
	 * Model shared by the table, the cell renderer and the add, edit and delete actions; its rows
	 * are read back as PageItem.
	 */
	private ItemTableModel m_sortedModel;
	private JButton m_btnUpdate;
	private JButton m_btnAdd;
	private JButton m_btnEdit;
	private JButton m_btnDelete;
	private JProgressBar m_waitBar;
	private JTable m_table;
	
	/**
	 * コンストラクタ
	 */
	public MainFrame(PageCheck pageCheck) {
		m_pageCheck = pageCheck;
		m_sortedModel = m_pageCheck.getModel();
		initUI();
	}

	/**
	 * names and size are parallel arrays. size drives the loop, so names needs at least as many
	 * entries, and each name must already be a column header.
	 */
	private static void setTableColumnSize(JTable table, String[] names, int[] size) {
		for (int i = 0; i < size.length; i++) {
			table.getColumn(names[i]).setPreferredWidth(size[i]);
		}
	}

	/**
	 * 選択アイテムのOpenURLを開く
	 */
	private void openURL() {
		// Does nothing without a selection. No row sorter is set on the table, so the selected row
		// index is used directly as the model row.
		if (m_table.getSelectedRowCount() <= 0) {
			return;
		}
		PageItem item = (PageItem)m_sortedModel.getRow(m_table.getSelectedRow());
		String url;
		// The open URL takes priority over the check URL, and the item is marked as read after the
		// browser call.
		if (item.openURL != null) {
			url = item.openURL.toString();
		} else {
			url = item.getURL().toString();
		}
		OSUI.getDependUI().openBrowser(url);
		item.unread = false;
	}
	
	/**
	 * 新規アイテム登録
	 */
	private void addPageItem() {
		DlgEditItem dlg = new DlgEditItem(this);
		UIUtil.moveToCenter(dlg);
		// A blank PageItem clears the dialog fields. A row is added only when the dialog returns
		// non-null, meaning OK passed its checks.
		dlg.setData(new PageItem());
		PageItem item = dlg.showDialog();
		if (item != null) {
			m_sortedModel.addRow(item);
		}
	}

	/**
	 * アイテムの編集
	 */
	private void editPageItem() {
		if (m_table.getSelectedRowCount() <= 0) {
			return;
		}
		DlgEditItem dlg = new DlgEditItem(this);
		UIUtil.moveToCenter(dlg);
		// The dialog returns a new PageItem, which replaces the row at the selected index; Cancel
		// leaves the row untouched.
		dlg.setData((PageItem)m_sortedModel.getRow(m_table.getSelectedRow()));
		PageItem item = dlg.showDialog();
		if (item != null) {
			m_sortedModel.setRow(item, m_table.getSelectedRow());
		}
	}

	/**
	 * アイテムの削除
	 */
	private void deletePageItem() {
		if (m_table.getSelectedRowCount() <= 0) {
			return;
		}
		m_sortedModel.removeRow(m_table.getSelectedRow());
	}
	
	private void initUI() {
		setTitle("シンプルチェック");
		JPanel northPanel = new JPanel();
		JPanel southPanel = new JPanel();
		Insets inset;
		// On Mac OS X the button icons get a 3-pixel margin; other systems get none.
		if (OSUI.getDependUI().getType() == OSUI.UI_TYPE_MAC_OS_X) {
			inset = new Insets(3, 3, 3, 3);
		} else {
			inset = new Insets(0, 0, 0, 0);
		}

		m_btnUpdate = new JButton(UIUtil.getResourceImage("/update32.png"));
		m_btnUpdate.setMargin(inset);
		m_btnUpdate.setToolTipText("すべてチェック");
		m_btnUpdate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btn_update();
			}
		});
		
		m_btnAdd = new JButton(UIUtil.getResourceImage("/add32.png"));
		m_btnAdd.setMargin(inset);
		m_btnAdd.setToolTipText("項目の追加");
		m_btnAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addPageItem();
			}
		});
		m_btnEdit = new JButton(UIUtil.getResourceImage("/edit32.png"));
		m_btnEdit.setMargin(inset);
		m_btnEdit.setToolTipText("項目の編集");
		m_btnEdit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editPageItem();
			}
		});
		m_btnDelete = new JButton(UIUtil.getResourceImage("/delete32.png"));
		m_btnDelete.setMargin(inset);
		m_btnDelete.setToolTipText("項目の削除");
		m_btnDelete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deletePageItem();
			}
		});
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		northPanel.add(m_btnUpdate);
		northPanel.add(m_btnAdd);
		northPanel.add(m_btnEdit);
		northPanel.add(m_btnDelete);
		// Enter in the window triggers the check-all button.
		getRootPane().setDefaultButton(m_btnUpdate);
		
		Container pane = this.getContentPane();
		m_table = new JTable(m_sortedModel);
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_table.getTableHeader().setReorderingAllowed(false);//列の入れ替えを禁止する
		JScrollPane scroll = new JScrollPane(m_table);
		m_table.setRowHeight(m_table.getRowHeight());
		m_table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a left-button double click opens the page.
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
					openURL();
				}
			}
		});
		ColoredCellRenderer renderer = new ColoredCellRenderer(m_sortedModel);
		String[] names = {"タイトル", "更新日", "URL"};
		int[] size = {400, 100, 200};
		// Headers must be set on the model before the renderer loop and setTableColumnSize,
		// because both look up columns by these names.
		m_pageCheck.getModel().setColumn(names);
		for (int i = 0; i < names.length; i++) {
			m_table.getColumn(names[i]).setCellRenderer(renderer);
		}
		setTableColumnSize(m_table, names, size);
		m_waitBar = new JProgressBar();
		FlowLayout layout = new FlowLayout(FlowLayout.LEFT);   
		southPanel.setLayout(layout);
		layout.setVgap(2);
		m_waitBar.setPreferredSize(new Dimension(100, 12));
		// The bar starts animated; windowOpened stops it unless an update is already running.
		m_waitBar.setIndeterminate(true);
		southPanel.add(m_waitBar);

		// Drops over the table are handled by DropAction, which ends in addUrl.
		scroll.setDropTarget(new DropTarget(m_table, DnDConstants.ACTION_COPY, new DropAction(this)));
		
		pane.add(northPanel, BorderLayout.NORTH);
		pane.add(scroll, BorderLayout.CENTER);
		pane.add(southPanel, BorderLayout.SOUTH);

		if (OSUI.getDependUI().getType() == OSUI.UI_TYPE_WINDOWS_XP) {
			this.setIconImage(UIUtil.getResourceImage("/update32.png").getImage());
		}
	}

	/**
	 * メニューで終了が選択されたとき
	 */
	public void menuItemWinClose() {
		windowClosing(null);//ウィンドウを閉じる
	}

	/**
	 * Reverses setUpdatingState; it is called only through invokeLater from propertyChange.
	 */
	private void setNormalState() {
		m_waitBar.setIndeterminate(false);
		m_btnDelete.setEnabled(true);
		m_btnEdit.setEnabled(true);
		m_btnAdd.setEnabled(true);
		m_btnUpdate.setEnabled(true);
	}
	
	/**
	 * Disables all four buttons, so none of their actions can start while ActionCore reports an
	 * update or a URL addition.
	 */
	void setUpdatingState() {
		m_waitBar.setIndeterminate(true);
		m_btnUpdate.setEnabled(false);
		m_btnAdd.setEnabled(false);
		m_btnEdit.setEnabled(false);
		m_btnDelete.setEnabled(false);
	}
	
	/**
	 * Updateアクション<br />
	 * 各アイテムを処理するUpdateアイテム処理をそれぞれのURLに対して実行する
	 */
	public void btn_update() {
		// An empty list skips the update. A PageCheckException from starting it is shown as a
		// network error message.
		if (m_pageCheck.getModel().getRowCount() == 0) {
			return;
		}
		try {
			m_pageCheck.getActionCore().runUpdateAction();
		} catch (PageCheckException e) {
			JOptionPane.showMessageDialog(this, "ネットワークに接続していません", "", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * URLを追加する
	 * @param url 追加するURL
	 */
	public void addUrl(URL url) {
		// Hands the URL to ActionCore; the buttons react only through propertyChange.
		m_pageCheck.getActionCore().runAddURLAction(url);
	}
	
	public void windowOpened(WindowEvent e) { 
		// Registering here and removing in windowClosed limits status events to the time the
		// window is open. If an update is already running, the buttons are disabled at once
		// instead of waiting for the next event.
		m_pageCheck.getActionCore().addPropertyChangeListener(ActionCore.UPDATE_STATUS, this);
		m_waitBar.setIndeterminate(false);
		if (m_pageCheck.getActionCore().getStatus() == ActionCore.STATUS_UPDATE) {//更新中
			setUpdatingState();
		} else if (AppMain.m_appProp.getBool("CheckOnStartUp", false)) {
			//起動時の自動チェック
			AppMain.m_appProp.remove("CheckOnStartUp");//次回起動では反応しないようにする
			btn_update();
		}
	}

	public boolean windowBeforeClosing() {
		//位置+大きさを保存
		Rectangle rect = this.getBounds();
		// The bounds are stored as strings under PosX, PosY, PosWidth and PosHeight and saved
		// before the data is written.
		AppMain.m_appProp.setProperty("PosX", Integer.toString(rect.x));
		AppMain.m_appProp.setProperty("PosY", Integer.toString(rect.y));
		AppMain.m_appProp.setProperty("PosWidth", Integer.toString(rect.width));
		AppMain.m_appProp.setProperty("PosHeight", Integer.toString(rect.height));
		AppMain.getInstance().saveProperty();
		//表設定など ＞ これは終了するとき
		try {
			// A failed write shows a message and logs a warning, but the method still returns
			// true, so closing goes ahead.
			m_pageCheck.write();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(MainFrame.this, "データが保存できませんでした", "", JOptionPane.ERROR_MESSAGE);
			AppMain.m_logger.warning("IOException:" + e.getMessage());
		}
		return true;
	}
	
	public void windowClosed(WindowEvent e) {
		// Unregisters the listener added in windowOpened.
		m_pageCheck.getActionCore().removePropertyChangeListener(ActionCore.UPDATE_STATUS, this);
		AppMain.m_logger.info("MainWindow closed");
		// The JVM exits on close on every system but Mac OS X.
		if (OSUI.getDependUI().getType() != OSUI.UI_TYPE_MAC_OS_X) {
			System.exit(0);
		}
	}

	public void windowIconified(WindowEvent e) { }
	public void windowDeiconified(WindowEvent e) { }
	public void windowActivated(WindowEvent e) { }
	public void windowDeactivated(WindowEvent e) { }

	@Override
	public void update(Observable observable, Object arg) {
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		int newValue = (Integer)event.getNewValue();
		int oldValue = (Integer)event.getOldValue();
		// Button changes go through invokeLater, so they run on the Swing event thread whichever
		// thread fires the event.
		switch (newValue) {
		case ActionCore.STATUS_UPDATE:
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setUpdatingState();
				}
			});
			break;
		case ActionCore.STATUS_ADD_URL:
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setUpdatingState();
				}
			});
			break;
		// Buttons are enabled again only on a return to idle from the update or add-URL state;
		// idle after any other state leaves them as they are.
		case ActionCore.STATUS_IDLE:
			//状態 2, 3 から戻ったときにボタンを有効にする
			if (oldValue == ActionCore.STATUS_UPDATE) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						setNormalState();
					}
				});
			} else if (oldValue == ActionCore.STATUS_ADD_URL) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						setNormalState();
					}
				});
			}
			break;
		// Passes ActionCore's stored error to AppMain.unexpectedError and leaves the buttons
		// unchanged.
		case ActionCore.STATUS_ERROR:
			//エラー発生
			AppMain.unexpectedError(this, m_pageCheck.getActionCore().getError());
			break;
		}
	}
}
