/*
 * Loads debug connection entries from an XML file when the object is constructed. It tries
 * connections.xml in the working directory first, then a fixed absolute path. It parses the file
 * with external entities and XInclude turned off and turns each node element into a
 * DebugConfigServiceData in data. getListBoxItems and hasData only read the list that results.
 */
package de.privatra.svnet.common.debug;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DebugConfigService {

	private static final Logger LOG = LoggerFactory.getLogger(DebugConfigService.class);

	private static final String XML_ROOT_DIRECTORY = "./connections.xml";
	private static final String XML_DIRECTORY = "c:/tmp/connections.xml";
	
	/**
	 * All loading happens here, so the list is complete when the constructor returns. Any
	 * exception is logged and never reaches the caller.
	 */
	public DebugConfigService() {
		init();
	}

	/**
	 * Although declared below the constructor, this initializer runs before the constructor body,
	 * so init() always finds a list to add to.
	 */
	List<DebugConfigServiceData> data = new ArrayList<>();

	public List<DebugConfigServiceData> getData() {
		return data;
	}

	public void setData(List<DebugConfigServiceData> data) {
		this.data = data;
	}
	
	/**
	 * Copies the current list into a new array sized to match, which is empty when nothing was
	 * loaded.
	 */
	public DebugConfigServiceData[] getListBoxItems() {
		DebugConfigServiceData[] d = new DebugConfigServiceData[data.size()];
		data.toArray(d);
		return d;
	}

	
	public boolean hasData() {
		if (data.size() > 0)
			return true;
		return false;
	}

	private void init() {
		try {
			// A relative path, so it is resolved against the process's working directory.
			File fXmlFile = new File(XML_ROOT_DIRECTORY);
			if (!fXmlFile.exists()) {
				fXmlFile = new File(XML_DIRECTORY);
			}
			
			// If neither file exists, nothing is parsed, nothing is logged and the list stays
			// empty.
			if (fXmlFile.exists()) {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// keine externen Entities aufloesen
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setXIncludeAware(false);
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(fXmlFile);

			doc.getDocumentElement().normalize();

			// Matches node elements at any depth, in document order.
			NodeList nList = doc.getElementsByTagName("node");

			for (int temp = 0; temp < nList.getLength(); temp++) {

				Node nNode = nList.item(temp);

				if (nNode.getNodeType() == Node.ELEMENT_NODE) {

					Element eElement = (Element) nNode;

					DebugConfigServiceData dcsd = new DebugConfigServiceData();
					//Connection
					NodeList tmpEl = eElement.getElementsByTagName("connection");
					// Only the first connection element found under the node is used, and its key
					// and value attributes become one property entry. The user and pwd blocks
					// below follow the same rule and are skipped when the element is absent.
					if (tmpEl != null && tmpEl.getLength() > 0) {
						dcsd.getProperties().put(((Element) tmpEl.item(0)).getAttribute("key"),
								((Element) tmpEl.item(0)).getAttribute("value"));
					}
					//User
					tmpEl = eElement.getElementsByTagName("user");
					if (tmpEl != null && tmpEl.getLength() > 0) {
						dcsd.getProperties().put(((Element) tmpEl.item(0)).getAttribute("key"),
								((Element) tmpEl.item(0)).getAttribute("value"));
					}
					//PWD
					tmpEl = eElement.getElementsByTagName("pwd");
					if (tmpEl != null && tmpEl.getLength() > 0) {
						dcsd.getProperties().put(((Element) tmpEl.item(0)).getAttribute("key"),
								((Element) tmpEl.item(0)).getAttribute("value"));
					}
					//ID
					dcsd.setId(eElement.getAttribute("id"));
					//Color
					dcsd.setColor(eElement.getElementsByTagName("color").item(0).getTextContent());
					//Titel
					dcsd.setTitel(eElement.getElementsByTagName("titel").item(0).getTextContent());
					//httpHost
					dcsd.setHttphost(eElement.getElementsByTagName("http.host").item(0).getTextContent());
					//httpsHost
					dcsd.setHttpshost(eElement.getElementsByTagName("https.host").item(0).getTextContent());
					//Repository
					dcsd.setRepository(eElement.getElementsByTagName("repository").item(0).getTextContent());
					
					// This line is reached only if color, titel, http.host, https.host and
					// repository all exist under the node. If one is missing, item(0) gives null
					// and a NullPointerException leaves the loop, so this node and every node
					// after it are not added.
					getData().add(dcsd);
				}
			}
			}
			
		} catch (Exception e) {
			// Entries added before the failure stay in the list.
			LOG.error("Fehler beim Initialisieren der XML-Debug-Fubktion.", e);
		}
	}
}
