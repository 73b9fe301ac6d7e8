/*
 * Base for the per-format list file readers and writers, which move ItemTableModel rows to and
 * from one file.
 */
package pagecheck.core;

import java.io.File;
import java.io.IOException;

import zlib.ui.ItemTableModel;

/**
 * 項目ファイルの読み書き（形式ごとに実装）
 */
abstract class ItemIO {
	abstract void read(ItemTableModel model, File file) throws IOException;

	abstract void write(ItemTableModel model, File file) throws IOException;
}
