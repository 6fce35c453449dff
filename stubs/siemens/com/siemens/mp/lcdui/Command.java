// Stand-in for the Siemens phone API's command with an icon (no registry serves it): the icon is not shown.
package com.siemens.mp.lcdui;

import javax.microedition.lcdui.Image;

public class Command extends javax.microedition.lcdui.Command {

	public Command(String label, int commandType, int priority, Image icon) {
		super(label, commandType, priority);
	}
}
