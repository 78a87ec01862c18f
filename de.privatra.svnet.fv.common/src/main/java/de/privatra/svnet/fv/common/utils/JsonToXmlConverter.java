package de.privatra.svnet.fv.common.utils;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.svnet.common.JSonMapper;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Diese Klasse konvertiert JSON-Strings in das XML-Format.
 * 
 * Conversion procedure:
 * - parse JSON-string and values to key-value objects
 * - iterate through key-value objects and transform them to XML-tags
 */
public class JsonToXmlConverter {
	
	/**
	 * 
	 * @param json : JSON-String, ready for transformation
	 * @return XML-Document
	 * @throws Exception if the given JSON couldn't be parsed to XML.
	 */
	public Document getXmlDocument(String json) throws Exception {
		Map<String, Object> dataMap = getDataMap(json);
		return getXmlDocument(dataMap);
	}
	
	
	/** 
	 * Parses json-string to key/value map  
	 * 
	 * @param json : JSON-String, ready for transformation
	 * @return Map with JSON key/value pairs
	 * @throws Exception if the given JSON couldn't be parsed.
	 */
	public Map<String, Object> getDataMap(String json) throws Exception {
		return JSonMapper.fromJSON( new TypeReference<Map<String, Object>>() {},  json);
	}
	
	/**
	 * 
	 * @param dataMap : json-string-map, represented by the parser
	 * @return XML-Document constructed from the key/value JSON-structure (the XML-result of the transformation)
	 * @throws ParserConfigurationException,
	 */
	public Document getXmlDocument(Map<String, Object> dataMap) throws ParserConfigurationException {
	
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.newDocument();
		

		// create XML-document by JSON key/value pairs

		Element root = doc.createElement("data");
		// XML allows only one document element, so every key is placed under this "data" root.
		doc.appendChild(root);
		
		Element listEl = null;
		Element subEl = null;
		
		for (String key : dataMap.keySet()) {
			// Each JSON key becomes an element name. A key that is not a valid XML name makes
			// createElement throw a DOMException.
			Element entryEl = doc.createElement(key);
			root.appendChild(entryEl);
			Object value = dataMap.get(key);
			// Only objects, strings, booleans, numbers and lists get content. A top-level null
			// leaves the element empty.
			if (value instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> subMap = (Map<String, Object>)value;
				for (String subkey : subMap.keySet()) {
					Object subVal = subMap.get(subkey);
					subEl = doc.createElement(subkey);
					// Values inside a nested object are written as their text form.
					subEl.setTextContent(subVal != null ? subVal.toString() : null);
					entryEl.appendChild(subEl);
				}
			} else if (value instanceof String) {
				entryEl.setTextContent((String)value);
			} else if (value instanceof Boolean || value instanceof Number) {
				entryEl.setTextContent(value.toString());
			} else if (value instanceof List) {
				@SuppressWarnings("unchecked")
				List<Object> subList = (List<Object>)value;
				// special handling of JSON lists
				listEl = doc.createElement("list");
				// A list becomes entry/list/ds with one ds per object item, and items that are not
				// objects are skipped. For example, {"a":[{"x":"1"}]} gives
				// <data><a><list><ds><x>1</x></ds></list></a></data>.
				entryEl.appendChild(listEl);
				for (Object subObject : subList) {
					if (subObject instanceof Map) {
						@SuppressWarnings("unchecked")
						Map<String, Object> subMap = (Map<String, Object>)subObject;
						Element dsEl = doc.createElement("ds");
						listEl.appendChild(dsEl);
						for (String subkey : subMap.keySet()) {
							Object subVal = subMap.get(subkey);
							Element subKeyEl = doc.createElement(subkey);
							subKeyEl.setTextContent(subVal != null ? subVal.toString() : null);
							dsEl.appendChild(subKeyEl);
						}
					}
				}
			}
		}
		
		return doc;
	}
	
	/**
	 * Converts the given document node to XML-String<br/><br/>
	 *
	 * @param doc : xml document node
	 * @return XML-String (the XML-result of the transformation)
	 */
	public String getXmlString(Document doc) throws TransformerException {
		
		DOMSource domSource = new DOMSource(doc);
		StringWriter writer = new StringWriter();
		StreamResult result = new StreamResult(writer);
		TransformerFactory tf = TransformerFactory.newInstance();
		// With no stylesheet, the transformer copies the DOM into the writer unchanged.
		Transformer transformer = tf.newTransformer();
		transformer.transform(domSource, result);
		return writer.toString();
	}
}
