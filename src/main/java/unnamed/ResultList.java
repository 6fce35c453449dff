/*
 * Response wrapping a vector of parsed items, such as Category objects; count returns its size.
 */
package unnamed;

import java.util.Vector;

public final class ResultList extends Response {

	public Vector items;

	public ResultList(Vector array, String server, String action) {
		super(server, action);
		
		this.items = array;
	}

	public final int count() {
		return this.items.size();
	}
}
