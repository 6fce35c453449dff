// Stand-in for the Siemens phone API's resources (no registry serves it): the icon is a blank image.
package com.siemens.mp.resource;

import javax.microedition.lcdui.Image;

public class Resource {

	public static Image getCenterKeyIcon(int type) {
		return Image.createImage(1, 1);
	}
}
