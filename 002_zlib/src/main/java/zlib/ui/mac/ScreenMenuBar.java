/*
 * Hosts the application's menu bar in one frame shared by all calls. On Mac OS X that frame is
 * undecorated, zero-sized and off-screen, so only the screen-top menu bar shows. Elsewhere it is a
 * 600x50 frame that ends the program when closed.
 */
package zlib.ui.mac;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import zlib.ui.OSUI;

/**
 *
 * <p>Title: ScreenMenuBar クラス</p>
 *
 */
public class ScreenMenuBar {
    // MACでのMenuBarは１つなので共有
    private static JFrame m_invisibleJFrame = null;


    /**
     * メニューバーをスクリーンメニューにし、表示する
     * 1つのアプリケーションは一つのMenuBarしかもてない
     *
     * @param bar MenuBar
     */
    public static void show(JMenuBar bar) {
        // メニューバーを表示するフレームを生成
        if(m_invisibleJFrame == null) {
            // Built on the first call only; later calls just swap the menu bar.
            m_invisibleJFrame = new JFrame();

            // Platform choice goes through OSUI, so the Mac branch needs os.name to be exactly
            // "Mac OS X".
            if(OSUI.getDependUI().getType() == OSUI.UI_TYPE_MAC_OS_X) {
                // 非表示
                m_invisibleJFrame.setUndecorated(true);
                // Zero size plus a negative position keeps the window out of view while it still
                // owns the menu bar.
                m_invisibleJFrame.setSize(0,0);
                m_invisibleJFrame.setLocation(-10,-10);
                m_invisibleJFrame.setBackground(Color.black);
                m_invisibleJFrame.pack();

                // このフレームを閉じることが出来ないように、処理はreturn
                m_invisibleJFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            } else {
                // mac以外の場合
                m_invisibleJFrame.setSize(600,50);
                // This frame is the visible menu holder, so closing it ends the program.
                m_invisibleJFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            }
        }

        // A new bar replaces the previous one; only one menu bar is shown at a time.
        m_invisibleJFrame.setJMenuBar(bar);
        // 表示中のフレームで差し替えたメニューバーも配置し直す
        m_invisibleJFrame.validate();

        // setVisible is called only once; later calls rely on validate to refresh the bar.
        if(!m_invisibleJFrame.isVisible()) {
            // フレームのメニューバーを指定して表示
            m_invisibleJFrame.setVisible(true);
        }
    }


}
