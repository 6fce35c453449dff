/*
 * Runs a user's steps through the MIDlet, via Phone, against a BlogServer, and checks both the
 * screen shown and what the server recorded. start runs once and keeps the settings Form the
 * MIDlet shows first. Every test goes back to that form through login, which fills its fields and
 * presses OK. write builds on login to reach the editor of the second blog, and post presses Post
 * and compares the alert with the newest entry in server.posts. Server and MIDlet are shared by
 * all tests, so each one reads only the latest post or clears server.files first.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.Test;
import server.BlogServer;

/** What a user does, driven through the MIDlet, against the stand-in blog server. */
public class BlogClientTest {

	/**
	 * These are indexes into the ChoiceGroup at settings item 3, as login passes them to
	 * setSelectedIndex; index 2 is not used here.
	 */
	static final int BLOGGER = 0, METAWEBLOG = 1, ATOM = 3;
	static BlogServer server;
	static String base;
	static Form settings;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port, which the next line reads back to build the
		// base URL.
		server = new BlogServer(0, "demo", "secret");
		base = "http://localhost:" + server.http.getAddress().getPort();
		Phone.start();
		settings = Phone.waitFor(Form.class);
	}

	static void login(int api, String password) throws Exception {
		Phone.display.setCurrent(settings);
		// After an earlier login pressed OK on settings, pressedOn is still that form, and waitFor
		// would wait out its full 200 × 50 ms before returning it; clearing pressedOn lets the
		// form count as shown at once.
		Phone.pressedOn = null;
		Phone.waitFor(Form.class);
		((TextField) settings.get(0)).setString(base + (api == ATOM ? "/atom" : "/xmlrpc"));
		((TextField) settings.get(1)).setString("demo");
		((TextField) settings.get(2)).setString(password);
		((ChoiceGroup) settings.get(3)).setSelectedIndex(api, true);
		Phone.press("OK");
	}

	/** logs in, opens the second blog and types the text */
	static TextBox write(int api, String text) throws Exception {
		login(api, "secret");
		Phone.waitFor(List.class);
		Phone.select("Second blog");
		TextBox editor = Phone.waitFor(TextBox.class);
		editor.setString(text);
		return editor;
	}

	/** posts the text and checks what reached the server */
	static String[] post() throws Exception {
		Phone.press("Post");
		String shown = Phone.waitFor(Alert.class).getString();
		// As the tests read it, post[0] is what the alert names after "Posted: ", post[1] the blog
		// id ("2" for the second blog), post[2] the text and post[3] the category.
		String[] post = server.posts.get(server.posts.size() - 1);
		assertEquals("Posted: " + post[0], shown);
		assertEquals("2", post[1]);
		return post;
	}

	@Test
	public void publishesOverXmlRpcAndAtom() throws Exception {
		for (int api : new int[] {BLOGGER, METAWEBLOG, ATOM}) {
			// The ampersand and tags check that markup arrives as typed over each protocol, and
			// the api number makes each round's text distinct.
			write(api, "Hello & <b>world</b> " + api);
			assertEquals("Hello & <b>world</b> " + api, post()[2]);
		}
	}

	@Test
	public void wrongPasswordShowsFault() throws Exception {
		login(METAWEBLOG, "wrong");
		assertEquals("Server error: Wrong user name or password.", Phone.waitFor(Alert.class).getString());
		login(ATOM, "wrong");
		assertEquals("Server error: Wrong user name or password.", Phone.waitFor(Alert.class).getString());
	}

	@Test
	public void chosenCategoryArrivesWithPost() throws Exception {
		for (int api : new int[] {METAWEBLOG, ATOM}) {
			write(api, "sorted");
			Phone.press("Categories");
			Phone.waitFor(CategoryList.class);
			Phone.press("Update");
			// pressedOn is now the list that Update was pressed on, so this waits for a different
			// CategoryList screen holding the fetched names.
			List categories = Phone.waitFor(CategoryList.class);
			assertEquals("Photos Music Notes", categories.getString(0) + " " + categories.getString(1) + " " + categories.getString(2));
			categories.setSelectedIndex(1, true);
			Phone.press("OK");
			Phone.waitFor(TextBox.class);
			assertEquals("Music", post()[3]);
		}
	}

	@Test
	public void linkLandsAtCaret() throws Exception {
		TextBox editor = write(METAWEBLOG, "See it");
		// The caret is read before leaving the editor; the expected text splits "See it" at it, so
		// a caret of 6 gives the text followed by the link.
		int caret = editor.getCaretPosition();
		Phone.press("Insert link");
		Form form = Phone.waitFor(InsertLinkForm.class);
		((TextField) form.get(0)).setString("http://x.org/");
		((TextField) form.get(1)).setString("this");
		Phone.press("OK");
		String link = "<a href=\"http://x.org/\">this</a>";
		assertEquals("See it".substring(0, caret) + link + "See it".substring(caret), Phone.waitFor(TextBox.class).getString());
		assertEquals(editor.getString(), post()[2]);
	}

	@Test
	public void attachedFileIsUploaded() throws Exception {
		byte[] bytes = new byte[1000];
		// The cast wraps, so i = 40 gives 280 - 256 = 24; the bytes vary across the file.
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
		Path root = Paths.get(System.getProperty("user.home"), ".microemulator", "filesystem", "c");
		Files.createDirectories(root);
		Files.write(root.resolve("photo.png"), bytes);
		for (int api : new int[] {BLOGGER, ATOM}) {
			server.files.clear();
			// Empty text means the editor afterwards holds only the img tag that the upload
			// inserts.
			write(api, "");
			Phone.press("Attach");
			Phone.waitFor(FileList.class);
			Phone.select("c/");
			Phone.select("photo.png");
			assertEquals("<img src=\"" + base + "/media/photo.png\"/>", Phone.waitFor(TextBox.class).getString());
			assertArrayEquals(bytes, server.files.get("photo.png"));
		}
	}

	@Test
	public void imageDepthIsStored() throws Exception {
		SelectableItem depth = (SelectableItem) settings.get(4);
		assertEquals(1, depth.selectedIndex);
		// KEY_NUM6 steps right from index 1 to 2, and login then stores it as record 1 of the
		// "imagedepth" record store.
		depth.keyPressed(Canvas.KEY_NUM6);
		login(METAWEBLOG, "secret");
		Phone.waitFor(List.class);
		assertEquals(2, new ImageDepth(RecordStore.openRecordStore("imagedepth", false).getRecord(1)).depthMode);
		depth.keyPressed(Canvas.KEY_NUM6);
		// A step right and then a step left must leave the index at 2.
		depth.keyPressed(Canvas.KEY_NUM4);
		assertEquals(2, depth.selectedIndex);
	}
}
