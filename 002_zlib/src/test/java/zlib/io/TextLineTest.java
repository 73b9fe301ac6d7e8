/*
 * Checks TextLineReader and TextLineWriter together: Japanese text with a tab round-trips through
 * a temp file with line numbers from 1, a missing file surfaces as FileNotFoundException, and
 * writing to a directory surfaces as IOException.
 */
package zlib.io;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TextLineTest {
	/**
	 * Collects each line as its number, a colon and the text, such as "2:" before the second line.
	 */
	private static List<String> read(File file) throws IOException {
		final List<String> lines = new ArrayList<>();
		new TextLineReader() {
			protected void eachLine(String line, int lineNo) {
				lines.add(lineNo + ":" + line);
			}
		}.readAll(file);
		return lines;
	}

	@Test
	public void japaneseLinesComeBackAsWrittenNumberedFromOne() throws IOException {
		File file = Files.createTempFile("lines", ".txt").toFile();
		new TextLineWriter() {
			protected void write(PrintWriter pw) {
				pw.println("#ヘッダ");
				pw.println("日本語のタイトル\thttp://127.0.0.1/");
			}
		}.writeAll(file);
		assertEquals(List.of("1:#ヘッダ", "2:日本語のタイトル\thttp://127.0.0.1/"), read(file));
	}

	@Test
	public void missingFileAndFailedWriteReachTheCaller() throws IOException {
		try {
			read(new File("no-such-file.txt"));
			fail();
		} catch (FileNotFoundException expected) {
		}
		// A directory cannot be opened as an output file, so writeAll must report an IOException.
		File dir = Files.createTempDirectory("dir").toFile();
		try {
			new TextLineWriter() {
				protected void write(PrintWriter pw) {
					pw.println("x");
				}
			}.writeAll(dir);
			fail();
		} catch (IOException expected) {
		}
	}
}
