package it.pixel.utils.utility;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM helpers for small XML replies.
 */
public class XMLParser {

	/**
	 * Parses the whole text into a DOM document. Malformed XML throws.
	 */
	public static Document getDomElement(String xml) throws ParserConfigurationException, SAXException, IOException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * The element's text, e.g. "abc" for &lt;image&gt;abc&lt;/image&gt;; "" for a null element.
	 */
	public static String getElementValue(Element element) {
		return element == null ? "" : element.getTextContent();
	}
}
