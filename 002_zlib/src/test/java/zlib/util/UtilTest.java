/*
 * Checks FileGen's registration files, which validate only for a known key and the user who stored
 * them and fail when cut short, its hex conversion both ways, and AppProperty's typed getters with
 * defaults after a save and load.
 */
package zlib.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;

public class UtilTest {
	/**
	 * The generator knows one key, made from "testkey1", so a file stored with "testkey2" must
	 * fail.
	 */
	private final FileGen m_gen = new FileGen(new byte[][] { FileGen.generate("testkey1") });

	private static File temp() throws IOException {
		return Files.createTempFile("zlib", ".tmp").toFile();
	}

	@Test
	public void registrationFileValidatesOnlyForAKnownKeyAndTheSameUser() throws IOException {
		File file = temp();
		m_gen.store(file, "testkey1");
		assertTrue(m_gen.validate(file));
		m_gen.store(file, "testkey2");
		assertFalse(m_gen.validate(file));
		// A file that does not exist gives false rather than an exception.
		assertFalse(m_gen.validate(new File(file.getPath() + ".none")));

		String user = System.getProperty("user.name");
		try {
			// Stored while user.name is changed, the file must fail once the real user name is
			// back.
			System.setProperty("user.name", "someone-else");
			m_gen.store(file, "testkey1");
		} finally {
			System.setProperty("user.name", user);
		}
		assertFalse(m_gen.validate(file));
	}

	@Test(expected = IOException.class)
	public void cutShortRegistrationFileIsAnError() throws IOException {
		File file = temp();
		m_gen.store(file, "testkey1");
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			// Cut to 5 bytes, the file makes validate throw IOException instead of returning
			// false.
			raf.setLength(5);
		}
		m_gen.validate(file);
	}

	@Test
	public void hexConversionRoundTripsAndRefusesBadInput() {
		byte[] bin = FileGen.hexToBin("00a5ff");
		assertArrayEquals(new byte[] { 0, (byte) 0xa5, (byte) 0xff }, bin);
		assertEquals("00a5ff", FileGen.binToHex(bin));
		// Odd length ("abc"), a non-hex digit ("0g") and upper case ("A5") each give an empty
		// array, not an exception.
		assertEquals(0, FileGen.hexToBin("abc").length);
		assertEquals(0, FileGen.hexToBin("0g").length);
		assertEquals(0, FileGen.hexToBin("A5").length);
	}

	@Test
	public void typedReadsGiveTheDefaultForMissingAndBadValuesAndSurviveSaveAndLoad() throws IOException {
		AppProperty prop = new AppProperty();
		prop.setProperty("Int", "12");
		prop.setProperty("BadInt", "x");
		prop.setProperty("Double", "1.5");
		prop.setProperty("BadDouble", "y");
		prop.setProperty("Bool", "true");
		File file = temp();
		// Read back into a fresh object, so the getters see text reloaded from the file.
		prop.saveProperty(file, "test");
		AppProperty loaded = new AppProperty();
		loaded.loadProperty(file);
		assertEquals(12, loaded.getInt("Int", 0));
		// An unparsable value falls back to the default, just as a missing key does.
		assertEquals(7, loaded.getInt("BadInt", 7));
		assertEquals(7, loaded.getInt("Missing", 7));
		assertEquals(1.5, loaded.getDouble("Double", 0), 0);
		assertEquals(2.5, loaded.getDouble("BadDouble", 2.5), 0);
		assertTrue(loaded.getBool("Bool", false));
		assertTrue(loaded.getBool("Missing", true));
		assertEquals("d", loaded.getString("Missing", "d"));
	}
}
