/*
 * Carries either a directory and file name or a title inside a blank SCREEN command. getPath joins
 * directory and file with exactly one slash: "/a" with "b" and "/a/" with "b" both give "/a/b".
 * The empty constructor gives "/".
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class PathCommand extends Command {
	
	public String title;
	
	private String filename;
	private String directory;

	public PathCommand() {
		super("", Command.SCREEN, 1);
		this.filename = "";
		this.directory = "";
		this.title = "";
	}

	public PathCommand(String dir, String file) {
		super("", Command.SCREEN, 1);
		this.filename = file;
		this.directory = dir;
		this.title = "";
	}

	public PathCommand(String title) {
		super("", Command.SCREEN, 1);
		this.filename = "";
		this.directory = "";
		this.title = title;
	}

	public final String getPath() {
		if (this.directory.endsWith("/")) {
			return this.directory + this.filename;
		} else {
			return this.directory + "/" + this.filename;
		}
	}
}
