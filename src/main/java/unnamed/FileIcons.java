package unnamed;

import com.zesium.blogclient.BlogClientMIDlet;

import javax.microedition.lcdui.Image;

public final class FileIcons {

	/**
	 * Maps the lowercased extension to a key, e.g. "Photo.JPG" gives "fileicon.jpg". Returns null
	 * when there is no extension, the name ends in a dot, or the image can't be created.
	 */
	public static final Image loadFileIcon(String filename) {
		int i;
		String key;
		String resource_name;
		Image fileIcon = null;

		filename = filename.toLowerCase();

		// locate the last dot
		i = filename.lastIndexOf('.');

		// no dot found => can't detect extension
		if (-1 == i || i >= filename.length() - 1) {
			return null;
		}

		// extract extension
		key = filename.substring(i);

		// localization key for file icon resource
		key = "fileicon" + key;

		// try to load localized name for file icon resource
		resource_name = BlogClientMIDlet.getString(key);

		// no entry found? => use default icon
		if (null == resource_name) {
			resource_name = BlogClientMIDlet.getString("fileicon.unknown");
		}

		// An empty resource name means no icon.
		if (null != resource_name && resource_name.length() > 0) {
			try {
				fileIcon = Image.createImage(resource_name);

			} catch (Throwable e) {
				fileIcon = null;
			}
		}

		return fileIcon;
	}
}
