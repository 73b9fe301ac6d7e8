/*
 * Modal preferences dialog with a settings tab and a registration tab. The caller fills the
 * package-visible fields, shows the dialog, then reads showDialog to learn whether OK closed it.
 * OK checks the port and disposes; Cancel or closing the window just disposes, leaving the result
 * false. The settings controls are enabled only when AppMain reports user type 2, and the
 * registration tab re-runs that check on both tabs once a key is accepted.
 */
package pagecheck.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import pagecheck.AppMain;

public class DlgConfig extends JDialog
{
	/**
	 * These strings are the combo items; AppMainUI selects by them and maps by index, so their add
	 * order in jbInit fixes indices 0 to 3.
	 */
	public static final String PERIOD_NONE = "しない";
	public static final String PERIOD_15 = "15分ごと";
	public static final String PERIOD_30 = "30分ごと";
	public static final String PERIOD_60 = "1時間ごと";

	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JTabbedPane jTabbedPane1 = new JTabbedPane();
	JPanel configPanel = new JPanel();
	JTextField txtFieldProxyHostName = new JTextField();
	JLabel jLabel1 = new JLabel();
	JTextField txtFieldPortNum = new JTextField();
	JLabel jLabel2 = new JLabel();
	Border border1 = BorderFactory.createEmptyBorder( 10, 10, 5, 10 );
	JPanel jPanel2 = new JPanel();
	JButton btnOK = new JButton();
	JButton btnCancel = new JButton();
	FlowLayout flowLayout1 = new FlowLayout();
	JLabel jLabel3 = new JLabel();
	JCheckBox checkSound = new JCheckBox();
	JComboBox updateTimingCombo = new JComboBox();

