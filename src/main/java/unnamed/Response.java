/*
 * Base reply type; neither constructor stores its arguments.
 */
package unnamed;

public class Response extends Reply {

	public Response(String server, String action) {
	}
	
	public Response(String raw, String server, String action) {
	}
}
