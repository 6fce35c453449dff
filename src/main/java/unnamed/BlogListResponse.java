/*
 * Carries the blogs of a getUsersBlogs reply, which the client lists by name.
 */
package unnamed;

import java.util.Vector;

public final class BlogListResponse extends Response {

	public Vector blogs;

	public BlogListResponse(Vector blogs, String server, String action) {
		super(server, action);
		this.blogs = blogs;
	}
}
