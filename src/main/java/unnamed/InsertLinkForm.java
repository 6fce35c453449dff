/*
 * Collects a URL and a link description on a form and hands them to an outer listener. BACK is
 * forwarded unchanged. OK is replaced by a LinkCommand that carries both field strings, read at
 * the moment OK is pressed. Any other command is dropped.
 */
package unnamed;

import com.siemens.mp.lcdui.Command;
import com.siemens.mp.resource.Resource;
import com.zesium.blogclient.BlogClientMIDlet;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class InsertLinkForm extends Form implements CommandListener {

	private CommandListener listener;	
	private TextField urlField = null;
	private TextField descriptionField = null;
	private Command okCommand = null;
	
	public InsertLinkForm(CommandListener listener) {
		super(BlogClientMIDlet.getString("insertlink.label"));
		
		this.listener = listener;
		
		// If building the fields or commands throws, the exception is ignored, and the form may
		// lack fields, commands or its own command listener.
		try {
			// Both fields accept at most 40 characters. The URL field starts with the scheme
			// prefix filled in and turns off predictive text entry for the address.
			this.urlField = new TextField(BlogClientMIDlet.getString("url.label"), "http://", 40, TextField.URL | TextField.NON_PREDICTIVE);
			this.descriptionField = new TextField(BlogClientMIDlet.getString("description.label"), "", 40, 0);
	
			this.append(this.urlField);
			this.append(this.descriptionField);
			
			this.okCommand = new Command(BlogClientMIDlet.getString("ok.label"), Command.SCREEN, 1, Resource.getCenterKeyIcon(1));
			this.addCommand(this.okCommand);
			this.addCommand(new javax.microedition.lcdui.Command("", Command.BACK, 1));
			this.setCommandListener(this);
		} catch (Exception e) {
			// do nothing...
		}
	}

	public final void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
		// BACK button?
		if (command.getCommandType() == Command.BACK) {
			// The check is by command type rather than identity, so any BACK command reaches the
			// listener, not only the one added in the constructor.
			this.listener.commandAction(command, this);
			return;
		}
		
		if (command == this.okCommand) {
			this.listener.commandAction(new LinkCommand(
				this,
				this.urlField.getString(),
				this.descriptionField.getString()), this);
				
				return;
		}
	}
}
