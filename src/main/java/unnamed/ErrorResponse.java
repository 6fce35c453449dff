/*
 * Carries a failure's text; Request builds one from any caught exception.
 */
package unnamed;

public final class ErrorResponse extends Response {

	public String message;

	public ErrorResponse(String message, String server, String action) {
		super(server, action);
		this.message = message;
	}
}
