/*
 * Fetches XML from the billing servers and flattens it. requestDocument resolves the url, opens a
 * connection, parses the body into a DOM Document and returns null on any failure. toMap turns a
 * node list into a name-to-text map. resolveUrl lets the ttp.server system property send every
 * request to another server while keeping the path.
 */
package com.ralbetor.ttp.api;

import com.ralbetor.ttp.core.CoreUtil;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML requests to the billing servers.
 */
public final class ApiClient {

	private ApiClient() {
	}

	/**
	 * GETs the url and parses the XML answer; null when the request or the parsing fails.
	 */
	public static Document requestDocument(String url) {
		try {
			// Any exception from here on lands in the catch below and becomes null, whether it
			// comes from a malformed url, the connection, reading or parsing, so callers must
			// check for null.
			URLConnection conn = CoreUtil.openConnection(new URL(resolveUrl(url)));
			// Only the connect phase gets a 5000 ms limit; no read timeout is set here.
			conn.setConnectTimeout(5000);
			InputStream is = conn.getInputStream();
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Element name to text content of each element among the nodes.
	 */
	public static HashMap<String, String> toMap(NodeList n) {
		HashMap<String, String> values = new HashMap<String, String>();
		for (int i = 0; i < n.getLength(); i++) {
			Node node = n.item(i);
			// Text, comment and other non-element nodes are skipped. For a repeated element name,
			// the later value replaces the earlier one.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				values.put(node.getNodeName(), node.getTextContent());
			}
		}
		return values;
	}

	/**
	 * With the system property ttp.server set (e.g. http://127.0.0.1:8089), the url's scheme, host
	 * and port are replaced by it; else the url is returned as it is.
	 */
	public static String resolveUrl(String url) {
		String server = System.getProperty("ttp.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		int hostStart = url.indexOf("://") + 3;
		int pathStart = url.indexOf('/', hostStart);
		return server + (pathStart < 0 ? "/" : url.substring(pathStart));
	}
}
