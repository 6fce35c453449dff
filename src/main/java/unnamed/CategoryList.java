/*
 * Shows the category names of one Blog as an implicit list and passes the user's commands to an
 * outer listener. The constructor fills the list from blog.categories before it adds commands. It
 * then registers the list as its own command listener, so every command goes through
 * commandAction. There the update command is swapped for an UpdateCommand that wraps this list.
 */
package unnamed;

import com.siemens.mp.lcdui.Command;
import com.siemens.mp.resource.Resource;
import com.zesium.blogclient.BlogClientMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class CategoryList extends List implements CommandListener {

	private CommandListener listener;
	private Blog blog;
	
	private Command okCommand = null;
	private javax.microedition.lcdui.Command updateCommand = null;
	
	public CategoryList(CommandListener listener, Blog blog) {
		super(BlogClientMIDlet.getString("categories.title"), List.IMPLICIT);
		
		this.listener = listener;
		this.blog = blog;
		this.loadCategories();

		this.okCommand = new Command(BlogClientMIDlet.getString("ok.label"), javax.microedition.lcdui.Command.SCREEN, 1, Resource.getCenterKeyIcon(1));		
		this.updateCommand = new javax.microedition.lcdui.Command(BlogClientMIDlet.getString("update.label"), javax.microedition.lcdui.Command.SCREEN, 1);
		this.addCommand(this.updateCommand);
		this.addCommand(this.okCommand);
		this.addCommand(new javax.microedition.lcdui.Command("", javax.microedition.lcdui.Command.BACK, 1));
		// With the implicit SELECT_COMMAND removed, choosing an item delivers no select command of
		// its own, so confirming a choice takes the OK command.
		this.removeCommand(List.SELECT_COMMAND);
		this.setCommandListener(this);
	}

	public final void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
		if (command == this.updateCommand) {
			this.listener.commandAction(new UpdateCommand(this), this);
		} else {
			// OK, BACK and any other command reach the outer listener unchanged, with this list as
			// the source.
			this.listener.commandAction(command, this);
		}
	}
	
	private final void loadCategories() {
		try {
			// Clearing first lets a reload rebuild the list without duplicate entries. Any
			// exception stops the loop and is ignored, leaving whatever was appended so far.
			this.deleteAll();

			// create categories
			Vector categories = this.blog.categories;

			for (int i = 0; i < categories.size(); i++) {
				Category category = (Category) categories.elementAt(i);
				this.append(category.name, null);
			}
		} catch (Exception e) {
			// do nothing...
		}
	}
}
