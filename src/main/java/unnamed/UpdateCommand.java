/*
 * A command that asks for the categories again; BlogClientMIDlet answers any UpdateCommand with
 * category call 2.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class UpdateCommand extends Command {

	public Displayable displayable;

	public UpdateCommand(Displayable displayable) {
		super("", Command.SCREEN, 1);
		this.displayable = displayable;
	}
}
