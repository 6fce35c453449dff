/*
 * Draws one entry of an ImageList, the image at selectedIndex followed by its title, in a content
 * area that is always 100 by 20. Left and right keys cycle selectedIndex only when the item is
 * also a Selectable.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListItem extends CustomItem {

	public int selectedIndex;

	protected ImageList imageList;

	public ListItem(ImageList imageList, String label) {
		super(label);
		this.imageList = imageList;
	}

	protected final int getMinContentWidth() {
		return 100;
	}

	protected final int getMinContentHeight() {
		return 20;
	}

	protected final int getPrefContentWidth(int height) {
		return 100;
	}

	protected final int getPrefContentHeight(int width) {
		return 20;
	}

	protected final void paint(Graphics g, int w, int h) {
		// selectedIndex must lie within the list; the title starts 2 pixels right of the image.
		Image image = (Image) this.imageList.images.elementAt(this.selectedIndex);
		g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawString((String) this.imageList.titles.elementAt(this.selectedIndex), image.getWidth() + 2, 0, Graphics.TOP | Graphics.LEFT);
	}

	// left and right (or 4 and 6) move the selection
	protected final void keyPressed(int keyCode) {
		int action = this.getGameAction(keyCode);
		int count = this.imageList.images.size();

		if (this instanceof Selectable && (action == Canvas.LEFT || keyCode == Canvas.KEY_NUM4)) {
			// Adding count before subtracting keeps the result non-negative; with 3 entries, index
			// 0 becomes (0 + 3 - 1) % 3 = 2.
			this.selectedIndex = (this.selectedIndex + count - 1) % count;
		} else if (this instanceof Selectable && (action == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6)) {
			// With 3 entries, index 2 wraps to 0.
			this.selectedIndex = (this.selectedIndex + 1) % count;
		}
		// The item repaints after every key, even when the index did not change.
		this.repaint();
	}
}
