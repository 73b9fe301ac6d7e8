/*
 * Binary format written through Data streams: a "SCDF" tag, short version 1, eight filler bytes,
 * an int count, then title, URL, date in ms, length and unread for each item. read appends to the
 * model without clearing it. openURL is not stored, so it is null after a round trip.
 */
package pagecheck.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Date;

import zlib.ui.ItemTableModel;

class V1IO extends ItemIO {
	void read(ItemTableModel model, File file) throws IOException {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			byte[] head = new byte[16];
			// Any tag other than "SCDF" or any version other than 1 stops the read with an
			// IOException.
			in.read(head, 0, 4);
			if (!new String(head, 0, 4).equals("SCDF")) {
				throw new IOException("シンプルチェックのデータファイルではありません");
			}
			if (in.readShort() != 1) {
				throw new IOException("データファイルのバージョンが違います");
			}
			// Skips the eight filler bytes that write puts after the version.
			in.read(head, 0, 8);
			int num = in.readInt();
			// The stored count drives the loop, so a file cut short ends in an IOException from
			// the stream.
			for (int i = 0; i < num; i++) {
				PageItem item = new PageItem();
				item.setTitle(in.readUTF());
				item.setURL(new URL(in.readUTF()));
				item.setLastModified(new Date(in.readLong()));
				item.length = in.readInt();
				item.unread = in.readBoolean();
				model.addRow(item);
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
				}
			}
		}
	}
	void write(ItemTableModel model, File file) throws IOException {
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));

			// Field order here must match read exactly, or every later value is misread.
			out.writeBytes("SCDF");
			out.writeShort(1);
			out.writeBytes("01234567");
			out.writeInt(model.getRowCount());
			PageItem item;
			for (int i = 0; i < model.getRowCount(); i++) {
				item = (PageItem) model.getRow(i);
				{
					out.writeUTF(item.getTitle());
					out.writeUTF(item.getURL().toString());
					out.writeLong(item.getLastModified().getTime());
					out.writeInt(item.length);
					out.writeBoolean(item.unread);
				}
			}
		} finally {
			// A failure while closing is ignored, so only errors from writing the data reach the
			// caller.
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
				}
			}
		}
	}
}
