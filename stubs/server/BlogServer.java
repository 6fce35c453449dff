// Stand-in for a weblog server (JDK only, state in memory): Blogger, MetaWeblog and MovableType over XML-RPC at /xmlrpc,
// Atom 0.3 at /atom, the blogs' pages at /blog/ID, the uploaded files at /media/NAME.
// Run: java stubs/server/BlogServer.java PORT USER PASSWORD
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BlogServer {
	public final String user, password;
	public final Map<String, String> blogs = new TreeMap<>(Map.of("1", "First blog", "2", "Second blog"));
	public final Map<String, List<String>> categories = Map.of("1", List.of("News", "Travel"), "2", List.of("Photos", "Music", "Notes"));
	/** each post: id, blog id, text, category (or null) */
	public final List<String[]> posts = new Vector<>();
	public final Map<String, byte[]> files = new Hashtable<>();
	public final HttpServer http;

	public static void main(String[] args) throws Exception {
		new BlogServer(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("XML-RPC at http://localhost:" + args[0] + "/xmlrpc, Atom at http://localhost:" + args[0] + "/atom");
	}

	public BlogServer(int port, String user, String password) throws Exception {
		this.user = user;
		this.password = password;
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", exchange -> {
			try (exchange) {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		http.start();
	}

	void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath(), base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		byte[] body = exchange.getRequestBody().readAllBytes();
		String[] parts = path.split("/");
		String type = "text/xml", reply = null;
		if (path.startsWith("/xmlrpc")) {
			reply = "<methodResponse>" + xmlRpc(parse(body), base) + "</methodResponse>";
		} else if (path.startsWith("/atom")) {
			reply = atom(exchange.getRequestHeaders().getFirst("Authorization"), parts, body, base);
		} else if (path.startsWith("/blog/") && blogs.containsKey(parts[2])) {
			type = "text/html";
			reply = "<h1>" + escape(blogs.get(parts[2])) + "</h1>";
			for (String[] post : posts) reply += post[1].equals(parts[2]) ? "<p>" + post[2] + "</p>" : "";
		} else if (path.startsWith("/media/") && files.containsKey(parts[2])) {
			send(exchange, "application/octet-stream", files.get(parts[2]));
			return;
		}
		if (reply == null) exchange.sendResponseHeaders(404, -1);
		else send(exchange, type, reply.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, String type, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}

	String xmlRpc(Element call, String base) {
		String method = text(call, "methodName");
		List<Object> params = new ArrayList<>(), list = new ArrayList<>();
		for (Element param : children(call.getElementsByTagName("params").item(0))) params.add(value(children(param).get(0)));
		int login = method.equals("blogger.newPost") ? 2 : 1;
		if (params.size() < login + 2 || !user.equals(params.get(login)) || !password.equals(params.get(login + 1)))
			return fault(3, "Wrong user name or password.");
		if (method.equals("blogger.getUsersBlogs")) {
			blogs.forEach((id, name) -> list.add(Map.of("url", base + "/blog/" + id, "blogName", name, "blogid", id)));
			return result(list);
		}
		String blog = String.valueOf(params.get(login - 1));
		if (!blogs.containsKey(blog)) return fault(4, "No such blog: " + blog);
		Map<?, ?> struct = params.size() > 3 && params.get(3) instanceof Map ? (Map<?, ?>) params.get(3) : Map.of();
		switch (method) {
		// The publish flag at index 5 is ignored here, whereas in the Blogger API it chooses
		// between publishing the post and keeping it as a draft.
		case "blogger.newPost":
			return result(post(blog, (String) params.get(4), null));
		case "metaWeblog.newPost":
			List<?> chosen = (List<?>) struct.get("categories");
			// Only the description and the first category are kept, whereas a MetaWeblog server
			// also reads a title and other members of the post struct.
			return result(post(blog, (String) struct.get("description"), chosen == null || chosen.isEmpty() ? null : (String) chosen.get(0)));
		case "mt.getCategoryList":
			for (String name : categories.get(blog)) list.add(Map.of("categoryId", name.toLowerCase(), "categoryName", name));
			return result(list);
		case "metaWeblog.getCategories":
			Map<String, Object> all = new LinkedHashMap<>();
			for (String name : categories.get(blog)) all.put(name, Map.of("description", name));
			return result(all);
		case "metaWeblog.newMediaObject":
			return result(Map.of("url", upload((String) struct.get("name"), (byte[]) struct.get("bits"), base)));
		}
		return fault(1, "Unknown method: " + method);
	}

	String atom(String auth, String[] parts, byte[] body, String base) throws Exception {
		if (auth == null || !auth.equals("Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8))))
			return "<error>Wrong user name or password.</error>";
		if (parts.length < 3) {
			String feed = "<feed version=\"0.3\">";
			for (String id : blogs.keySet()) {
				String title = "\" title=\"" + escape(blogs.get(id)) + "\"/>";
				feed += "<link rel=\"service.post\" href=\"" + base + "/atom/blog_id=" + id + title + "<link rel=\"alternate\" href=\"" + base + "/blog/" + id + title;
			}
			return feed + "</feed>";
		}
		String blog = parts[2].substring(parts[2].indexOf('=') + 1), service = parts.length > 3 ? parts[3] : "";
		if (!blogs.containsKey(blog)) return "<error>No such blog: " + escape(blog) + "</error>";
		if (service.equals("svc=categories")) {
			String list = "<categories>";
			for (String name : categories.get(blog)) list += "<subject>" + escape(name) + "</subject>";
			return list + "</categories>";
		}
		Element entry = parse(body);
		if (service.equals("svc=upload"))
			return "<entry><link rel=\"alternate\" href=\"" + upload(text(entry, "title"), Base64.getMimeDecoder().decode(text(entry, "content")), base) + "\"/></entry>";
		return "<entry><id>" + post(blog, text(entry, "content"), text(entry, "subject")) + "</id></entry>";
	}

	synchronized String post(String blog, String text, String category) {
		posts.add(new String[] {String.valueOf(posts.size() + 1), blog, text, category});
		return String.valueOf(posts.size());
	}

	String upload(String name, byte[] bits, String base) {
		files.put(name, bits);
		return base + "/media/" + name;
	}

	static Object value(Element value) {
		if (children(value).isEmpty()) return value.getTextContent();
		Element type = children(value).get(0);
		switch (type.getTagName()) {
		case "struct":
			Map<String, Object> struct = new HashMap<>();
			for (Element member : children(type)) struct.put(text(member, "name"), value(children(member).get(1)));
			return struct;
		case "array":
			List<Object> list = new ArrayList<>();
			for (Element item : children(children(type).get(0))) list.add(value(item));
			return list;
		case "base64":
			return Base64.getMimeDecoder().decode(type.getTextContent());
		}
		return type.getTextContent();
	}

	static String xml(Object value) {
		String xml = "<value>";
		if (value instanceof Map) {
			xml += "<struct>";
			for (Map.Entry<?, ?> member : ((Map<?, ?>) value).entrySet())
				xml += "<member><name>" + escape((String) member.getKey()) + "</name>" + xml(member.getValue()) + "</member>";
			xml += "</struct>";
		} else if (value instanceof List) {
			xml += "<array><data>";
			for (Object item : (List<?>) value) xml += xml(item);
			xml += "</data></array>";
		} else {
			xml += value instanceof Integer ? "<int>" + value + "</int>" : "<string>" + escape((String) value) + "</string>";
		}
		return xml + "</value>";
	}

	static String result(Object value) {
		return "<params><param>" + xml(value) + "</param></params>";
	}

	static String fault(int code, String message) {
		return "<fault>" + xml(Map.of("faultCode", code, "faultString", message)) + "</fault>";
	}

	static Element parse(byte[] body) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
	}

	static List<Element> children(Node node) {
		List<Element> elements = new ArrayList<>();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element) elements.add((Element) child);
		return elements;
	}

	static String text(Element parent, String tag) {
		Node node = parent.getElementsByTagName(tag).item(0);
		return node == null ? null : node.getTextContent();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
