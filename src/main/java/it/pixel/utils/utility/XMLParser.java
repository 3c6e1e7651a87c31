package it.pixel.utils.utility;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses XML which fetched from URL
 * 
 * DOM helpers for small XML replies.
 */
public class XMLParser {

	/**
	 * A null namespace makes require skip the namespace check.
	 */
	private static final String NS = null;

	/**
	 * Creates a parser from an InputStream, closing the stream only if that fails
	 * @param stream The xml stream to parse
	 * @return reader object or null if it fails
	 */
	@Deprecated
	public static XmlPullParser getXmlParser(InputStream stream)
	{
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,false);
			// A null encoding lets the parser detect it from the stream.
			parser.setInput(stream, null);
			// Moves the cursor to the first element
			parser.nextTag();
			return parser;
		} catch (XmlPullParserException | IOException e) {
			Log.e("Error: ", e.getMessage());
			// Closed only on failure: the returned parser still reads from the stream.
			try {
				stream.close();
			} catch (IOException e2) {
				Log.e("Error in closing stream", e2.getMessage());
			}
			return null;
		}
	}

	/**
	 * Creates a reader object.
	 * Can be used by other classes to parse the contents  
	 * @param reader The xml text reader to parse
	 * @return reader object or null if it fails
	 */
	public static XmlPullParser getXmlParser(StringReader reader)
	{
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,false);
			parser.setInput(reader);
			// Moves the cursor to the first element
			parser.nextTag();
			return parser;
		} catch (XmlPullParserException|IOException e) {
			Log.e("Error: ", e.getMessage());
			return null;
		}
	}

    /**
     * Creates a reader object.
     * Can be used by other classes to parse the contents
     * @param url the url to parse
     * @return reader object or null if it fails
     */
    public static XmlPullParser getXmlParser(String url)
    {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,false);
            // Opens a network connection, so this blocks.
            parser.setInput(new URL(url).openStream(), null);
            // Moves the cursor to the first element
            parser.nextTag();
            return parser;
        } catch (XmlPullParserException|IOException e) {
            Log.e("Error: ", e.getMessage());
            return null;
        }
    }

	/**
	 * Skip childs e roots helper
	 * @param parser the pullparser
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static void skipChilds(XmlPullParser parser) throws XmlPullParserException , IOException
	{
		// Must start on a START_TAG; returns on its matching END_TAG.
		if (parser.getEventType() != XmlPullParser.START_TAG) { throw new IllegalStateException(); }
		// Counts nesting, e.g. from <a> in <a><b></b></a>: <b> gives 2, </b> gives 1, </a> gives 0
		// and stops.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
				case XmlPullParser.END_TAG:
					depth--;
					break;
				case XmlPullParser.START_TAG:
					depth++;
					break;
			}
		}
	}

	// ELEMENT READERS
	//Manage tags as <tagName>tag value</tagName>
	/**
	 * Read tag value 
	 * @param parser The parser
	 * @param tag the tag name
	 * @return the tag text value
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String readTagText(XmlPullParser parser, String tag) throws IOException,XmlPullParserException 
	{
		String title = null;
		parser.require(XmlPullParser.START_TAG, NS, tag);
		
	    // Leaves the parser on the matching END_TAG, which the require below checks.
	    title = readText(parser,tag);
	    
        parser.require(XmlPullParser.END_TAG, NS, tag);
        
	    return title;
	}
	
	/**
	 *  Extracts the text value depending on the tag value
	 *  as <tagName>text content</tagName> 
	 * @param parser the parser
	 * @param tag the tag name
	 * @return the text value
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static String readText(XmlPullParser parser, String tag) throws IOException,XmlPullParserException 
	{
		// Returns the last text seen before the closing tag, or "" for an empty element, e.g.
		// <t>abc</t> gives "abc".
		String result = "";
	    while
	    (
	    !(parser.getEventType() == XmlPullParser.END_TAG &&
	     tag.equals(parser.getName()))
	    )
	    {
	    	if (parser.next() == XmlPullParser.TEXT) {
	    		result = parser.getText();
	    		// Steps past the text so the loop condition sees the END_TAG. Without it, the next
	    		// loop iteration would move past the closing tag.
	    		parser.next();
	        }
	    } //END WHILE
	    return result;
	}//END FUNCTION
	
	//Logic reader when two children of type <tagName>tag value</tagName> with different tag values 
	//are present and you search for a specific one by its tag
	/**
	 *  Parse node and extract the text of the child tag
	 *  searching for it in the elements
	 *  node
	 *  ELEMENTY1
	 *  ELEMENTY2
	 *  ELEMENTX
	 * @param parser the parser
	 * @param node the tag of the parent node
	 * @param child the tag of the element we want to extract the value
	 * @return the text value
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String readChildNodeValue(XmlPullParser parser, String node, String child) throws IOException,XmlPullParserException 
	{
		// Scans to the end of node and returns the text of the last child named child, or "" if
		// there is none. Each match leaves the parser on that child's END_TAG.
		parser.require(XmlPullParser.START_TAG, NS, node);
		String result = "";
		while
	    (!
	    (parser.getEventType() == XmlPullParser.END_TAG &&
	     node.equals(parser.getName()))
	    )
	    {
	    	parser.next();
	    	if (
	    	parser.getEventType() == XmlPullParser.START_TAG &&
	        parser.getName().equals(child)
	        )
	       {
	        	result = readTagText(parser,child);	        	
	       }
	    }
	    
	    return result;

	}

	/**
	 * Defaults to moving the parser to the tag's END_TAG.
	 */
	public static String readTagFromAttribute(XmlPullParser parser, String tag, String attribute) throws IOException,XmlPullParserException
	{
		return readTagFromAttribute(parser,tag,attribute,true);
	}
	
	/**
	 * Extracts the value of an attribute of the current tag
	 * as
	 * <tagName attributeName="attributeValue">...</tagName>
	 *
	 * You can extract the value typing readTagFromAttribute(parser,tagName,attributeName)
	 *
	 * @param parser the parser
	 * @param tag the tag documentName
	 * @param attribute the attribute documentName
	 * @param closeToEnd whether to move the parser to the end of the tag
	 * @return the attribute value
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static String readTagFromAttribute(XmlPullParser parser, String tag, String attribute,Boolean closeToEnd) throws IOException,XmlPullParserException
	{
		// Stays null when the attribute is absent. With closeToEnd false, the parser remains on
		// the START_TAG.
		String result = null;
		parser.require(XmlPullParser.START_TAG, NS, tag);
		if (parser.getName().equals(tag))
		{
			result = parser.getAttributeValue(null, attribute);
			if(closeToEnd) {
				//Search for the end of tag
				while
				(
					!(parser.getEventType() == XmlPullParser.END_TAG &&
						tag.equals(parser.getName()))
				) {
					parser.next();
				}
			}
		}
		if(closeToEnd) {
			parser.require(XmlPullParser.END_TAG, NS, tag);
		}
		return result;
	}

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
