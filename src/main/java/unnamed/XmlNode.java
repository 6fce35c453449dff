/*
 * Parses an XML string with nanoxml and copies each element's name, content and children into a
 * tree of nodes, recursively. Each node keeps its nanoxml element for attribute lookups, so the
 * attribute methods work only on nodes filled by parse.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import nanoxml.XMLElement;

public final class XmlNode {

	public String tagName;
	public String text;
	public Vector children = new Vector();

	private XMLElement element;

	public final void parse(String xml) throws XmlException {
		XMLElement root = new XMLElement();
		try {
			root.parseString(xml);
		} catch (RuntimeException e) {
			// Only RuntimeExceptions from the parser are caught, and they are turned into the
			// checked XmlException.
			throw new XmlException(e.getMessage());
		}
		this.copy(root);
	}

	private final void copy(XMLElement element) {
		this.element = element;
		this.tagName = element.getName();
		this.text = element.getContent();
		for (Enumeration e = element.enumerateChildren(); e.hasMoreElements();) {
			XmlNode child = new XmlNode();
			child.copy((XMLElement) e.nextElement());
			this.children.addElement(child);
		}
	}

	public final int childCount() {
		return this.children.size();
	}

	// names stand upper-case
	public final Enumeration attributeNames() {
		return this.element.enumerateAttributeNames();
	}

	// the name's case does not matter
	public final String getAttribute(String name) {
		return this.element.getStringAttribute(name);
	}
}
