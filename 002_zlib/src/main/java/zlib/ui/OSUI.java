package zlib.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.KeyStroke;

/** OS依存処理サポート */
public class OSUI {
    /** デフォルト依存 */
    public static final int UI_TYPE_JAVA = 0;
    /** Windows XP、Vista */
    public static final int UI_TYPE_WINDOWS_XP = 2;
    /** Mac OS X */
    public static final int UI_TYPE_MAC_OS_X = 3;

    private OSUI() {}

    /**
     * 引数のコンポーネントのフォントサイズ変更
     * @param comp Component
     * @param size int
     */
    public static void changeFontSize(Component comp,int size) {
        Font defFont = comp.getFont();
        comp.setFont(defFont.deriveFont(defFont.getSize2D() + size));
    }

    /**
     * 依存処理クラスを取得
     */
    public static DependUI getDependUI() {
        // アプリケーション設定
        String osName = System.getProperty("os.name");

        if(osName.equals("Mac OS X")) {
            // MacOS
            return MacOSXUI.getInstance();
        }
        else if(osName.equals("Windows XP")) {
            // Windows XP
            return WindowsXPUI.getInstance();
        }
        else if(osName.equals("Windows Vista")) {
            // Windows Vista
            return WindowsXPUI.getInstance();
        }
        else {
            // そのほか
            return JavaUI.getInstance();
        }
    }

    /**
     * AccelKeyMask(MAC は CMD CTRL キー)セット
     * @param keyCode キーコード
     * @return キーストローク
     */
    public static KeyStroke getAccelKey(int keyCode) {
        KeyStroke ks = KeyStroke.getKeyStroke(
                keyCode,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());

        return ks;
    }

}
