/*
 * Parses an HTTP date by trying RFC 1123, RFC 850 and asctime patterns in order, in the US locale
 * and GMT. It returns the first result that uses up the whole string and throws ParseException
 * when none does.
 */
package zlib.net;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**<pre>
 * HTTP の日付（RFC 1123, RFC 850, asctime）を解析
 * </pre>
 */
public class RFCDateParser {
	private static final String[] FORMATS={
		"EEE, dd MMM yyyy HH:mm:ss zzz",	// RFC 1123
		"EEEE, dd-MMM-yy HH:mm:ss zzz",	// RFC 850
		"EEE MMM d HH:mm:ss yyyy"	// asctime
	};

	public static Date parseDate(String str) throws ParseException{
		for(int i=0;i<FORMATS.length;i++){
			// A new SimpleDateFormat for each try keeps concurrent callers from sharing one
			// formatter.
			SimpleDateFormat format=new SimpleDateFormat(FORMATS[i],Locale.US);
			// The asctime form carries no zone, so GMT is assumed.
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			ParsePosition pos=new ParsePosition(0);
			Date date=format.parse(str,pos);
			// 末尾まで読めたものだけ
			if(date!=null&&pos.getIndex()==str.length())
				return date;
		}
		throw new ParseException("日付の形式が違います:"+str,0);
	}
}
