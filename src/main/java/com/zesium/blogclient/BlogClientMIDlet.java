/*
 * A MIDP blog client: a settings form (server, user, password, API, image depth) leads to a list
 * of the user's blogs and then to a post editor. From the editor the user can pick a category,
 * insert a link or attach a file. Each network call is a Request built from the current settings
 * and run on its own thread, and the reply comes back through handle, which changes the screen.
 * commandAction handles the commands of its own screens and those the helper screens forward to
 * it. getString works only after onStartupLoaded has installed the string store.
 */
package com.zesium.blogclient;

import com.siemens.mp.resource.Resource;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.Blog;
import unnamed.BlogListResponse;
import unnamed.Category;
import unnamed.CategoryList;
import unnamed.ErrorResponse;
import unnamed.FileList;
import unnamed.ImageDepth;
import unnamed.ImageList;
import unnamed.InsertLinkForm;
import unnamed.LinkCommand;
import unnamed.MediaObjectResponse;
import unnamed.PathCommand;
import unnamed.PostResponse;
import unnamed.Reply;
import unnamed.Request;
import unnamed.ResourceStore;
import unnamed.ResponseHandler;
import unnamed.ResultList;
import unnamed.SelectableItem;
import unnamed.StartupLoader;
import unnamed.StartupTask;
import unnamed.UpdateCommand;

public final class BlogClientMIDlet extends MIDlet implements CommandListener, ResponseHandler {

	// the calls of each API: blogs, post, categories, media
	private static final String[][] ACTIONS = {
		{"blogger.getUsersBlogs", "blogger.newPost", "mt.getCategoryList", "metaWeblog.newMediaObject"},
		{"blogger.getUsersBlogs", "metaWeblog.newPost", "metaWeblog.getCategories", "metaWeblog.newMediaObject"},
		{"blogger.getUsersBlogs", "metaWeblog.newPost", "mt.getCategoryList", "metaWeblog.newMediaObject"},
		{"atom.getUsersBlogs", "atom.newPost", "atom.getCategoryList", "atom.newMediaObject"}};

	/**
	 * Set by onStartupLoaded; getString and destroyApp read it.
	 */
	private static ResourceStore resources = null;

	/**
	 * MIDP calls startApp again after every pause, so this flag limits screen building and the
	 * startup thread to the first run.
	 */
	private boolean started = false;
	private Display display;
	private ImageDepth imageDepth;

	private Form settings;
	private TextField serverField;
	private TextField userField;
	private TextField passwordField;
	private ChoiceGroup apiGroup;
	private SelectableItem depthItem;

	private List blogList;
	private Vector blogs;
	private Blog blog;
	private TextBox editor;
	private String category;

	private Command okCommand;
	private Command exitCommand;
	private Command postCommand;
	private Command categoriesCommand;
	private Command linkCommand;
	private Command attachCommand;

	protected final void startApp() {
		if (!this.started) {
			this.started = true;
			this.display = Display.getDisplay(this);
			// Loading runs off the UI thread, and the settings form appears only once
			// onStartupLoaded is called.
			new Thread(new StartupTask(this)).start();
		}
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
		resources.close();
	}

	public static final String getString(String key) {
		return resources.get(key);
	}

	public static final void onStartupLoaded(BlogClientMIDlet midlet, ResourceStore store) {
		resources = store;
		midlet.createScreens();
		midlet.display.setCurrent(midlet.settings);
	}

	private final void createScreens() {
		this.imageDepth = new ImageDepth();
		try {
			// Record 1 of the imagedepth store holds the saved mode; if the store is empty or
			// unreadable, the default ImageDepth stays.
			this.imageDepth = new ImageDepth(RecordStore.openRecordStore("imagedepth", true).getRecord(1));
		} catch (Exception e) {
			// not stored yet
		}

		ImageList depths = new ImageList();
		// Three blank 16x16 images titled imagedepth.0 to imagedepth.2; the item starts at the
		// stored mode.
		for (int i = 0; i < 3; i++) {
			depths.add(Image.createImage(16, 16), getString("imagedepth." + i));
		}
		this.depthItem = new SelectableItem(depths, this.imageDepth.depthMode);
		this.depthItem.setLabel(getString("imagedepth.label"));
		this.serverField = new TextField(getString("server.label"), "http://", 100, TextField.URL);
		this.userField = new TextField(getString("user.label"), "", 40, TextField.ANY);
		this.passwordField = new TextField(getString("password.label"), "", 40, TextField.PASSWORD);
		this.apiGroup = new ChoiceGroup(getString("api.label"), Choice.EXCLUSIVE,
			new String[] {"Blogger", "MetaWeblog", "MovableType", "Atom"}, null);
		this.okCommand = new com.siemens.mp.lcdui.Command(getString("ok.label"), Command.SCREEN, 1, Resource.getCenterKeyIcon(1));
		this.exitCommand = new Command(getString("exit.label"), Command.EXIT, 1);
		this.settings = new Form(getString("settings.title"));
		this.settings.append(this.serverField);
		this.settings.append(this.userField);
		this.settings.append(this.passwordField);
		this.settings.append(this.apiGroup);
		this.settings.append(this.depthItem);
		this.settings.addCommand(this.okCommand);
		this.settings.addCommand(this.exitCommand);
		this.settings.setCommandListener(this);

		// One back command serves both the blog list and the editor, and commandAction tells them
		// apart by displayable.
		Command backCommand = new Command(getString("back.label"), Command.BACK, 1);
		this.blogList = new List(getString("blogs.title"), List.IMPLICIT);
		this.blogList.addCommand(backCommand);
		this.blogList.setCommandListener(this);

		this.postCommand = new Command(getString("post.label"), Command.SCREEN, 1);
		this.categoriesCommand = new Command(getString("categories.title"), Command.SCREEN, 2);
		this.linkCommand = new Command(getString("insertlink.label"), Command.SCREEN, 3);
		this.attachCommand = new Command(getString("attach.label"), Command.SCREEN, 4);
		// A post is limited to 5000 characters.
		this.editor = new TextBox("", "", 5000, TextField.ANY);
		this.editor.addCommand(this.postCommand);
		this.editor.addCommand(this.categoriesCommand);
		this.editor.addCommand(this.linkCommand);
		this.editor.addCommand(this.attachCommand);
		this.editor.addCommand(backCommand);
		this.editor.setCommandListener(this);
	}

