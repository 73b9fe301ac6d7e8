/*
 * Shows a demo window with an icon list view of five colored pictures of growing height, a status
 * label, and a menu bar whose items try the wait dialog, a bigger label font, the current order
 * and Dock attention. Clicking an icon writes the selected value and the current order into the
 * label, so a drag reorder shows there. All building happens in open, queued onto the event thread
 * by main.
 */
package zlib.example;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import zlib.ui.AppMenu;
import zlib.ui.IconListView;
import zlib.ui.OSUI;
import zlib.ui.UIUtil;
import zlib.ui.mac.DockIcon;

/**
 * ライブラリの画面部品の使用例（AppMenu, IconListView, 待ち画面, フォントサイズ, Dock アイコン）
 */
public class ZlibExample {
	/**
	 * Swing components are built on the event thread, so main only queues open.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				open();
			}
		});
	}

	/**
	 * Fills a width by height RGB image with one color to serve as an icon picture, disposing the
	 * Graphics afterwards.
	 */
	private static Image createImage(Color color, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		return image;
	}

	private static void open() {
		final JFrame frame = new JFrame("zlib example");
		final IconListView view = new IconListView();
		final JLabel label = new JLabel("アイコンをクリックで選択、ドラッグで並べ替え");
		String[] names = { "赤", "緑", "青", "橙", "灰" };
		Color[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.ORANGE, Color.GRAY };
		// リスナーは addIcon で付くので、アイコンより先に渡す
		view.setIconMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				label.setText("選択: " + view.getSelectedValue() + "  並び: " + view.getValues());
			}
		});
		for (int i = 0; i < names.length; i++) {
			// For i from 0 to 4 the heights are 100, 125, 150, 175 and 200 at a width of 200, so
			// each icon has a different shape.
			view.addIcon(createImage(colors[i], 200, 100 + i * 25), names[i]);
		}

		JMenuBar bar = new JMenuBar();
		// Each item name is paired with the listener at the same index.
		AppMenu.appendMenu(bar, "表示", new String[] { "待ち画面", "文字を大きく", "並び順" },
			new ActionListener[] {
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						UIUtil.showWaitDialog(frame);
						// A two-second timer that fires once hides the dialog; Swing timers fire
						// on the event thread.
						Timer timer = new Timer(2000, new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								UIUtil.hideWaitDialog();
							}
						});
						timer.setRepeats(false);
						timer.start();
					}
				},
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Each click adds 4 points to the label's font size.
						OSUI.changeFontSize(label, 4);
					}
				},
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						label.setText("並び: " + view.getValues());
					}
				} });
		AppMenu.appendMenu(bar, "Dock", new String[] { "知らせる", "取り消す" },
			new ActionListener[] {
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						DockIcon.attention(DockIcon.UserAttentionRequestInformational);
					}
				},
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						DockIcon.cancelAttention();
					}
				} });
		// The frame takes whatever bar AppMenu returns, not the local bar directly.
		AppMenu.setMenuBar(bar);
		frame.setJMenuBar(AppMenu.getMenuBar());

		frame.getContentPane().add(view, BorderLayout.CENTER);
		frame.getContentPane().add(label, BorderLayout.SOUTH);
		// Closing the window ends the program.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(480, 400);
		UIUtil.moveToCenter(frame);
		frame.setVisible(true);
	}
}
