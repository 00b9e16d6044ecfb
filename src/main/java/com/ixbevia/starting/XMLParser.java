/*
 * Fetches XML text over HTTP, turns it into a DOM and reads element text out of it. The usual
 * chain is getXmlFromUrl, then getDomElement on its result, then getValue for each element. A
 * failed download gives null, which getDomElement passes on as a null Document without trying to
 * parse it.
 */
package com.ixbevia.starting;

import android.util.Log;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.http.HttpUtils;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Downloads an XML file and reads values out of its DOM.
 */
public class XMLParser {

	/** The body of the page at url, or null when it cannot be read. */
	public String getXmlFromUrl(String url) {
		return HttpUtils.getStaticPage(url);
	}

	/** The DOM of xml, or null when there is none or it does not parse. */
	public Document getDomElement(String xml) {
		if (xml == null)
			return null;
		Document doc = null;
		// A new factory and builder are made on every call, so nothing is shared between parses.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			// The text goes in through a StringReader, so the parser reads characters that are
			// already decoded rather than raw bytes.
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);
		} catch (ParserConfigurationException e) {
			// Every failure is only logged and leaves doc null, so callers must check the result.
			Log.e("Error: ", e.getMessage());
		} catch (SAXException e) {
			Log.e("Error: ", e.getMessage());
		} catch (IOException e) {
			Log.e("Error: ", e.getMessage());
		}
		return doc;
	}

	/** The text of the first str element inside item. */
	public String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		// When item has no str element, n.item(0) is null and getElementValue returns "".
		return this.getElementValue(n.item(0));
	}

	/** The text held directly by elem, or "" when it holds none. */
	public final String getElementValue(Node elem) {
		if (elem != null && elem.hasChildNodes()) {
			// Only direct children are walked, and the first text or CDATA child wins: for
			// <a><b/>x</a> the result is "x", and for <a>x<![CDATA[y]]></a> it is also "x".
			for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
					return child.getNodeValue();
				}
			}
		}
		return "";
	}
}