	/**
	 * Branches are tried in order: specific commands first, then the back fallbacks by screen. Any
	 * exception, whether from the record store, the file read or the request setup, ends in an
	 * alert.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		try {
			if (command == this.exitCommand) {
				this.destroyApp(true);
				this.notifyDestroyed();
			} else if (command == this.okCommand) {
				this.imageDepth.depthMode = this.depthItem.selectedIndex;
				byte[] bytes = this.imageDepth.toBytes();
				RecordStore records = RecordStore.openRecordStore("imagedepth", true);
				// The first addRecord gets id 1, which later presses of OK overwrite with
				// setRecord.
				if (records.getNumRecords() == 0) {
					records.addRecord(bytes, 0, bytes.length);
				} else {
					records.setRecord(1, bytes, 0, bytes.length);
				}
				records.closeRecordStore();
				// No blog is chosen yet, so the getUsersBlogs request carries none; for Atom, the
				// URL then has no blog_id.
				this.blog = null;
				new Thread(this.request(0)).start();
			} else if (command == List.SELECT_COMMAND && displayable == this.blogList) {
				this.blog = (Blog) this.blogs.elementAt(this.blogList.getSelectedIndex());
				// A category picked for an earlier blog must not carry over to this one.
				this.category = null;
				this.editor.setTitle(this.blog.name);
				this.display.setCurrent(this.editor);
			} else if (command == this.postCommand) {
				Request request = this.request(1);
				request.text = this.editor.getString();
				request.category = this.category;
				new Thread(request).start();
			} else if (command == this.categoriesCommand) {
				this.display.setCurrent(new CategoryList(this, this.blog));
			} else if (command == this.linkCommand) {
				this.display.setCurrent(new InsertLinkForm(this));
			} else if (command == this.attachCommand) {
				this.display.setCurrent(new FileList(this));
			} else if (command instanceof UpdateCommand) {
				// Call 2 fetches the categories again for the current blog.
				new Thread(this.request(2)).start();
			} else if (command instanceof LinkCommand) {
				LinkCommand link = (LinkCommand) command;
				this.insert("<a href=\"" + link.url + "\">" + link.description + "</a>");
			} else if (command instanceof PathCommand) {
				String path = ((PathCommand) command).getPath();
				Request request = this.request(3);
				request.fileName = path.substring(path.lastIndexOf('/') + 1);
				request.bytes = Request.read(Connector.openInputStream(path));
				new Thread(request).start();
			} else if (displayable instanceof CategoryList) {
				int i = ((List) displayable).getSelectedIndex();
				// Back, or no selection, leaves the chosen category unchanged.
				if (command.getCommandType() != Command.BACK && i >= 0) {
					this.category = ((Category) this.blog.categories.elementAt(i)).name;
				}
				this.display.setCurrent(this.editor);
			} else if (displayable == this.blogList) {
				this.display.setCurrent(this.settings);
			} else if (displayable == this.editor) {
				this.display.setCurrent(this.blogList);
			} else {
				this.display.setCurrent(this.editor);
			}
		} catch (Exception e) {
			this.show(e.toString());
		}
	}

	/**
	 * Runs on the request's thread. Categories are stored on the blog the request was made for,
	 * and reply types not listed here are ignored.
	 */
	public final void handle(Request request, Reply response) {
		if (response instanceof BlogListResponse) {
			this.blogs = ((BlogListResponse) response).blogs;
			this.blogList.deleteAll();
			for (int i = 0; i < this.blogs.size(); i++) {
				this.blogList.append(((Blog) this.blogs.elementAt(i)).name, null);
			}
			this.display.setCurrent(this.blogList);
		} else if (response instanceof ResultList) {
			request.blog.categories = ((ResultList) response).items;
			this.display.setCurrent(new CategoryList(this, request.blog));
		} else if (response instanceof PostResponse) {
			this.show(getString("posted.label") + ((PostResponse) response).postId);
		} else if (response instanceof MediaObjectResponse) {
			this.insert("<img src=\"" + ((MediaObjectResponse) response).url + "\"/>");
		} else if (response instanceof ErrorResponse) {
			this.show(((ErrorResponse) response).message);
		}
	}

	private final Request request(int call) {
		// Fields are read at every call, so edited settings apply to the next request.
		Request request = new Request(this, this.serverField.getString(), ACTIONS[this.apiGroup.getSelectedIndex()][call],
			this.userField.getString(), this.passwordField.getString());
		request.blog = this.blog;
		return request;
	}

	// puts the text into the post at the caret
	private final void insert(String text) {
		this.editor.insert(text, this.editor.getCaretPosition());
		// Returns to the editor from whichever screen led to the insert.
		this.display.setCurrent(this.editor);
	}

	private final void show(String message) {
		Alert alert = new Alert(getString("blogclient.title"), message, null, null);
		alert.setTimeout(Alert.FOREVER);
		// The alert stays until it is dismissed, and then the screen shown before it returns.
		this.display.setCurrent(alert, this.display.getCurrent());
	}
}
