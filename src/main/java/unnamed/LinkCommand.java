/*
 * Carries a link's URL and description to a listener; BlogClientMIDlet wraps them in an anchor tag
 * at the editor's caret.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class LinkCommand extends Command {

	public Displayable displayable;
	public String url;
	public String description;

	public LinkCommand(Displayable displayable, String url, String description) {
		super("", Command.SCREEN, 1);
		this.displayable = displayable;
		this.url = url;
		this.description = description;
	}
}
