/*
 * One blog from the blog list; categories starts empty until a category reply fills it.
 */
package unnamed;

import java.util.Vector;

public final class Blog {

	public String id;
	public String name;
	public String url;
	public Vector categories = new Vector();

	public Blog(String id, String name, String url) {
		this.id = id;
		this.name = name;
		this.url = url;
	}
}
