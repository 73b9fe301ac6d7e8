package zlib.ui.mac;

import com.apple.cocoa.application.NSApplication;

/**
 *
 * <p>Title: DockIcon クラス</p>
 *
 */
public class DockIcon {
    // 実行に必要な引数
    private static int m_id = 0;

    // Dock アイコンのアニメーション引数
    // 注意を引くときに点滅させます。
    // このリクエストはアプリケーションがアクティブになる或はリクエストキャンセルするまで
    // 持続します。
    public static final int UserAttentionRequestCritical = 0;
    // 情報を知らせたい時に使用します。クリティカルリクエストとは異なりアニメーションは一時です。
    public static final int UserAttentionRequestInformational = 10;

    /**
     * Dock Iconアニメーション
     *
     * @param nsRequestType int アニメーションの種類
     */
    public static void attention(int nsRequestType) {
        m_id = NSApplication.sharedApplication().
                requestUserAttention(nsRequestType);
    }

    /**
     * DOCK アイコンのアニメーションキャンセル
     */
    public static void cancelAttention() {
        // 現在のアニメーションをキャンセル
        NSApplication.sharedApplication().cancelUserAttentionRequest(m_id);
    }



}
