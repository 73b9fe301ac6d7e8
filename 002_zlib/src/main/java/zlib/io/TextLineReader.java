/*
 * Reads a UTF-8 text file line by line and passes each line, without its terminator, together with
 * its number counted from 1, to the subclass's eachLine. The reader is closed even when eachLine
 * throws.
 */
package zlib.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**<pre>
 * テキストファイルを1行ずつ読む
 * 行番号は1から
 * </pre>
 */
public abstract class TextLineReader {
	/** 読み書きの文字コード */
	static final String CHARSET="UTF-8";

	protected abstract void eachLine(String line,int lineNo);

	/**
	 * @throws java.io.FileNotFoundException ファイルがないとき
	 */
	public void readAll(File file) throws IOException{
		BufferedReader in=new BufferedReader(new InputStreamReader(new FileInputStream(file),CHARSET));
		try{
			String line;
			int lineNo=0;
			while((line=in.readLine())!=null){
				// Pre-increment makes the first line number 1.
				eachLine(line,++lineNo);
			}
		}finally{
			in.close();
		}
	}
}
