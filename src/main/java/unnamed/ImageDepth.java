/*
 * Holds a stored image-depth setting, of which only depthMode is saved, as one int, by writeTo and
 * readFrom. The depth field starts at -1 in both constructors. bitsPerPixel maps mode 0 to 8 and
 * mode 2 to 16; mode 1 and any other value give 0.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ImageDepth extends StoredObject {
	
	public int depthMode;
	
	// the following is not saved!
	public int depth;

	public ImageDepth(byte[] bytes) {
		super();
		
		this.load(bytes);
		this.depth = -1;
	}
	
	public ImageDepth() {
		super();
		
		this.depthMode = 1;
		this.depth = -1;
	}

	public final int bitsPerPixel() {
		
		int bpp = 0;
		
		switch (this.depthMode) {
		case 0:
			bpp = 8;
			break;
		case 2:
			bpp = 16;
			break;
		case 1:
			bpp = 0;
			break;
		default:
			break;
		}
		
		return bpp;
	}

	public final void writeTo(DataOutputStream output) throws IOException {
		output.writeInt(this.depthMode); 
	}

	public final void readFrom(DataInputStream input) throws IOException {
		this.depthMode = input.readInt();
	}
}
