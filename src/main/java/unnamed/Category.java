/*
 * Pairs a category's name with its id; posts use the name.
 */
package unnamed;

public final class Category {

	public String name;
	public String id;

	public Category(String name, String id) {
		this.name = name;
		this.id = id;
	}
}
