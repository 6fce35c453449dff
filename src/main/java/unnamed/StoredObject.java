/*
 * Base for objects kept as bytes, as in a record store. toBytes runs the subclass's writeTo on an
 * in-memory stream, and load feeds given bytes to readFrom. An IOException while loading is
 * swallowed, leaving whatever readFrom had already set.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class StoredObject {

	public final void load(byte[] bytes) {
		try {
			this.readFrom(new DataInputStream(new ByteArrayInputStream(bytes)));
		} catch (IOException e) {
			// do nothing...
		}
	}

	public final byte[] toBytes() throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		this.writeTo(new DataOutputStream(buffer));
		return buffer.toByteArray();
	}

	public abstract void writeTo(DataOutputStream output) throws IOException;

	public abstract void readFrom(DataInputStream input) throws IOException;
}
