/*
 * Checks that the three HTTP date forms parse to the same instant and that an ISO-style string is
 * rejected.
 */
package zlib.net;

import static org.junit.Assert.*;

import java.text.ParseException;

import org.junit.Test;

public class RFCDateParserTest {
	@Test
	public void theThreeHttpFormsGiveTheSameInstant() throws ParseException {
		long expected = 784111777000L;	// 1994-11-06 08:49:37 GMT
		assertEquals(expected, RFCDateParser.parseDate("Sun, 06 Nov 1994 08:49:37 GMT").getTime());
		// SimpleDateFormat reads the two-digit year 94 as 1994, the year within 80 years before
		// and 20 years after now.
		assertEquals(expected, RFCDateParser.parseDate("Sunday, 06-Nov-94 08:49:37 GMT").getTime());
		// The asctime form pads a one-digit day with a space, giving two spaces after "Nov".
		assertEquals(expected, RFCDateParser.parseDate("Sun Nov  6 08:49:37 1994").getTime());
	}

	@Test(expected = ParseException.class)
	public void anythingElseIsAParseException() throws ParseException {
		RFCDateParser.parseDate("1994-11-06 08:49:37");
	}
}
