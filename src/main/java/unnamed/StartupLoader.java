/*
 * Builds the ResourceStore for microedition.locale, or for "en" when that property is unset. If
 * the store has no entries, it parses the locale's resource file, falling back to /en.resources.
 * It then saves the store, even when the parse fails.
 */
package unnamed;

import java.io.InputStream;

public final class StartupLoader {

	// the strings of the phone's locale, read from the jar at the first start
	public static final ResourceStore load() {
		String localeId = System.getProperty("microedition.locale");
		if (localeId == null) {
			localeId = "en";
		}
		ResourceStore store = new ResourceStore(localeId);

		if (store.entries.isEmpty()) {
			try {
				InputStream input = StartupLoader.class.getResourceAsStream("/" + localeId + ".resources");
				if (input == null) {
					input = StartupLoader.class.getResourceAsStream("/en.resources");
				}
				// The added newline makes the loop read a last line that has none.
				String text = new String(Request.read(input), "UTF-8") + "\n";

				for (int start = 0, end; (end = text.indexOf('\n', start)) != -1; start = end + 1) {
					String line = text.substring(start, end);
					int i = line.indexOf('=');
					if (i > 0) {
						// A line splits at its first '=', so "a=b=c" gives key a with value b=c;
						// lines without '=', or starting with it, are skipped.
						store.entries.put(line.substring(0, i), line.substring(i + 1));
					}
				}
			} catch (Exception e) {
				// do nothing...
			}
			store.save();
		}
		return store;
	}
}
