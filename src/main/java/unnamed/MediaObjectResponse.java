/*
 * Carries the URL of an uploaded file, which the client inserts as an img tag.
 */
package unnamed;

public final class MediaObjectResponse extends Response {

	public String url;

	public MediaObjectResponse(String url, String server, String action) {
		super(server, action);
		this.url = url;
	}
}
