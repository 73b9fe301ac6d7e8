/*
 * Stores items in a tab-separated text file headed by "#SC-0001". read clears the model and adds
 * one item for each valid line. write prints every row in the same field order, so a written file
 * reads back with all six fields.
 */
package pagecheck.core;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import pagecheck.AppMain;

import zlib.io.TextLineReader;
import zlib.io.TextLineWriter;
import zlib.ui.ItemTableModel;

class TabTextIO extends ItemIO {
	void read(final ItemTableModel model, File file) throws IOException {

		// Existing rows are dropped first, so a read replaces the list instead of merging.
		model.removeAll();
		TextLineReader reader = new TextLineReader() {

			protected void eachLine(String line, int lineNo) {

				// The header line is skipped, and any later line starting with # is a comment.
				if (lineNo == 1 && line.startsWith("#SC-0001"))
					return;
				if (line.startsWith("#"))
					return;

				PageItem item = new PageItem();

				// Fields are title, URL, date in ms, length, then optional unread and openURL;
				// StringTokenizer merges adjacent tabs, so an empty title is read from the line.
				StringTokenizer token = new StringTokenizer(line, "\t" );
				try {
					String title = line.startsWith("\t") ? "" : token.nextToken();
					item.setTitle(title);
					item.setURL(new URL(token.nextToken()));
					item.setLastModified(new Date(Long.parseLong(token.nextToken())));
					item.length = Integer.parseInt(token.nextToken());

					// The last two fields are optional, so shorter lines still load with unread
					// false and openURL null.
					if (token.hasMoreTokens()) {
						item.unread = Boolean.valueOf(token.nextToken()).booleanValue();
					}

					if (token.hasMoreTokens()) {
						item.openURL = new URL(token.nextToken());
					}
					// A row is added only after all required fields parse; a bad line is logged
					// and skipped while the rest of the file still loads.
					model.addRow(item);
				} catch (NoSuchElementException ex) {
					AppMain.m_logger.warning("read DAT_FILE :Skip:" + line);
				} catch (NumberFormatException ex) {
					AppMain.m_logger.warning("read DAT_FILE :NumberFormatException:" + line);
				} catch (MalformedURLException ex) {
					AppMain.m_logger.warning("read DAT_FILE :MalformedURLException:" + line);
				}

			}
		};
		reader.readAll(file);
	}
	/**
	 * A model whose rows are not PageItem fails the cast.
	 */
	void write(final ItemTableModel model, File file) throws IOException {
		TextLineWriter writer = new TextLineWriter() {
			protected void write(PrintWriter pw) {

				pw.println("#SC-0001");
				PageItem item;
				for (int i = 0; i < model.getRowCount(); i++) {
					item = (PageItem) model.getRow(i);
					pw.print(item.getTitle());
					pw.print("\t");
					pw.print(item.getURL().toString());
					pw.print("\t");
					pw.print(item.getLastModified().getTime());
					pw.print("\t");
					pw.print(item.length);
					pw.print("\t");
					pw.print(item.unread);
					pw.print("\t");
					// openURL falls back to the checked URL, so every written line has six fields.
					if (item.openURL != null)
						pw.print(item.openURL.toString());
					else
						pw.print(item.getURL().toString());
					pw.println();

				}
			}
		};
		writer.writeAll(file);
	}
}
