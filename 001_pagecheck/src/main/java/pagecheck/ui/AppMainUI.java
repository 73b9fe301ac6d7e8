/*
 * Drives the application's windows and menus around one PageCheck instance. start registers the
 * Apple event listener, shows either a screen menu bar or the main frame, and then loads the page
 * list with read. The Swing menu items call into MacEventHandler, so Preferences, Quit and About
 * run the same code whether chosen from a Swing menu or the Apple application menu. The
 * preferences path copies stored properties into DlgConfig and, on OK, writes them back to
 * AppMain.m_appProp, the http.proxy system properties and PageCheck, then saves. m_mainFrame is
 * shared by all handlers and may be null or hidden, so most uses check it first.
 */
package pagecheck.ui;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;
import com.apple.eio.FileManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import pagecheck.AppMain;
import pagecheck.core.PageCheck;

import zlib.ui.OSUI;
import zlib.ui.UIUtil;
import zlib.ui.mac.ScreenMenuBar;

/**
 * Top-level UI controller. On Mac OS X only a screen menu bar is shown, and the window
 * opens on demand. Elsewhere the main frame opens at start.
 */
public class AppMainUI
{
	/**
	 * Receives the check period and is asked to read and write its data; set once by the
	 * constructor.
	 */
	private PageCheck m_pageCheck;
	/**
	 * Created in start, and every Preferences, Quit and About menu listener dereferences it when
	 * clicked.
	 */
	private MacEventHandler m_macEventHandler;
	/**
	 * Null until openWindow first runs; on Mac that happens only on an open or reopen event or
	 * through the Window menu.
	 */
	private MainFrame m_mainFrame;
	/**
	 * Chooses the per-frame bar; MENU_TYPE_MAC_SCREEN chooses the bar shown by start on Mac, where
	 * minimizing is disabled.
	 */
	private static final int MENU_TYPE_NORMAL = 1;
	private static final int MENU_TYPE_MAC_SCREEN = 2;

	/**
	 * Shows the preferences dialog pre-filled from AppMain.m_appProp and, only when OK ended it,
	 * stores the edited values, applies proxy and period at once, and saves both PageCheck data
	 * and properties.
	 */
	private void menuItemConfig()
	{
		DlgConfig dlgConfig = new DlgConfig( m_mainFrame, "環境設定", true );

		dlgConfig.txtFieldProxyHostName.setText( AppMain.m_appProp.getString( "ProxyHost", "" ) );
		dlgConfig.txtFieldPortNum.setText( AppMain.m_appProp.getString( "ProxyPort", "" ) );
		// Maps the stored minutes to a combo entry; any value other than 15, 30 or 60, such as 45
		// or a missing key read as 0, selects PERIOD_NONE.
		switch( AppMain.m_appProp.getInt( "CheckPeriod", 0 ) ) {
			case 15:
				dlgConfig.updateTimingCombo.setSelectedItem( DlgConfig.PERIOD_15 );
				break;
			case 30:
				dlgConfig.updateTimingCombo.setSelectedItem( DlgConfig.PERIOD_30 );
				break;
			case 60:
				dlgConfig.updateTimingCombo.setSelectedItem( DlgConfig.PERIOD_60 );
				break;
			default:
				dlgConfig.updateTimingCombo.setSelectedItem( DlgConfig.PERIOD_NONE );
				break;
		}
		dlgConfig.checkSound.setSelected( AppMain.m_appProp.getBool( "SoundOn", false ) );
		dlgConfig.setSize( 350, 350 );
		UIUtil.moveToCenter( dlgConfig );
		// The dialog is modal, so this call blocks until it is disposed; showDialog afterwards
		// only reports whether OK ended it, and is false after Cancel or closing the window.
		dlgConfig.setVisible( true );

		if ( dlgConfig.showDialog() ) {
			// An empty host clears both stored proxy keys, even if a port was typed, and the
			// http.proxy system properties, so the checks go direct again.
			if ( dlgConfig.txtFieldProxyHostName.getText().equals( "" ) ) {
				AppMain.m_appProp.put( "ProxyHost", "" );
				AppMain.m_appProp.put( "ProxyPort", "" );
				System.clearProperty( "http.proxyHost" );
				System.clearProperty( "http.proxyPort" );
			} else {
				AppMain.m_appProp.put( "ProxyHost", dlgConfig.txtFieldProxyHostName.getText() );
				AppMain.m_appProp.put( "ProxyPort", dlgConfig.txtFieldPortNum.getText() );
				System.setProperty( "http.proxyHost", dlgConfig.txtFieldProxyHostName.getText() );
				System.setProperty( "http.proxyPort", dlgConfig.txtFieldPortNum.getText() );
			}
			// The index follows the order DlgConfig adds its items: 0 none, 1 fifteen, 2 thirty, 3
			// sixty; e.g. index 2 stores "30" and setPeriod then receives 30.
			switch( dlgConfig.updateTimingCombo.getSelectedIndex() ) {
				case 1:
					AppMain.m_appProp.put( "CheckPeriod", "15" );
					break;
				case 2:
					AppMain.m_appProp.put( "CheckPeriod", "30" );
					break;
				case 3:
					AppMain.m_appProp.put( "CheckPeriod", "60" );
					break;
				default:
					AppMain.m_appProp.put( "CheckPeriod", "0" );
					break;
			}
			m_pageCheck.setPeriod( AppMain.m_appProp.getInt( "CheckPeriod", 0 ) );
			AppMain.m_appProp.put( "SoundOn", Boolean.toString( dlgConfig.checkSound.isSelected() ) );

			// If write throws, saveProperty is skipped and only a warning is logged; the new
			// values still stay in memory and in the system properties.
			try {
				m_pageCheck.write();
				AppMain.getInstance().saveProperty();
			} catch( IOException e ) {
				AppMain.m_logger.warning( "beforeDispose:IOException:" + e.getMessage() );
			}
		}
	}

