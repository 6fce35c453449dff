/*
 * Callback that receives a finished request together with its reply.
 */
package unnamed;

public interface ResponseHandler {

	public void handle(Request request, Reply response);
}
