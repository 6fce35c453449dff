/*
 * Keeps a key-to-string table for one locale in a record store named after the locale id plus
 * ".resources". The constructor opens or creates the store and loads record 1 as back-to-back UTF
 * key and value pairs. save writes the whole table back to record 1, and close releases the store,
 * after which save returns without writing. Every failure is ignored, so a missing or unreadable
 * record leaves the table empty or partly filled.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public final class ResourceStore {

	public Hashtable entries = null;
	public RecordStore recordStore = null;
	
	public ResourceStore(String localeId) {
		String entriesName = localeId + ".resources";
		
		this.entries = new Hashtable();

		try {
			this.recordStore = RecordStore.openRecordStore(entriesName, true);
			DataInputStream input = new DataInputStream(new ByteArrayInputStream(this.recordStore.getRecord(1)));

			// available() can be trusted to reach zero here because the stream wraps an in-memory
			// byte array. A trailing key without a value throws and is ignored, keeping the pairs
			// read so far.
			while (input.available() > 0) {
				this.entries.put(input.readUTF(), input.readUTF());
			}
		} catch (Throwable t) {
			// do nothing...
		}
	}

	public final void save() {
		try {
			if (this.entries == null || this.recordStore == null) {
				return;
			}
			
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(buffer);
			
			String key;
			String value;
			
			for (Enumeration enumeration = this.entries.keys(); enumeration.hasMoreElements();) {				
				key = (String) enumeration.nextElement();
				value = (String) this.entries.get(key);
				
				output.writeUTF(key);
				output.writeUTF(value);
			}
			
			byte[] data = buffer.toByteArray();
			
			try {
				// A freshly created store has no record 1, so setRecord throws
				// InvalidRecordIDException and addRecord creates it. The first record added to an
				// empty store gets id 1, which the constructor reads back.
				this.recordStore.setRecord(1, data, 0, data.length);
			} catch (InvalidRecordIDException e) {
				this.recordStore.addRecord(data, 0, data.length);
			}
		} catch (Throwable t) {
			// do nothing...
		}
	}
	
	public final void close() {
		try {
			if (this.recordStore != null) {
				this.recordStore.closeRecordStore();
				this.recordStore = null;
			}
		} catch (Throwable t) {
			// do nothing...
		}
	}
	
	public final String get(String key) {
		if (this.entries == null || key == null) {
			return null;
		} else {
			return (String) this.entries.get(key);
		}
	}
}