	// MainFrameを開く
	private void openWindow()
	{
		// A visible frame is only restored and raised; a hidden or never-built one is replaced by
		// a new MainFrame with a fresh menu bar.
		if ( m_mainFrame != null && m_mainFrame.isVisible() ) {
			m_mainFrame.setState( Frame.NORMAL );
			m_mainFrame.toFront();
		} else {
			m_mainFrame = new MainFrame( m_pageCheck );
			m_mainFrame.setJMenuBar( createMenuBar( MENU_TYPE_NORMAL ) );

			// 位置、大きさ調整
			Dimension sSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Size is clamped to at least 300x200 and at most the screen, then the origin is
			// pulled back so the frame fits: on a 1280-wide screen, width 600 and PosX 1000 give
			// 1600 > 1280, so posX becomes 680.
			int width = AppMain.m_appProp.getInt( "PosWidth", 600 );
			if ( width < 300 ) {
				width = 300;
			}
			if ( width > sSize.width )
				width = sSize.width;
			int height = AppMain.m_appProp.getInt( "PosHeight", 400 );
			if ( height < 200 ) {
				height = 200;
			}
			if ( height > sSize.height ) {
				height = sSize.height;
			}
			// Negative stored origins are reset to 0 before the right and bottom edge checks.
			int posX = AppMain.m_appProp.getInt( "PosX", 0 );
			if ( posX < 0 ) {
				posX = 0;
			}
			if ( posX + width > sSize.width ) {
				posX = sSize.width - width;
			}
			int posY = AppMain.m_appProp.getInt( "PosY", 0 );
			if ( posY < 0 ) {
				posY = 0;
			}
			if ( posY + height > sSize.height ) {
				posY = sSize.height - height;
			}
			m_mainFrame.setBounds( posX, posY, width, height );
			m_mainFrame.setVisible( true );
		}
	}

