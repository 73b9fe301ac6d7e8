/*
 * Mac OS X version of the platform layer that OSUI.getDependUI returns when os.name is "Mac OS X".
 * A single shared instance is handed out by getInstance. It opens URLs with the system "open"
 * command, puts settings under the user's Library/Preferences folder, and turns the app-menu
 * option into a system property. init applies the native look and feel and asks for the screen-top
 * menu bar.
 */
package zlib.ui;

import java.io.File;
import java.io.IOException;

import javax.swing.UIManager;

/**
 *
 * <p>Title: MAC依存処理</p>
 *
 */
public final class MacOSXUI extends DependUI {
    // 自身のクラス
    private static DependUI m_instance = null;

    // アップルメニューの表示名を指定
    public static final String OPT_APP_MENU_NAME = "AppMenuName";


    /**
     * Private so that instances come only from getInstance.
     */
    private MacOSXUI() {
    }

    /**
     *ブラウザを起動する。非対応系はメイン動作に何も影響を及ぼさない
     * @param url String
     */
    public void openBrowser(String url) {
        try {
            // The array form passes the URL as one argument to "open" with no shell
            // word-splitting. A launch failure is only printed, so the caller gets no signal.
            Runtime.getRuntime().exec(new String[] {"open",url});
        } catch (IOException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * 設定ファイル保存位置を取得。
     *
     * @return 設定ファイル保存場所
     */
    public File getPropertiesPath() {
        return new File(System.getProperty("user.home"),
                        "Library/Preferences");
    }

    /**
     * 任意の設定ファイル保存位置を取得。
     *
     * @return 設定ファイル保存場所
     */
    public File getPropertiesPath(String folderName) {
        // The folder name is appended below Preferences, so "MyApp" gives
        // ~/Library/Preferences/MyApp; the folder is not created here.
        return new File(System.getProperty("user.home"),
                        "Library/Preferences/" + folderName);
    }

    /**
     * 獲得（0:JavaUI 2:Windows系UI 3:Mac OS X）
     * @return int 3
     */
    public int getType() {
        return OSUI.UI_TYPE_MAC_OS_X;
    }

    /**
     * クラス生成
     * @return DependUI 依存クラス
     */
    public static DependUI getInstance() {
        // Created lazily on the first call; later calls return the same object.
        if(m_instance == null)
            m_instance = new MacOSXUI();

        return m_instance;
    }

    /**
     * オプションの引数
     * @param property String プロパティ名
     * @param val String 値
     */
    public void setOption(String property,String val) {
        // Only OPT_APP_MENU_NAME is recognised; any other property name is ignored without error.
        if(property.equals(OPT_APP_MENU_NAME)) {
            // Appメニューの名前を変更
            System.setProperty(
                    "com.apple.mrj.application.apple.menu.about.name",
                    val);
        }
    }

    public void init() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Set after the look and feel so Swing menu bars are drawn in the screen-top bar rather
        // than inside each frame.
        System.setProperty("apple.laf.useScreenMenuBar", "true");
    }

}
