/*
 * Writes a text file in TextLineReader's UTF-8 charset through a PrintWriter handed to the
 * subclass's write, and turns the errors PrintWriter only flags into an IOException.
 */
package zlib.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**<pre>
 * テキストファイルを書く（TextLineReader と同じ文字コード）
 * </pre>
 */
public abstract class TextLineWriter {
	protected abstract void write(PrintWriter pw);

	/**
	 * PrintWriter が握りつぶした書き込みの失敗も IOException にする
	 */
	public void writeAll(File file) throws IOException{
		PrintWriter pw=new PrintWriter(new OutputStreamWriter(new FileOutputStream(file),TextLineReader.CHARSET));
		try{
			write(pw);
		}finally{
			pw.close();
		}
		// Checked after close, so a failure while the last buffered text is flushed also counts.
		if(pw.checkError()){
			throw new IOException("書き込みに失敗しました:"+file);
		}
	}
}
