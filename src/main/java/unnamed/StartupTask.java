/*
 * Runnable that calls StartupLoader.load and passes the result, with the midlet, to
 * BlogClientMIDlet.onStartupLoaded on whichever thread runs it.
 */
package unnamed;

import com.zesium.blogclient.BlogClientMIDlet;

public final class StartupTask implements Runnable {
	
	private final BlogClientMIDlet midlet;

	public StartupTask(BlogClientMIDlet midlet) {
		this.midlet = midlet;
	}
	
	public final void run() {
		BlogClientMIDlet.onStartupLoaded(midlet, StartupLoader.load());
	}
}
