package sybefen.sys;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * This class manages the string translations for the game.
 * It loads the strings of the current locale from the related
 * lng files.
 *
 */
public final class Localizer {
	private static Localizer instance;

	/**
	 * Holds the original english strings and their translations.
	 */
	private Hashtable strings = new Hashtable();

	/**
	 * Loads the string table.
	 */
	private Localizer() { 
		String locale;
		// A failure or absence of the property falls back to English.
		try {
			locale = System.getProperty("microedition.locale");
		} catch (Exception e) {
			locale = "en";
		}
		if (locale == null) {
			locale = "en"; 
		}
		
		// make sure locale is in correct format (xx-YY)
		if (locale.startsWith("en")) {
			locale = "en-US"; 
		} else if (locale.startsWith("de")) {
			locale = "de-DE";
		} else if (locale.startsWith("fr")) {
			locale = "fr-FR";
		}
		
		// try to open the locale's language file, if it fails, take the en-US file.
		InputStreamReader reader;
		try {
			// getResourceAsStream gives null for a missing file, and InputStreamReader then throws
			// NullPointerException, which switches to en-US.
			try {
				InputStream is = this.getClass().getResourceAsStream(
						"/resources/translations/" + locale + ".lng");
				reader = new InputStreamReader(is, "ISO8859_1");
			} catch (NullPointerException npe) {
				InputStream is = this.getClass().getResourceAsStream(
						"/resources/translations/en-US.lng");
				reader = new InputStreamReader(is, "ISO8859_1");
			}
		}
		catch (UnsupportedEncodingException e) {
			// Without this encoding the table stays empty, so translate returns every input
			// unchanged.
			e.printStackTrace();
			return;
		}
		// The file must end with the '%' marker; end of stream is not detected.
		while (true) {
			StringBuffer key = new StringBuffer();
			StringBuffer value = new StringBuffer();
			int result = readEntry(key, value, reader);
			if (result == -1) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return;
			}
			strings.put(key.toString(), value.toString());
		}
	}

	/**
	 * @return the singleton instance.
	 */
	public static synchronized Localizer getInstance() {
		if (Localizer.instance == null) {
			Localizer.instance = new Localizer();
		}
		return Localizer.instance;
	}

	/**
	 * Returns a localized string.
	 *
	 * @param toTranslate the string you want to translate
	 * @return the translated string
	 */
	public final synchronized String translate(final String toTranslate) {
		String translation = (String) strings.get(toTranslate);

		// Strings without a translation are returned as given.
		if (translation != null) {
			return translation;
		}

		return toTranslate;
	}

	/**
	 * Reads one "key:value" line from the reader.
	 *
	 * @param key receives the characters before the ':'
	 * @param value receives the characters up to the end of the line
	 * @param reader the language file reader
	 * @return -1 if the end marker '%' was read, 1 otherwise
	 */
	private static int readEntry(StringBuffer key, StringBuffer value, Reader reader) {
		char c;
		
		try {
			while (true) {
					c = (char) reader.read();
					if (c == '%') {
						// end marker reached
						return -1;
					}
					// Keys end at the first ':' and values at '\n', so a '\r' before it stays in
					// the value.
					if (c == ':') {
						break;
					}
					else {
						key.append(c);
					}
			}
			
			while ( (c = (char) reader.read()) != '\n') {
				value.append(c);
			}
			
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		return 1;
	}
}
