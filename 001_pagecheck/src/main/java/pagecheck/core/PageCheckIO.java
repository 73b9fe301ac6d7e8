/*
 * Picks an ItemIO by type constant and lets it read or write the whole model; read and write use
 * the same mapping.
 */
package pagecheck.core;

import java.io.File;
import java.io.IOException;

import zlib.ui.ItemTableModel;

class PageCheckIO {
	public final static int TYPE_TAB_TEXT = 1; // Tab delimited file.
	public final static int TYPE_V1 = 2; // Binary file

	public void read(ItemTableModel model, File file, int type) throws IOException {

		ItemIO io = null;
		// Only TYPE_TAB_TEXT and TYPE_V1 select an implementation; any other type leaves io null.
		switch (type) {
			case TYPE_TAB_TEXT :
				io = new TabTextIO();
				break;
			case TYPE_V1 :
				io = new V1IO();
		}
		io.read(model, file);
	}
	public void write(ItemTableModel model, File file, int type) throws IOException {
		ItemIO io = null;
		switch (type) {
			case TYPE_TAB_TEXT :
				io = new TabTextIO();
				break;
			case TYPE_V1 :
				io = new V1IO();
		}
		io.write(model, file);
	}

}
