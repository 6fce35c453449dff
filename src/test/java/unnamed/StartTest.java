/*
 * Checks the settings screen and strings the MIDlet starts with, and parser errors on replies the
 * test server never sends. Phone.start launches the MIDlet only once per JVM, so this class shares
 * it with BlogClientTest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

	static Form settings;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		settings = Phone.waitFor(Form.class);
	}

	@Test
	public void showsSettingsAndStoresStrings() throws Exception {
		assertEquals("Settings", settings.getTitle());
		assertEquals("Server URL", settings.get(0).getLabel());
		assertEquals("Image depth", settings.get(4).getLabel());
		assertEquals("Server error: ", new ResourceStore("en").get("servererror.error"));
	}

	/** the replies that no server of the tests sends: the rest come through BlogClientTest */
	@Test
	public void emptyOrMalformedReplyIsAnError() {
		// An empty reply and one whose id element is never closed each turn into an ErrorResponse
		// with its own message.
		assertEquals("The server sent nothing.", ((ErrorResponse) XmlRpcParser.parseResponse("", "http://b/", "atom.newPost")).message);
		assertEquals("The server's reply is not valid XML.",
				((ErrorResponse) XmlRpcParser.parseResponse("<entry><id>1</entry>", "http://b/", "atom.newPost")).message);
	}
}
