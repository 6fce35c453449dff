/*
 * Keeps images and titles in two parallel vectors; add appends to both, so one index pairs them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageList {

	public Vector images = new Vector();
	public Vector titles = new Vector();

	public final void add(Image image, String title) {
		this.images.addElement(image);
		this.titles.addElement(title);
	}
}
