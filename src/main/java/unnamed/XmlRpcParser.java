/*
 * Turns a server's XML reply into a typed Response for the call named by action. parseResponse
 * parses the text into an XmlNode tree and dispatches on the root tag and the action. A
 * methodResponse root is first checked for a fault and then given to a per-action XML-RPC parser;
 * feed, categories and entry roots go to the Atom parsers. Most XML-RPC parsers walk down first
 * children until they reach a given tag, then read member structs through parseStruct. Empty
 * input, an error or unnamed root, a fault and malformed XML each yield an ErrorResponse, and
 * anything unmatched falls back to a plain Response.
 */
package unnamed;

import com.zesium.blogclient.BlogClientMIDlet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class XmlRpcParser {

	public final static Response parseResponse(String xmlString, String server, String action) {

		Response result = null;

		XmlNode root = new XmlNode();

		// This is checked before parsing, so an empty body gets its own message instead of
		// reaching the XML parser.
		if (null == xmlString || xmlString.length() == 0) {
			return new ErrorResponse(
					BlogClientMIDlet.getString("emptyxml.error"),
					server,
					action);
		}

		try {
			// Fills root in place; an XmlException thrown here lands in the catch below with the
			// invalid-XML message.
			root.parse(xmlString);

			String rootName;

			// error occurred during xml parsing?
			rootName = root.tagName;
			// A root named error in any letter case, or a root with no tag name, goes to the else
			// branch, which appends the node's text to the server-error message. Atom branches
			// need both the action and the root tag to match; an entry root is shared by newPost
			// and newMediaObject, so the action decides between them.
			if (rootName != null && !rootName.equalsIgnoreCase("error")) {
				// XML-RPC response
				if (rootName.equalsIgnoreCase("methodResponse")) {
					// check for fault
					result = parseFault(root, server, action);

					if (null == result) {
						// parse array of Blog objects
						if ("blogger.getUsersBlogs".equals(action)) {
							result = parseBlogList(root, server, action);

						// this is same in responses for
						// blogger.newPost and 
						// metaWeblog.newPost
						} else if ("blogger.newPost".equals(action) ||
								"metaWeblog.newPost".equals(action)) {
							result = parseNewPost(root, server, action);

						// parse list with categories only
						} else if ("mt.getCategoryList".equals(action)) {
							result = parseMtCategoryList(root, server, action);

						// parse categories with desc and id
						} else if ("metaWeblog.getCategories".equals(action)) {
							result = parseCategories(root, server, action);

						// parse result from metaWeblog.newMediaObject
						} else if ("metaWeblog.newMediaObject".equals(action)) {
							result = parseMediaObject(root, server, action);
						}
					}
				// atom.getUsersBlogs ?
				} else if (action.equals("atom.getUsersBlogs") &&
					rootName.equalsIgnoreCase("feed")) {
					// parse blogs in atom result
					result = parseAtomBlogs(root, server, action);

				// atom.getCategoryList ?
				} else if (action.equals("atom.getCategoryList") &&
					rootName.equalsIgnoreCase("categories")) {
					// parse categories in atom result
					result = parseAtomCategories(root, server, action);

				// atom.newPost ?
				} else if (action.equals("atom.newPost") &&
					rootName.equalsIgnoreCase("entry")) {
					// parse result from atom.newPost
					result = parseAtomNewPost(root, server, action);
					
				// atom.newMediaObject ?
				} else if (action.equals("atom.newMediaObject") &&
					rootName.equalsIgnoreCase("entry")) {
					// parse result from atom.newMediaObject
					result = parseAtomMediaObject(root, server, action);
				}
				
			// invalid/error xml response from server
			} else {
				// return failure response
				result = new ErrorResponse(
						BlogClientMIDlet.getString("servererror.error") + root.text,
						server,
						action);
			}

			// generic error (do nothing about it)
			if (null == result) {
				// Reached when the root is valid but no branch produced a result: a methodResponse
				// for an action not listed, an Atom root that does not match its action, or
				// parseMediaObject finding no struct. The caller therefore always gets a Response,
				// never null.
				result = new Response(xmlString, server, action);
			}
		} catch (XmlException xmlError) {
			// xml parsing failed
			result = new ErrorResponse(
					BlogClientMIDlet.getString("invalidxml.error"),
					server,
					action);
		}

		// Only XmlException becomes an ErrorResponse here; other exceptions thrown by the helpers
		// propagate to the caller.
		return result;
	}

	/**
	 * Collects the members of a struct node into a name-to-string table and returns an empty table
	 * for a node not tagged struct. Each member's name comes from its name child. Its value is the
	 * value node's own text, or, when the value wraps a type tag, the text of that first child.
	 * Example: a member named url whose value is a string element holding x maps "url" to "x".
	 */
	private final static Hashtable parseStruct(XmlNode xml) {

		Hashtable struct = new Hashtable();

		// validate element
		if (xml.tagName.equalsIgnoreCase("struct")) {
			// get next member
			Vector members = xml.children;

			// Children that are not member elements are skipped. name and value are declared
			// inside the loop, so each member starts without either.
			for (int k = 0; k < members.size(); k++) {
				String name = null, value = null;
				XmlNode member = (XmlNode) members.elementAt(k);

				// <member> found
				if (member.tagName.equalsIgnoreCase("member")) {
					// read <name> and <value> of the member
					Vector xmlNodes = member.children;

					for (int l = 0; l < xmlNodes.size(); l++) {
						XmlNode node = (XmlNode) xmlNodes.elementAt(l);

						if (node.tagName.equalsIgnoreCase("name")) {
							name = new String(node.text);

						} else if (node.tagName.equalsIgnoreCase("value")) {
							// A value with no child element holds its text directly, which XML-RPC
							// treats as a string.
							if (node.childCount() == 0) {
								value = new String(node.text);
							} else {
								Vector values = node.children;
								// Only the first type child is read, so any further children of
								// the value are ignored.
								XmlNode type = (XmlNode) values.elementAt(0);
								value = new String(type.text);
							}
						}
						
						// The pair is stored once both parts are known, checked after each child,
						// so name and value may appear in either order. A later member with the
						// same name replaces the earlier entry.
						if (name != null && value != null) {
							struct.put(name, value);
						}
					}
				}
			}
		}

		return struct;
	}

	/**
	 * Walks from the root through first children until it reaches a fault tag or a childless node,
	 * then reads faultString from the struct inside fault's first value. It returns an
	 * ErrorResponse prefixed with the server-error text, using a generic unexpected-error message
	 * when faultString is empty. When no fault struct is found it returns null so that normal
	 * parsing can continue.
	 */
	private final static Response parseFault(XmlNode xml, String server, String action) {

		ErrorResponse result = null;
		
		XmlNode member = xml, value, type;
		Vector members;

		String errorMsg = null;

		// <methodResponse>
		while (member != null && !member.tagName.equalsIgnoreCase("fault")) {
			// Only the first child is followed at each level, so the search can only find a fault
			// that lies on the first-child chain; a childless node ends the walk.
			if (member.childCount() != 0) {
				members = member.children;
				member = (XmlNode) members.elementAt(0);
			} else {
				break;
			}
		}

		// <fault> found
		if (member != null && member.childCount() != 0) {
			// <value>
			members = member.children;
			value = (XmlNode) members.elementAt(0);

			// The fault payload is read only when fault's first child is a value wrapping a
			// struct; otherwise errorMsg stays null and the method returns null.
			if (value.tagName.equalsIgnoreCase("value")) {
				// <struct>, <string> etc.
				members = value.children;
				type = (XmlNode) members.elementAt(0);

				if (type.tagName.equalsIgnoreCase("struct")) {
					Hashtable faults = parseStruct(type);

					// get fault element "faultString"
					String tmpError = (String) faults.get("faultString");

					if (tmpError.equals("")) {
						errorMsg = new String(BlogClientMIDlet.getString("servererror.unexpected"));
					} else {
						errorMsg = new String(tmpError);
					}
				}
			}
		}

		if (null != errorMsg) {
			result = new ErrorResponse(
					BlogClientMIDlet.getString("servererror.error") + errorMsg,
					server,
					action);
		}

		return result;
	}

	/**
	 * Finds the first data node on the first-child chain below the root. For every value under it,
	 * each struct child becomes a Blog built from its blogid, blogName and url members. The result
	 * is a BlogListResponse, whose vector is empty when no data node with children is found.
	 */
	private final static Response parseBlogList(XmlNode xml, String server, String action) {

		String url = null, blogName = null, blogId = null;

		Vector blogs = new Vector();
		
		XmlNode member = xml;
		Vector members;

		// start with the first child
		members = xml.children;
		// Starting at the first child skips the root itself, so the walk goes methodResponse,
		// params, param, value, array and then data.
		member = (XmlNode) members.elementAt(0);

		// find first <data>
		while (member != null && !member.tagName.equalsIgnoreCase("data")) {
			if (member.childCount() != 0) {
				members = member.children;
				member = (XmlNode) members.elementAt(0);
			} else {
				break;
			}
		}

		// <data> found
		if (member != null && member.childCount() != 0) {
			members = member.children;
			
			// Each value under data is one array element; children of that value other than struct
			// add nothing.
			for (int j = 0; j < members.size(); j++) {
				member = (XmlNode) members.elementAt(j);

				// second level <value> found
				if (member.tagName.equalsIgnoreCase("value")) {
					Vector xmlNodes = member.children;
					
					for (int k = 0; k < xmlNodes.size(); k++) {
						XmlNode node = (XmlNode) xmlNodes.elementAt(k);
						
						url = null;
						blogName = null;
						blogId = null;
						
						if (node.tagName.equalsIgnoreCase("struct")) {
				
							Hashtable elements = parseStruct(node);
							
							// get blog name, url id
							url = new String((String) elements.get("url"));
							blogName = new String((String) elements.get("blogName"));
							blogId = new String((String) elements.get("blogid"));
				
							// create blog info instance
							blogs.addElement(new Blog(blogId, blogName, url));
						}
					}
				}
			}

		}

		return new BlogListResponse(blogs, server, action);
	}
	
	/**
	 * Scans the root's direct children and reads their TITLE, REL and HREF attributes, comparing
	 * keys exactly in uppercase. The first complete title becomes the blog name. A service.post
	 * relation gives the id, and an alternate relation gives the blog URL. Once name, id and URL
	 * are all known, a Blog is added and every value is cleared for the next blog.
	 */
	private final static Response parseAtomBlogs(XmlNode xml, String server, String action) {

		String blogUrl = null, blogName = null, blogId = null;

		// list of blogs
		Vector blogs = new Vector();

		// variables needed in the loop
		String href = null;
		String relation = null;
		String title = null;
		
		// entries in xml document
		Vector xmlEntries = xml.children;
		for (int k = 0; k < xmlEntries.size(); k++) {
			XmlNode entry = (XmlNode) xmlEntries.elementAt(k);

			// get all attributes
			for (Enumeration names = entry.attributeNames(); names.hasMoreElements();) {
				String key = (String) names.nextElement();
				String value = entry.getAttribute(key);
				
				if (key.equals("TITLE")) {
					title = new String(value);
				} else if (key.equals("REL")) {
					relation = new String(value);
				} else if (key.equals("HREF")) {
					href = new String(value);
				}
			}
			
			// The attribute values are not reset between children, so a child that lacks, say, REL
			// reuses the REL of an earlier child.
			if (null != title && null != relation && null != href) {
				// set default blog name if not yet set
				if (null == blogName) {
					blogName = title;
				}
				
				// did we get the service.post entry?
				if (relation.equals("service.post")) {
					// The id is everything after the last '=': "/post?blogid=7" gives "7". With no
					// '=', lastIndexOf gives -1 and the whole href becomes the id.
					blogId = href.substring(href.lastIndexOf('=') + 1);
			
				// did we get the alternate entry?
				} else if (relation.equals("alternate")) {
					blogUrl = href;
				}
			}	
			
			if (null != blogName && null != blogId && null != blogUrl) {
				// create blog info
				blogs.addElement(new Blog(blogId, blogName, blogUrl));
				// Clearing the name as well lets the next blog take its own first title instead of
				// this one's.
				blogName = blogId = blogUrl = title = relation = href = null;
			}	
		}

		return new BlogListResponse(blogs, server, action);
	}
	
	/**
	 * Follows first children from the root's first child to the first value node. It returns that
	 * node's first child's text, or the value's own text when it has no child, as the post id in a
	 * PostResponse. Example: a value wrapping a string element holding 15 gives "15".
	 * blogger.newPost and metaWeblog.newPost both use it.
	 */
	private final static Response parseNewPost(XmlNode xml, String server, String action) {

		String postId = null;

		XmlNode member = xml;
		Vector members;

		// start with the first child
		members = xml.children;
		member = (XmlNode) members.elementAt(0);

		// find first <value>
		while (member != null && !member.tagName.equalsIgnoreCase("value")) {
			if (member.childCount() != 0) {
				members = member.children;
				member = (XmlNode) members.elementAt(0);
			} else {
				break;
			}
		}

		if (member.childCount() != 0) {
			members = member.children;
			member = (XmlNode) members.elementAt(0);
		}
		
		postId = member.text;
		
		return new PostResponse(postId, server, action);
	}
	
	/**
	 * Takes the text of the first direct child tagged exactly id, compared case-sensitively unlike
	 * the XML-RPC helpers; with no such child the post id stays the empty string.
	 */
	private final static Response parseAtomNewPost(XmlNode xml, String server, String action) {

		String postId = "";

		// entries in xml document
		Vector xmlEntries = xml.children;
		for (int i = 0; i < xmlEntries.size(); i++) {
			XmlNode entry = (XmlNode) xmlEntries.elementAt(i);
			
			if (entry.tagName.equals("id")) {
				postId = entry.text;
				break;
			}
		}
		
		return new PostResponse(postId, server, action);
	}
	
	/**
	 * Returns the href attribute of the first direct child tagged exactly link as the media URL;
	 * with no link child the URL stays the empty string.
	 */
	private final static Response parseAtomMediaObject(XmlNode xml, String server, String action) {
		
		String url = "";

		// entries in xml document
		Vector xmlEntries = xml.children;
		for (int i = 0; i < xmlEntries.size(); i++) {
			XmlNode entry = (XmlNode) xmlEntries.elementAt(i);
			
			if (entry.tagName.equals("link")) {
				url = entry.getAttribute("href");
				break;
			}
		}
		
		return new MediaObjectResponse(url, server, action);
	}
	
	/**
	 * Follows first children to the first struct and reads its url member into a
	 * MediaObjectResponse. When the walk ends at a childless node instead, it returns null, and
	 * parseResponse replaces that with a plain Response.
	 */
	private final static Response parseMediaObject(XmlNode xml, String server, String action) {

		String url = null;
		MediaObjectResponse result = null;

		XmlNode member = xml;
		Vector members;

		// start with the first child
		members = xml.children;
		member = (XmlNode) members.elementAt(0);

		// find first <struct>
		while (member != null && !member.tagName.equalsIgnoreCase("struct")) {
			if (member.childCount() != 0) {
				members = member.children;
				member = (XmlNode) members.elementAt(0);
			} else {
				break;
			}
		}

		if (member != null && member.childCount() != 0) {
			Hashtable elements = parseStruct(member);
			
			// get url
			url = new String((String) elements.get("url"));
			result = new MediaObjectResponse(url, server, action);
		}
		
		return result;
	}

	/**
	 * Finds the first struct on the first-child chain. For each of its members whose value wraps
	 * another struct, it builds a Category from that inner struct's description. The categories
	 * come back, in document order, in a ResultList.
	 */
	private final static Response parseCategories(XmlNode xml, String server, String action) {

		String description = null, categoryId = null;

		Vector categories = new Vector();
		
		XmlNode member = xml;
		Vector members;

		// start with the first child
		members = xml.children;
		member = (XmlNode) members.elementAt(0);

		// find first <struct>
		while (member != null && !member.tagName.equalsIgnoreCase("struct")) {
			if (member.childCount() != 0) {
				members = member.children;
				member = (XmlNode) members.elementAt(0);
			} else {
				break;
			}
		}

		// <struct> found
		if (member != null && member.childCount() != 0) {

			members = member.children;

			for (int k = 0; k < members.size(); k++) {
				member = (XmlNode) members.elementAt(k);

				// find <member>
				if (member.tagName.equalsIgnoreCase("member")) {
					
					Vector xmlNodes = member.children;
					
					// The loop variable member is reused for the member's children, which is safe
					// because the outer loop reloads it from members on each pass.
					for (int l = 0; l < xmlNodes.size(); l++) {
						XmlNode type = null;
						member = (XmlNode) xmlNodes.elementAt(l);
						
						// find <value>
						if (member.tagName.equalsIgnoreCase("value")) {
							Vector values = member.children;
							// Guards against an empty value node, whose first child would not
							// exist.
							if (values.size() > 0) {
								type = (XmlNode) values.elementAt(0);
								
								// find <struct>
								if (type.tagName.equalsIgnoreCase("struct")) {
									// Only the description is read from the inner struct, so every
									// category from this path has the empty string as its id.
									categoryId = new String("");
									
									Hashtable elements = parseStruct(type);
									
									// get description
									description = new String((String) elements.get("description"));
									
									// create category
									categories.addElement(new Category(description, categoryId));
								}
							}
						}
					}
				}
			}
		}

		return new ResultList(categories, server, action);
	}

	/**
	 * Uses the same walk as parseBlogList: the first data node, then every struct under each of
	 * its values becomes a Category. Each Category takes its name from the categoryName member and
	 * its id from categoryId, and the list is returned in a ResultList.
	 */
	private final static Response parseMtCategoryList(XmlNode xml, String server, String action) {

		String categoryName = null, categoryId = null;

		Vector categories = new Vector();
		
		XmlNode member = xml;
		Vector members;

		// start with the first child
		members = xml.children;
		member = (XmlNode) members.elementAt(0);

		// find first <data>
		while (member != null && !member.tagName.equalsIgnoreCase("data")) {
			if (member.childCount() != 0) {
				members = member.children;
				member = (XmlNode) members.elementAt(0);
			} else {
				break;
			}
		}

		// <data> found
		if (member != null && member.childCount() != 0) {
			members = member.children;
			
			for (int j = 0; j < members.size(); j++) {
				member = (XmlNode) members.elementAt(j);

				// second level <value> found
				if (member.tagName.equalsIgnoreCase("value")) {
					Vector xmlNodes = member.children;
					
					for (int k = 0; k < xmlNodes.size(); k++) {
						XmlNode node = (XmlNode) xmlNodes.elementAt(k);
						
						categoryName = null;
						categoryId = null;
						
						if (node.tagName.equalsIgnoreCase("struct")) {
				
							Hashtable elements = parseStruct(node);
							
							// get category name + id
							categoryName = new String((String) elements.get("categoryName"));
							categoryId = new String((String) elements.get("categoryId"));
				
							// create category
							categories.addElement(new Category(categoryName, categoryId));
						}
					}
				}
			}
		}

		return new ResultList(categories, server, action);
	}


	/**
	 * Turns each direct child tagged exactly subject into a Category named by its text, compared
	 * case-sensitively; other children are ignored and the list may be empty.
	 */
	private final static Response parseAtomCategories(XmlNode xml, String server, String action) {

		String categoryName = null, categoryId = null;

		Vector categories = new Vector();

		Vector xmlEntries = xml.children;
		for (int i = 0; i < xmlEntries.size(); i++) {
			XmlNode entry = (XmlNode) xmlEntries.elementAt(i);
			
			if (entry.tagName.equals("subject")) {
				categoryName = entry.text;
				
				// atom categories carry no id
				categoryId = null;
				
				// create category object
				categories.addElement(new Category(categoryName, categoryId));
			}
		}
		
		return new ResultList(categories, server, action);
	}
}
