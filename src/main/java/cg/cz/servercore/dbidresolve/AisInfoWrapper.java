/*
 * Parses a manifest XML string once in the constructor and later reads the AISTYPE and AISURL
 * attributes of its root element into a key.
 */
package cg.cz.servercore.dbidresolve;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A database's manifest, e.g. &lt;manifest AISTYPE="PCDOKTOR" AISURL="cache://localhost/CLINIC"/&gt;.
 */
public class AisInfoWrapper {
	private final Element manifest;

	public AisInfoWrapper(String manifest) throws ParserConfigurationException, IOException, SAXException {
		// Uses a default DOM parser; malformed XML throws SAXException here, so no wrapper is
		// made.
		this.manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(manifest))).getDocumentElement();
	}

	public AisInfoKey getAisInfoKey() {
		// Type comes first in the key, though the manifest attribute order does not matter.
		return new AisInfoKey(manifest.getAttribute("AISTYPE"), manifest.getAttribute("AISURL"));
	}
}
