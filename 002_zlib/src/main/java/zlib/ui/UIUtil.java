/*
 * Swing helpers for placing windows, loading bundled icons and driving one shared wait dialog.
 * showWaitDialog stores the dialog in a static field and queues its display on the event thread.
 * hideWaitDialog queues disposal of whatever that field holds at call time.
 */
package zlib.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * <p>Title: SwingUIサポートクラス</p>
 *
 * <p>Description: 主に画面調整関連</p>
 *
 */
public class UIUtil {
    /**
     * The most recently created wait dialog; hideWaitDialog reads it, and each new showWaitDialog
     * replaces it.
     */
    private static DlgWaitBar m_dlg = null;

    /**
     * ウエイトダイアログを表示
     * @param frame  JFrame
     */
    public static void showWaitDialog(final JFrame frame) {
        showWaitDialog(frame,"しばらくおまちください","しばらくおまちください");
    }

    public static void showWaitDialog(
            final JFrame owner,
            String title,
            String mes) {
        // Stored before the display is queued, so an immediate hideWaitDialog already sees this
        // dialog.
        final DlgWaitBar dlg = new DlgWaitBar(owner,title,mes,true);
        m_dlg = dlg;

        // Queued on the event thread; a later hideWaitDialog queues behind this, so dispose runs
        // after setVisible.
        SwingUtilities.invokeLater(
                new Runnable() {
            public void run() {
                moveToCenter(dlg,owner);
                dlg.setVisible(true);
            }
        });
    }

    /**
     * ウエイトダイアログを解除（表示より先に呼ばれても、表示のあとで閉じる）
     */
    public static void hideWaitDialog() {
        // Captured now, so a later showWaitDialog does not change which dialog this call disposes.
        final DlgWaitBar dlg = m_dlg;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dlg.dispose();
            }
        });
    }

    /**
     * ウィンドウを基準ウィンドウの中央に
     * @param target Window 移動対象
     * @param base Window 基準
     */
    public static void moveToCenter(Window target,Window base) {
        Dimension dim = target.getSize();
        Point pos = base.getLocation();

        // Base at (100,50) sized 800x600 with a 200x100 target gives (100+300, 50+250) =
        // (400,300). A larger target gets a smaller or negative offset.
        target.setLocation((base.getWidth()-dim.width)/2 + pos.x,
                           (base.getHeight()-dim.height)/2 + pos.y);
    }


    /**
     * ウィンドウを画面中央に
     * @param frame Window
     */
    public static void moveToCenter(Window frame) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = frame.getSize();

        // Clamping keeps an oversized frame at 0 instead of a negative origin: on a 1280x800
        // screen a 1400x600 frame lands at (0,100).
        if (frameSize.height > screenSize.height) {
          frameSize.height = screenSize.height;
        }

        if (frameSize.width > screenSize.width) {
          frameSize.width = screenSize.width;
        }

        frame.setLocation((screenSize.width - frameSize.width) / 2,
                           (screenSize.height - frameSize.height) / 2);
    }

    public static ImageIcon getResourceImage(String name) {
        // Resolved relative to UIUtil's package unless the name starts with "/".
        URL imageURL = (UIUtil.class).getResource(name);

        return new ImageIcon(imageURL);
    }

}
