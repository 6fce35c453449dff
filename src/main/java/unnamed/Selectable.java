package unnamed;

// a ListItem the user may move through with left and right
public interface Selectable {
}
