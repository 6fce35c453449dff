/*
 * Carries the message of an XML parse failure, as thrown by XmlNode.parse.
 */
package unnamed;

public final class XmlException extends Exception {

	public XmlException(String message) {
		super(message);
	}
}
