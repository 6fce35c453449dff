/*
 * Browses the phone's file system and picks a file. Browsing starts at the list of roots, and a
 * selected entry ending in '/' opens that folder. A selected file goes to the listener as a
 * PathCommand with folder and name. Every other command, or a select with nothing chosen, goes to
 * the listener unchanged with this list as the displayable.
 */
package unnamed;

import com.zesium.blogclient.BlogClientMIDlet;

import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class FileList extends List implements CommandListener {

	private CommandListener listener;
	private String directory;

	public FileList(CommandListener listener) {
		super(BlogClientMIDlet.getString("attach.label"), List.IMPLICIT);

		this.listener = listener;
		this.loadFiles("file:///");
		// The back command has an empty label and is passed on to the listener.
		this.addCommand(new Command("", Command.BACK, 1));
		this.setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		int i = this.getSelectedIndex();

		if (command != List.SELECT_COMMAND || i < 0) {
			this.listener.commandAction(command, this);
		} else if (this.getString(i).endsWith("/")) {
			this.loadFiles(this.directory + this.getString(i));
		} else {
			this.listener.commandAction(new PathCommand(this.directory, this.getString(i)), this);
		}
	}

	// the roots first, then a folder's entries
	private final void loadFiles(String directory) {
		try {
			// The list is cleared and the directory set before listing, so if opening fails the
			// list stays empty under the new directory.
			this.deleteAll();
			this.directory = directory;

			Enumeration names;
			if (directory.equals("file:///")) {
				names = FileSystemRegistry.listRoots();
			} else {
				FileConnection folder = (FileConnection) Connector.open(directory);
				names = folder.list();
				folder.close();
			}

			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				this.append(name, FileIcons.loadFileIcon(name));
			}
		} catch (Exception e) {
			// do nothing...
		}
	}
}