	/**
	 * Builds a fresh bar on each call, since a Swing component has only one parent. Mac OS X
	 * gets Close and a Window menu. Others get Preferences, Quit and About, routed
	 * through MacEventHandler so both paths share one handler.
	 */
	private JMenuBar createMenuBar( int menuType )
	{
		JMenuBar menuBar = new JMenuBar();
		JMenu file = new JMenu( "ファイル" );
		// Off Mac OS X, Preferences goes in the File menu; on Mac, the MacEventHandler constructor
		// enables the application-menu item instead.
		if ( OSUI.getDependUI().getType() != OSUI.UI_TYPE_MAC_OS_X ) {	// Mac以外
			JMenuItem menuFileConfig = new JMenuItem( "環境設定" );
			file.add( menuFileConfig );
			menuFileConfig.addActionListener(
				new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						// Passes a new ApplicationEvent so the same handler method serves both
						// this item and the Apple menu.
						m_macEventHandler.handlePreferences( new ApplicationEvent() );
					}
				}
			);
		}
		if ( OSUI.getDependUI().getType() == OSUI.UI_TYPE_MAC_OS_X ) {	// Mac
			JMenuItem menuFileClose = new JMenuItem( "閉じる" );
			file.add( menuFileClose );
			menuFileClose.addActionListener(
				new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						// Close acts only on a visible frame; with no window up, it does nothing.
						if ( m_mainFrame != null && m_mainFrame.isVisible() ) {
							m_mainFrame.menuItemWinClose();
						}
					}
				}
			);
			menuFileClose.setAccelerator( OSUI.getAccelKey( KeyEvent.VK_W ) );
		} else {
			JMenuItem menuFileQuit = new JMenuItem( "終了" );
			file.add( menuFileQuit );
			menuFileQuit.addActionListener(
				new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						m_macEventHandler.handleQuit( new ApplicationEvent() );
					}
				}
			);
		}
		menuBar.add( file );
		if ( OSUI.getDependUI().getType() == OSUI.UI_TYPE_MAC_OS_X ) {	// Mac
			JMenu window = new JMenu( "ウインドウ" );
			JMenuItem menuWindowFile = new JMenuItem( "しまう" );
			window.add( menuWindowFile );
			menuWindowFile.addActionListener(
				new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						// Same visibility guard as Close, since this bar can exist with no frame
						// open.
						if ( m_mainFrame != null && m_mainFrame.isVisible() ) {
							m_mainFrame.setState( Frame.ICONIFIED );
						}
					}
				}
			);
			menuWindowFile.setAccelerator( zlib.ui.OSUI.getAccelKey( KeyEvent.VK_M ) );
			window.addSeparator();

			JMenuItem menuWindowList = new JMenuItem( "更新リスト" );
			window.add( menuWindowList );
			menuWindowList.addActionListener(
				new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						// Raises the frame if it is visible, otherwise builds a new one.
						openWindow();
					}
				}
			);
			menuBar.add( window );
			// Only the screen bar disables minimizing; the frame's own bar keeps it enabled.
			if ( menuType == MENU_TYPE_MAC_SCREEN ) {	// Screen Menubar
				menuWindowFile.setEnabled( false );	// 最小化不可
			}
		}
		JMenu help = new JMenu( "ヘルプ" );
		JMenuItem menuHelpHelp = new JMenuItem( "シンプルチェック ヘルプ" );
		help.add( menuHelpHelp );
		menuHelpHelp.addActionListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					try {
						// FileManager.getResource resolves the page inside the application bundle;
						// if the page is missing, the exception is only printed and no browser
						// opens.
						String path = FileManager.getResource( "index.htm" );
						OSUI.getDependUI().openBrowser( path );
					} catch( FileNotFoundException fnfe ) {
						fnfe.printStackTrace();
					}
				}
			}
		);
		// About appears here only off Mac; on Mac, the handler enables it in the Apple menu.
		if ( OSUI.getDependUI().getType() != OSUI.UI_TYPE_MAC_OS_X ) {	// Mac以外
			JMenuItem menuHelpAbout = new JMenuItem( "シンプルチェックについて" );
			help.add( menuHelpAbout );
			menuHelpAbout.addActionListener(
				new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						m_macEventHandler.handleAbout( new ApplicationEvent() );
					}
				}
			);
		}
		menuBar.add( help );
		return menuBar;
	}

	/**
	 * Stores only the PageCheck; nothing is shown until start is called.
	 */
	public AppMainUI( PageCheck pageCheck )
	{
		m_pageCheck = pageCheck;
	}

	// ウインドウ処理開始
	public void start()
	{
		// Macでのイベント処理
		m_macEventHandler = new MacEventHandler();

		// The handler is created just above, before any menu is built, because the menu listeners
		// call it. On Mac, no frame opens here; it appears later through handleOpenApplication,
		// handleReOpenApplication or the Window menu.
		if ( OSUI.getDependUI().getType() == OSUI.UI_TYPE_MAC_OS_X ) {	// Mac
			// MainFrameを表示しない
			ScreenMenuBar.show( createMenuBar( MENU_TYPE_MAC_SCREEN ) );
		} else {
			openWindow();
		}

		// Data is read after the UI is set up; a missing file is logged apart from other read
		// errors, and neither one stops startup.
		try {
			// アイテム情報取得
			m_pageCheck.read();
		} catch( FileNotFoundException e ) {
			AppMain.m_logger.warning( "start:FileNotFoundException" );
		} catch( IOException e ) {
			AppMain.m_logger.warning( "start:IOException:" + e.getMessage() );
		}
	}

	/**
	 * Macのアプリケーションイベント処理
	 */
	class MacEventHandler implements com.apple.eawt.ApplicationListener
	{
		/**
		 * Registering in the constructor lets Apple events reach this handler as soon as start
		 * creates it.
		 */
		public MacEventHandler()
		{
			com.apple.eawt.Application.getApplication().addApplicationListener( this );
			com.apple.eawt.Application.getApplication().setEnabledAboutMenu( true );	// これがあるとappleメニューに出る
			com.apple.eawt.Application.getApplication().setEnabledPreferencesMenu( true );	// これがあるとappleメニューに出る
		}

		/**
		 * On Mac, this is how the main frame first opens, since start only shows the screen menu
		 * bar.
		 */
		public void handleOpenApplication( com.apple.eawt.ApplicationEvent e )
		{
			openWindow();
			e.setHandled( true );
		}

		/**
		 * A reopen request goes through openWindow as well, which raises a visible frame or builds
		 * a new one.
		 */
		public void handleReOpenApplication( com.apple.eawt.ApplicationEvent e )
		{
			openWindow();
			e.setHandled( true );
		}

		public void handleOpenFile( com.apple.eawt.ApplicationEvent e )
		{
		}

		public void handlePreferences( com.apple.eawt.ApplicationEvent e )
		{
			menuItemConfig();
			e.setHandled( true );
		}

		public void handlePrintFile( com.apple.eawt.ApplicationEvent e )
		{
		}

		/**
		 * Lets the frame run its close step first, then ends the JVM with status 0; the Swing Quit
		 * item takes this same path.
		 */
		public void handleQuit( com.apple.eawt.ApplicationEvent e )
		{
			if ( m_mainFrame != null ) {
				m_mainFrame.menuItemWinClose();
			}
			AppMain.m_logger.info( "Quit" );
			// すべてのウィンドウを閉じ、終了
			System.exit( 0 );
			e.setHandled( true );
		}

		public void handleAbout( com.apple.eawt.ApplicationEvent e )
		{
			// Shown with no parent component, so it works even when no window is open.
			JOptionPane.showMessageDialog( null,
				"<html><font size=+1>シンプルチェック</font><br>" +
				"<br>バージョン 1.91 build 105<br>" +
				"Copyright 2006-2008 Example Studio.<br>" +
				"All rights reserved.<br>Maid in Japan.</html>", "", JOptionPane.PLAIN_MESSAGE );
			e.setHandled( true );
		}
	}
}