	/**
	 * Set true only by btnOK_action; stays false on Cancel and on closing the window.
	 */
	private boolean m_retval = false;
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Exceptions during setup are only printed, so a failure leaves a partly built dialog instead
	 * of throwing.
	 */
	public DlgConfig( Frame frame, String title, boolean modal )
	{
		super( frame, title, modal );
		try {
			this.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
			jbInit();
			pack();
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
	}

	/**
	 * jbInit forces modal true, so this form is modal too; its owner is a new Frame that is never
	 * shown.
	 */
	public DlgConfig()
	{
		this( new Frame(), "ConfigDlg", false );
	}

	//Component initialization
	private void jbInit() throws Exception
	{
		panel1.setLayout( borderLayout1 );
		configPanel.setLayout( gridBagLayout1 );
		// Placeholder values; menuItemConfig overwrites both before showing the dialog.
		txtFieldProxyHostName.setText( "proxy" );
		jLabel1.setText( "アドレス：" );
		txtFieldPortNum.setText( "80" );
		jLabel2.setText( "ポート：" );
		jTabbedPane1.setBorder( border1 );
		btnOK.setText( "OK" );
		btnCancel.setText( "Cancel" );
		jPanel2.setLayout( flowLayout1 );
		flowLayout1.setAlignment( FlowLayout.RIGHT );
		this.setModal( true );
		this.setResizable( false );
		this.setTitle( "環境設定" );
		configPanel.setOpaque( false );
		jLabel3.setText( "自動確認：" );
		checkSound.setText( "更新を声でお知らせ" );
		checkSound.setOpaque( false );
		this.getContentPane().add( panel1 );
		panel1.add( jTabbedPane1, BorderLayout.CENTER );
		this.getContentPane().add( jPanel2, BorderLayout.SOUTH );
		// Cancel is added first, so the right-aligned flow puts OK at the far right.
		jPanel2.add( btnCancel );
		jPanel2.add( btnOK );
		updateTimingCombo.addItem( PERIOD_NONE );
		updateTimingCombo.addItem( PERIOD_15 );
		updateTimingCombo.addItem( PERIOD_30 );
		updateTimingCombo.addItem( PERIOD_60 );
		updateTimingCombo.setEditable( false );

        // Grid rows are combo 0, checkbox 1, host 2, port 3; weighty 1.0 on the port label takes
        // the spare height so the rows stay at the top, and the 150 right inset keeps the port
        // field short.
        configPanel.add(jLabel2, new GridBagConstraints(0, 3, 1, 2, 0.0, 1.0
            ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        configPanel.add(txtFieldPortNum, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 150), 0, 0));
		configPanel.add( jLabel1, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        configPanel.add( txtFieldProxyHostName, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		configPanel.add( checkSound, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		configPanel.add( jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 5, 5, 5), 0, 0));
		configPanel.add( updateTimingCombo, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 5), 130, 0));

		btnCancel.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				btnCancel_action();
			}
		} );
		btnOK.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				btnOK_action();
			}
		} );
		jTabbedPane1.add( configPanel, "設定" );
		// RegistPanel runs its own enable check inside its jbInit, before the dialog-wide check
		// below.
		jTabbedPane1.add( new RegistPanel(), "シェアウェア登録" );
		// Enter triggers OK, so it runs the same port check.
		this.getRootPane().setDefaultButton( btnOK );

		setConfigEnable();
	}

	/**
	 * Disabled fields still hold the values loaded from properties, and menuItemConfig saves them
	 * back unchanged on OK.
	 */
	public void setConfigEnable()
	{
		if ( AppMain.getInstance().getUser() == 2 ) {	// 登録ユーザー
			updateTimingCombo.setEnabled( true );
			checkSound.setEnabled( true );
			txtFieldProxyHostName.setEnabled( true );
			txtFieldPortNum.setEnabled( true );
		} else {
			updateTimingCombo.setEnabled( false );
			checkSound.setEnabled( false );
			txtFieldProxyHostName.setEnabled( false );
			txtFieldPortNum.setEnabled( false );
		}
	}

	/**
	 * Shows nothing; it only returns the outcome once the modal setVisible call has returned.
	 */
	public boolean showDialog()
	{
		return m_retval;
	}

	private void btnCancel_action()
	{
		m_retval = false;
		this.dispose();
	}

	private void btnOK_action()
	{
		// チェック
		try {
			// An empty port is accepted; otherwise only integer syntax is checked, so "8080" and
			// "-1" pass, while "80a" shows the error and keeps the dialog open.
			if ( ! txtFieldPortNum.getText().equals( "" ) ) {
				Integer.parseInt( txtFieldPortNum.getText() );
			}
		} catch( NumberFormatException nfe ) {
  			JOptionPane.showMessageDialog( this, "ポート番号の指定が間違っています。" );
			return;
		}
		m_retval = true;
		this.dispose();
	}

	class RegistPanel extends JPanel {
		JTextField jTextField1 = new JTextField();
		JLabel jLabel1 = new JLabel();
		JLabel jLabel2 = new JLabel();
		GridBagLayout gridBagLayout1 = new GridBagLayout();

		public RegistPanel()
		{
			try {
				jbInit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void jbInit() throws Exception
		{
			this.setOpaque( false );
			this.setLayout( gridBagLayout1 );
			jLabel1.setText( "ライセンスキー" );
			this.add( jLabel1, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 15, 30, 0, 0 ), 0, 0 ) );
			this.add( jTextField1, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 15, 30, 0, 30 ), 0, 0 ) );
			this.add( jLabel2, new GridBagConstraints( 0, 2, 1, 1, 1.0, 1.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 15, 30, 0, 30 ), 0, 0 ) );
			jLabel2.setText( "キーを入力してください" );
			// Every insert or removal re-checks the text, so a key is tried the moment its eighth
			// character is typed or pasted.
			jTextField1.getDocument().addDocumentListener( new DocumentListener() {
				public void insertUpdate( DocumentEvent e )
				{
					documentUpdate();
				}
				public void removeUpdate( DocumentEvent e )
				{
					documentUpdate();
				}
				public void changedUpdate( DocumentEvent e )
				{
					documentUpdate();
				}
			} );

			setConfigEnable();
		}

		private void documentUpdate()
		{
			// Only exactly 8 characters are tried, and both validate and setKey must return true
			// before either panel is refreshed; any other length or a failed check changes
			// nothing.
			if ( jTextField1.getText().length() == 8 ) {
				if ( AppMain.validate( jTextField1.getText() ) ) {
					if ( AppMain.setKey( jTextField1.getText() ) ) {
						setConfigEnable();
						// The outer qualifier is needed because RegistPanel's own setConfigEnable
						// hides the dialog's method.
						DlgConfig.this.setConfigEnable();
					}
				}
			}
		}

		/**
		 * Type 2 locks the key field and marks the tab as registered; any other type leaves the
		 * field editable and shows the prompt.
		 */
		public void setConfigEnable()
		{
			if ( AppMain.getInstance().getUser() == 2 ) {	// 登録ユーザー
				jTextField1.setEnabled( false );
				jLabel2.setText( "登録済み" );
			} else {
				jTextField1.setEnabled( true );
				jLabel2.setText( "キーを入力してください" );
			}
		}
	}
}
