package zlib.ui;

import java.io.File;

/**
 *
 * <p>Title: デフォルトOS用</p>
 *
 * <p>Description: Java スタンダード</p>
 *
 */
public class JavaUI extends DependUI {
    private static DependUI m_instance = null;

    public JavaUI() {
    }

    /**
     * 獲得（0:JavaUI 2:Windows系UI 3:Mac OS X）
     * @return int 0
     */
    public int getType() {
        return OSUI.UI_TYPE_JAVA;
    }

    /**
     *ブラウザを起動する。非対応系はメイン動作に何も影響を及ぼさない
     * @param url String
     */
    public void openBrowser(String url) {
        ;
    }

    /**
     * 設定ファイル保存位置を取得。非対応系は null
     *
     * @return 設定ファイル保存場所
     */
    public File getPropertiesPath() {
        return null;
    }

    /**
     * 任意の設定ファイル保存位置を取得。非対応系は null
     *
     * @return 設定ファイル保存場所
     */
    public File getPropertiesPath(String folderName) {
        return null;
    }

    /**
     * システム依存処理の開始
     */
    public void init() {
    }

    public static DependUI getInstance() {
        if(m_instance == null)
            m_instance = new JavaUI();

        return m_instance;
    }


    /**
     * サポート依存なオプションの引数
     * @param property String
     * @param val String
     */
    public void setOption(String property, String val) {
    }
}
