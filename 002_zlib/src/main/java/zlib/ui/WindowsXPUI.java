/*
 * Windows version of the platform layer, returned by OSUI.getDependUI for "Windows XP" and
 * "Windows Vista". A single shared instance comes from getInstance. init applies the native look
 * and feel, openBrowser hands URLs to the shell, and settings paths sit under the user's
 * Application Data folder. setOption accepts no options.
 */
package zlib.ui;

import java.io.File;
import java.io.IOException;

import javax.swing.UIManager;

/**
 *
 * <p>Title: Windows依存処理</p>
 *
 */
public class WindowsXPUI extends DependUI {
    /**
     * Shared instance, filled on the first getInstance call.
     */
    private static DependUI m_instance = null;

    /**
     * 獲得（0:JavaUI 2:Windows系UI 3:Mac OS X）
     * @return int 2
    */
    public int getType() {
        return OSUI.UI_TYPE_WINDOWS_XP;
    }

    /**
     * 依存クラス生成
     * @return DependUI
     */
    public static DependUI getInstance() {
        // Lazy creation; every later call returns the same instance.
        if(m_instance == null)
            m_instance = new WindowsXPUI();

        return m_instance;
    }

    /**
     * システム依存処理の開始
     */
    public void init() {
        try {
            // Failures are only printed, leaving the default look and feel in place.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *ブラウザを起動する。非対応系はメイン動作に何も影響を及ぼさない
     * @param url String
     */
    public void openBrowser(String url) {
        try {
            // "cmd.exe /c start" lets the shell pick the registered handler for the URL; errors
            // are printed, not thrown.
            Runtime.getRuntime().exec(new String[] {"cmd.exe","/c","start",url});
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
        // Both path methods build the location from user.home; neither checks whether the folder
        // exists.
        return new File(
                System.getProperty("user.home"),
                "Application Data");
    }

    /**
     * 任意の設定ファイル保存位置を取得。
     *
     * @return 設定ファイル保存場所
     */
    public File getPropertiesPath(String folderName) {
        // With "MyApp" the result is <user.home>/Application Data/MyApp.
        return new File(
                System.getProperty("user.home"),
                "Application Data/" + folderName);
    }


    /**
     * サポート依存なオプションの引数
     * @param property String
     * @param val String
     */
    public void setOption(String property, String val) {
    }


}
