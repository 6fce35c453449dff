/*
 * List item over an image list, with its inherited selectedIndex set from the constructor
 * argument.
 */
package unnamed;

public final class SelectableItem extends ListItem implements Selectable {
  
  public SelectableItem(ImageList imageList, int selectedIndex) {
    super(imageList, null);
    this.selectedIndex = selectedIndex;
  }
}
