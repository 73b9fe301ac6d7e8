/*
 * Starts the program. It builds the single AppMain, which loads the settings file and reads the
 * registration state from the registration file in the per-OS settings folder. It then creates a
 * PageCheck, attaches the update sound and, on Mac OS X, the Growl notifier, and opens the main
 * window on the event thread. Only a registered user (state 2) gets the stored check period and
 * proxy applied. The shared m_appProp holds the settings for the whole program, and saveProperty
 * writes them back.
 */
package pagecheck;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.apple.eio.FileManager;

import pagecheck.core.PageCheck;
import pagecheck.ui.AppMainUI;

import zlib.mac.GrowlNotifier;
import zlib.ui.DependUI;
import zlib.ui.OSUI;
import zlib.util.AppProperty;
import zlib.util.FileGen;

/**
 * 起動クラス。設定とシェアウェア登録の状態を持つ
 */
public class AppMain {
	public static Logger m_logger = Logger.getLogger("pagecheck");
	public static AppProperty m_appProp = new AppProperty();

	/** PageCheck.read/write と同じ設定フォルダ名 */
	private static final String FOLDER_NAME = "SimpleCheck";
	/** 正規キーの MD5 値。どのキーの値も置かない */
	private static final byte[][] KEYS = {};
	/**
	 * Created lazily by getInstance under the class lock, so the settings load and the
	 * registration read run once.
	 */
	private static AppMain m_instance = null;

	private final File m_propFile;
	private final File m_regFile;
	private int m_user = 1;	// 1:未登録 2:登録ユーザー

	/**
	 * Creates the folder when it is missing. If getPropertiesPath gives null, both files are built
	 * with a null parent and so resolve against the working directory.
	 */
	private AppMain() {
		File folder = OSUI.getDependUI().getPropertiesPath(FOLDER_NAME);
		if (folder != null && !folder.exists()) {
			folder.mkdirs();
		}
		m_propFile = new File(folder, "SimpleCheck.properties");
		m_regFile = new File(folder, "SimpleCheck.reg");
		try {
			// A missing settings file is not an error; the program then starts with whatever
			// m_appProp already holds.
			if (m_propFile.exists()) {
				m_appProp.loadProperty(m_propFile);
			}
		} catch (IOException e) {
			m_logger.warning("loadProperty:IOException:" + e.getMessage());
		}
		readUser();
	}

	public static synchronized AppMain getInstance() {
		if (m_instance == null) {
			m_instance = new AppMain();
		}
		return m_instance;
	}

	public int getUser() {
		return m_user;
	}

	/** 登録ファイルが正規のときだけ登録ユーザー */
	private void readUser() {
		try {
			// A file that fails validation and an IOException both leave the program unregistered
			// (state 1).
			m_user = new FileGen(KEYS).validate(m_regFile) ? 2 : 1;
		} catch (IOException e) {
			m_logger.warning("readUser:IOException:" + e.getMessage());
			m_user = 1;
		}
	}

	public void saveProperty() {
		try {
			m_appProp.saveProperty(m_propFile, "SimpleCheck");
		} catch (IOException e) {
			m_logger.warning("saveProperty:IOException:" + e.getMessage());
		}
	}

	/**
	 * Logs at severe level, then shows a modal error box with the Throwable's text.
	 */
	public static void unexpectedError(Component parent, Throwable error) {
		m_logger.severe("unexpectedError:" + error);
		JOptionPane.showMessageDialog(parent, "予期しないエラーが発生しました\n" + error,
				"シンプルチェック", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Checks the key's bytes in the platform charset directly, without touching the registration
	 * file.
	 */
	public static boolean validate(String key) {
		return new FileGen(KEYS).validate(key.getBytes());
	}

	/** キーを登録ファイルに保存し、そのファイルで登録状態を読み直す */
	public static boolean setKey(String key) {
		AppMain app = getInstance();
		try {
			new FileGen(KEYS).store(app.m_regFile, key);
		} catch (IOException e) {
			m_logger.warning("setKey:IOException:" + e.getMessage());
			return false;
		}
		// The result comes from re-reading the file just written, so a key that is stored but
		// fails validation returns false and the state stays 1.
		app.readUser();
		return app.getUser() == 2;
	}

	public static void main(String[] args) {
		DependUI ui = OSUI.getDependUI();
		ui.init();
		AppMain app = getInstance();
		final PageCheck pageCheck = new PageCheck();
		try {
			pageCheck.setAudioFile(FileManager.getResource("update.wav"));
		} catch (FileNotFoundException e) {
			m_logger.warning("main:FileNotFoundException:update.wav");
		}
		if (ui.getType() == OSUI.UI_TYPE_MAC_OS_X) {
			GrowlNotifier.init("シンプルチェック", null, "更新のお知らせ");
		}
		if (app.getUser() == 2) {	// 登録ユーザー
			// An unregistered user keeps PageCheck's own period and the system proxy settings; an
			// empty ProxyHost also sets no proxy.
			pageCheck.setPeriod(m_appProp.getInt("CheckPeriod", 0));
			String host = m_appProp.getString("ProxyHost", "");
			if (!host.equals("")) {
				System.setProperty("http.proxyHost", host);
				System.setProperty("http.proxyPort", m_appProp.getString("ProxyPort", ""));
			}
		}
		// The window is built on the event thread only after the settings above are applied.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new AppMainUI(pageCheck).start();
			}
		});
	}
}
