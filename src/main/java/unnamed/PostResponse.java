/*
 * Carries the new post's id, which the client shows in an alert.
 */
package unnamed;

public final class PostResponse extends Response {

	public String postId;

	public PostResponse(String postId, String server, String action) {
		super(server, action);
		this.postId = postId;
	}
}
