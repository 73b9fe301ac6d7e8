/*
 * Modal dialog for editing one PageItem's title, check URL and open URL. A caller fills the fields
 * with setData and then calls showDialog, which blocks until OK, Cancel or the close box disposes
 * the dialog, and then returns m_retData. Only an OK that passes its checks stores a new PageItem
 * there, so every other exit gives null. The auto-set button parses the page through
 * PageCheck.parseHTMLFromURL and fills in the title. When the parse data carries an rss value, it
 * also moves that value into the check URL.
 */
package pagecheck.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pagecheck.AppMain;
import pagecheck.core.PageCheck;
import pagecheck.core.PageItem;
import pagecheck.core.ParseData;

/**
 * 修正ダイアログ
 */
public class DlgEditItem extends JDialog {
	JPanel contentPane;
	JButton btnOK = new JButton();
	JButton btnCancel = new JButton();
	JTextField jTextTitle = new JTextField();
	JTextField jTextCheckURL = new JTextField();
	JTextField jTextOpenURL = new JTextField();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	FlowLayout flowLayout1 = new FlowLayout();
	JButton btnGetTitle = new JButton();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Result read by showDialog. It starts null and is set only by a successful OK, so Cancel and
	 * the close box both yield null.
	 */
	private PageItem m_retData = null;

	/**
	 * 修正ダイアログのコンストラクタ
	 * @param parent 親ウィンドウ
	 */
	public DlgEditItem(Frame parent) {
		super(parent);
		// Any exception while building the layout is only logged with its message, and the
		// constructor still returns the dialog.
		try {
			setDefaultCloseOperation(DlgEditItem.DISPOSE_ON_CLOSE);
			jbInit();
		} catch (Exception e) {
			AppMain.m_logger.severe("DlgEditItem:" + e.getMessage());
		}
	}

	private void jbInit() throws Exception {
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		this.setSize(new Dimension(450, 150));
		this.setResizable(false);
		this.setTitle("");
		btnOK.setText("OK");
		btnCancel.setText("Cancel");
		jTextTitle.setText("jTextField1");
		jTextCheckURL.setText("jTextField2");
		jTextOpenURL.setText("jTextField3");
		jPanel2.setLayout(gridBagLayout1);
		jPanel1.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		btnGetTitle.setText("自動設定");
		jLabel1.setToolTipText("");
		jLabel1.setText("タイトル");
		jLabel2.setText("チェックURL");
		jLabel3.setText("開くURL");
		jPanel1.add(btnCancel, null);
		jPanel1.add(btnOK, null);
		contentPane.add(jPanel2, BorderLayout.CENTER);
		contentPane.add(jPanel1,  BorderLayout.SOUTH);
		// The form is three rows: labels in column 0, text fields in column 1 with weightx 1.0 so
		// they take all extra width, and the auto-set button beside the title in column 2.
		jPanel2.add(jLabel1,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		jPanel2.add(jLabel2,       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		jPanel2.add(jLabel3,      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		jPanel2.add(jTextTitle,             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
		jPanel2.add(jTextCheckURL,            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
		jPanel2.add(jTextOpenURL,            new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
		jPanel2.add(btnGetTitle,     new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		btnGetTitle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnGetTitle_action();
			}
		});
		btnOK.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOK_action();
			}
		});
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancelAction();
			}
		});
		// Makes Enter in any field run the OK action.
		getRootPane().setDefaultButton(btnOK);
		this.setDefaultCloseOperation(DlgEditItem.DISPOSE_ON_CLOSE);
	}

	/**
	 *「キャンセル」ボタンのアクション
	 */
	public void btnCancelAction() {
		// Clearing the result before dispose makes showDialog return null even if a value was set
		// earlier.
		m_retData = null;
		this.dispose();
	}

	/**
	 *「OK」ボタンのアクション
	 */
	public void btnOK_action() {
		PageItem newItem = new PageItem();
		// The title is copied before the checks, but the new item is dropped on any early return,
		// so a failed check keeps the dialog open and leaves m_retData as it was.
		newItem.setTitle(jTextTitle.getText());
		if (jTextTitle.getText().length() <= 0) {
			JOptionPane.showMessageDialog(this, "タイトルが指定されていません");
			return;
		}
		// The check URL is required. Text that java.net.URL cannot parse, including an empty
		// field, shows a message and keeps the dialog open.
		try {
			newItem.setURL(new URL(jTextCheckURL.getText()));
		} catch (MalformedURLException e1) {
			JOptionPane.showMessageDialog(this, "URLが指定されていません");
			return;
		}
		// The open URL is optional: an empty or unparsable field is stored as null, and
		// MainFrame.openURL then uses the check URL instead.
		try {
			newItem.openURL = new URL(jTextOpenURL.getText());
		} catch (MalformedURLException e) {
			newItem.openURL = null;
		}
		// The result must be stored before dispose, because dispose is what lets the blocked
		// showDialog call return it.
		m_retData = newItem;
		this.dispose();
	}

	/**
	 *「自動設定」ボタンのアクション
	 */
	public void btnGetTitle_action() {
		//URL指定
		URL url = null;
		// Tries the open URL first. If it cannot be parsed, url stays null and the check URL is
		// tried next; only when both fail does the method stop with a message.
		try {
			url = new URL(jTextOpenURL.getText());
		} catch (MalformedURLException e) {
		}
		if (url == null) {
			try {
				url = new URL(jTextCheckURL.getText());
			} catch (MalformedURLException e2) {
				JOptionPane.showMessageDialog(this, "URLが指定されていません");
				return;
			}
		}
		
		//解析
		ParseData data = PageCheck.parseHTMLFromURL(url);
		// A page without a title gets a fixed placeholder name, so the title field is never set
		// from null.
		if (data.title == null) {
			data.title = "名称未設定";
		}
		
		jTextTitle.setText(data.title);
		// When the parse yields an rss value, that string becomes the check URL and the page that
		// was parsed becomes the open URL. Otherwise both URL fields keep what the user typed.
		if (data.rss != null) {
			jTextCheckURL.setText(data.rss);
			jTextOpenURL.setText(url.toString());
		}
	}

	/**
	 * ダイアログを開く
	 * @return 設定された情報.キャンセルなら null
	 */
	public PageItem showDialog() {
		// Modality must be set before setVisible, so that setVisible blocks here until an action
		// disposes the dialog; only then is m_retData read.
		setModal(true);
		setVisible(true);
		return m_retData;
	}

	/**
	 * ダイアログに情報を設定する
	 * @param item 設定する情報
	 */
	public void setData(PageItem item) {
		// A null title or check URL becomes an empty field.
		if (item.getTitle() != null) {
			jTextTitle.setText(item.getTitle());
		} else {
			jTextTitle.setText("");
		}
		if (item.getURL() != null) {
			jTextCheckURL.setText(item.getURL().toString());
		} else {
			jTextCheckURL.setText("");
		}
		// A null open URL copies the check URL text, which was set just above, so this step must
		// stay after it.
		if (item.openURL != null) {
			jTextOpenURL.setText(item.openURL.toString());
		} else {
			jTextOpenURL.setText(jTextCheckURL.getText());
		}
	}

}
