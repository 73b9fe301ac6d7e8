/*
 * Formats list dates as two-digit year, month and day, then hour and minute, in a single pattern:
 * 6 Nov 1994 08:49 local time gives 94/11/06 08:49.
 */
package pagecheck.core;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一覧の更新日の表示。4 は日付と時刻
 */
public class DateFormatter {
	private final SimpleDateFormat m_format;

	public DateFormatter(int type) {
		m_format = new SimpleDateFormat("yy/MM/dd HH:mm");
	}

	/**
	 * チェックのワーカーが同時に呼ぶため同期する
	 */
	public synchronized String format(Date date) {
		return m_format.format(date);
	}
}
