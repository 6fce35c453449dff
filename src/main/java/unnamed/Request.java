/*
 * Performs one blog API call over HTTP on its own thread and passes the reply to a
 * ResponseHandler. The caller sets the public fields that the action needs (blog, text, category,
 * fileName, bytes) before starting the thread. run then builds either an Atom URL and entry body
 * or an XML-RPC methodCall. It sends the call with Basic authentication and parses the answer with
 * XmlRpcParser. Any exception becomes an ErrorResponse, so the handler also hears of failures.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class Request implements Runnable {

	public String server;
	public String action;
	public String user;
	public String password;
	public Blog blog;
	public String text;
	public String category;
	public String fileName;
	public byte[] bytes;

	private ResponseHandler handler;

	public Request(ResponseHandler handler, String server, String action, String user, String password) {
		this.handler = handler;
		this.server = server;
		this.action = action;
		this.user = user;
		this.password = password;
	}

	public final void run() {
		Reply reply;

		try {
			String url = this.server;
			String body = null;

			if (this.action.startsWith("atom.")) {
				if (this.blog != null) {
					url += "/blog_id=" + this.blog.id;
				}
				if (this.action.equals("atom.getCategoryList")) {
					url += "/svc=categories";
				} else if (this.action.equals("atom.newPost")) {
					body = "<entry><content mode=\"escaped\">" + escape(this.text) + "</content>"
						+ (this.category == null ? "" : "<subject>" + escape(this.category) + "</subject>") + "</entry>";
				} else if (this.action.equals("atom.newMediaObject")) {
					url += "/svc=upload";
					body = "<entry><title>" + escape(this.fileName) + "</title><content mode=\"base64\">" + base64(this.bytes) + "</content></entry>";
				}
			} else {
				// Every other action posts an XML-RPC methodCall to the server URL itself.
				body = this.methodCall();
			}

			HttpConnection connection = (HttpConnection) Connector.open(url);
			// Sent on every call, Atom and XML-RPC alike; for example, user a with password b
			// gives Basic YTpi.
			connection.setRequestProperty("Authorization", "Basic " + base64((this.user + ":" + this.password).getBytes("UTF-8")));

			// Without a body, the request stays an HTTP GET, as for Atom's blog and category
			// lists.
			if (body != null) {
				connection.setRequestMethod(HttpConnection.POST);
				connection.setRequestProperty("Content-Type", "text/xml");
				OutputStream output = connection.openOutputStream();
				output.write(body.getBytes("UTF-8"));
				output.close();
			}
			// The server and action go along to the parser with the text decoded as UTF-8; Atom
			// and XML-RPC answers both take this path.
			reply = XmlRpcParser.parseResponse(new String(read(connection.openInputStream()), "UTF-8"), this.server, this.action);
			connection.close();
		} catch (Exception e) {
			reply = new ErrorResponse(e.toString(), this.server, this.action);
		}
		this.handler.handle(this, reply);
	}

	private final String methodCall() {
		// The default parameters are blog id (or an empty string), user and password, which the
		// two category calls send unchanged.
		Object[] login = {this.blog == null ? "" : this.blog.id, this.user, this.password};
		Hashtable struct = new Hashtable();
		Object[] params = login;

		if (this.action.equals("blogger.getUsersBlogs")) {
			// The first parameter is an empty application key.
			params = new Object[] {"", this.user, this.password};
		} else if (this.action.equals("blogger.newPost")) {
			// Needs a chosen blog; the final TRUE asks for the post to be published.
			params = new Object[] {"", this.blog.id, this.user, this.password, this.text, Boolean.TRUE};
		} else if (this.action.equals("metaWeblog.newPost")) {
			struct.put("description", this.text);
			if (this.category != null) {
				// Only one category name is sent, as a one-element array.
				struct.put("categories", new Object[] {this.category});
			}
			params = new Object[] {login[0], login[1], login[2], struct, Boolean.TRUE};
		} else if (this.action.equals("metaWeblog.newMediaObject")) {
			struct.put("name", this.fileName);
			struct.put("bits", this.bytes);
			params = new Object[] {login[0], login[1], login[2], struct};
		}

		// Hashtable enumeration order decides the order of struct members.
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\"?><methodCall><methodName>").append(this.action).append("</methodName><params>");
		for (int i = 0; i < params.length; i++) {
			xml.append("<param>").append(value(params[i])).append("</param>");
		}
		return xml.append("</params></methodCall>").toString();
	}

	/**
	 * Maps a Hashtable to a struct, an Object[] to an array, a byte[] to base64 and Boolean.TRUE
	 * to 1. Any other value must be a String, or the cast throws.
	 */
	private final static String value(Object value) {
		StringBuffer xml = new StringBuffer("<value>");

		if (value instanceof Hashtable) {
			xml.append("<struct>");
			for (Enumeration names = ((Hashtable) value).keys(); names.hasMoreElements();) {
				String name = (String) names.nextElement();
				xml.append("<member><name>").append(name).append("</name>").append(value(((Hashtable) value).get(name))).append("</member>");
			}
			xml.append("</struct>");
		} else if (value instanceof Object[]) {
			xml.append("<array><data>");
			for (int i = 0; i < ((Object[]) value).length; i++) {
				xml.append(value(((Object[]) value)[i]));
			}
			xml.append("</data></array>");
		} else if (value instanceof byte[]) {
			xml.append("<base64>").append(base64((byte[]) value)).append("</base64>");
		} else if (value instanceof Boolean) {
			xml.append("<boolean>").append(value == Boolean.TRUE ? 1 : 0).append("</boolean>");
		} else {
			xml.append("<string>").append(escape((String) value)).append("</string>");
		}
		return xml.append("</value>").toString();
	}

	private final static String escape(String text) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only &, < and > are replaced, which is enough inside element text.
			out.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : String.valueOf(c));
		}
		return out.toString();
	}

	// CLDC has no base64 of its own
	private final static String base64(byte[] data) {
		String digits = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		StringBuffer out = new StringBuffer();

		for (int i = 0; i < data.length; i += 3) {
			// Packs up to three bytes into 24 bits, with missing bytes counted as zero.
			int n = (data[i] & 0xff) << 16 | (i + 1 < data.length ? (data[i + 1] & 0xff) << 8 : 0) | (i + 2 < data.length ? data[i + 2] & 0xff : 0);
			for (int j = 0; j < 4; j++) {
				// With r bytes left, r + 1 digits are written and the rest are '='; one trailing
				// byte gives two digits and "==", and an empty array gives "".
				out.append(j <= data.length - i ? digits.charAt(n >> 18 - 6 * j & 63) : '=');
			}
		}
		return out.toString();
	}

	/**
	 * Reads in 1024-byte chunks until the end and closes the stream before returning all the
	 * bytes.
	 */
	public final static byte[] read(InputStream input) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];

		for (int n; (n = input.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		input.close();
		return bytes.toByteArray();
	}
}
