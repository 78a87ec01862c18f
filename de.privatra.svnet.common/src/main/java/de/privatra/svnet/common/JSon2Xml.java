/*
 * Parses JSON text into a map via JSonMapper, writes it as a DOM document under a "data" root, and
 * can serialize that document or flatten it into dotted keys. convert2Document is the shared first
 * step: convert2String passes its result to getXmlString, and getFlat walks it with the recursive
 * buildFlatKeyValue. A JSON array becomes a "list" element with one "ds" element per object entry,
 * which the flattener turns into a numeric key segment.
 */
package de.privatra.svnet.common;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JSon2Xml {

  private static final Logger LOG = LoggerFactory.getLogger(JSon2Xml.class);

  public String convert2String(String json) throws IOException, ParserConfigurationException, TransformerException {
    Document doc = convert2Document(json);
    return getXmlString(doc);
  }

  public Document convert2Document(String json) throws IOException, ParserConfigurationException {
    // The top-level JSON must be an object; nested objects arrive as maps and arrays as lists,
    // which getXmlDocument tells apart with instanceof.
    Map<String, Object> dataMap = JSonMapper.deserialize(json, Map.class);
    Document doc = getXmlDocument(dataMap);
    return doc;
  }

  public Map<String, String> getFlat(String json) throws IOException, ParserConfigurationException {
    Document xml = convert2Document(json);
    try {
      getXmlString(xml);
    }
    catch (Exception ex) {
      LOG.error("XML-String nicht erstellbar.", ex);
    }
    Map<String, String> flat = new LinkedHashMap<>();
    // The first child is the "data" root, so flat keys start below it and never contain "data".
    NodeList nodes = xml.getFirstChild().getChildNodes();
    // Starting with an empty key and index -1 makes the first "ds" met become 0. For
    // {"a":"x","items":[{"b":1},{"b":2}]} the map holds a=x, items.0.b=1, items.1.b=2.
    flat = buildFlatKeyValue(flat, "", nodes, -1);
    return flat;
  }

  /**
   * Erzeugt eine Map, in der es pro Knoten innerhalb der XML einen nur in der Hierarchieebene eindeutigen KEY (Knotenname ggfs. mit Subknoten verknüpft über Punkt-Notation) und zugehöriger String-Wert des Knoten verwendet.
   *
   * @param   flatMap
   * @param   keyName
   * @param   nodes
   * @param   arrayIndex
   * @return
   */
  private Map<String, String> buildFlatKeyValue(Map<String, String> flatMap,
                                                String keyName,
                                                NodeList nodes,
                                                int arrayIndex) {
    for (int i = 0; i < nodes.getLength(); i++) {
      Node n = nodes.item(i);
      String key = "";
      if (n.getNodeType() == Node.TEXT_NODE) {
        key = keyName;
      }
      else {
        String nodeName = n.getNodeName();
        // A "list" adds no key segment, so its "ds" children attach directly to the owning entry's
        // key.
        if ("list".equals(nodeName)) {
          key = keyName;
        }
        else if ("ds".equals(nodeName)) {
          // The index counts "ds" siblings within this loop, giving items.0, items.1, and so on.
          arrayIndex++;
          key = keyName + (!keyName.isEmpty() ? "." : "") + arrayIndex;
        }
        else if (nodeName != null && nodeName.startsWith(keyName)) {
          key = nodeName;
        }
        else {
          key = keyName + (!keyName.isEmpty() ? "." : "") + n.getNodeName();
        }
      }
      // A text node or childless element is a leaf; an element left empty, as for a JSON null or
      // empty string, stores "".
      if (!n.hasChildNodes()) {
        flatMap.put(key, n.getTextContent());
      }
      else {
        buildFlatKeyValue(flatMap, key, n.getChildNodes(), arrayIndex);
      }
    }
    return flatMap;
  }

  /**
   * The identity Transformer from newTransformer writes the DOM unchanged, with no indentation
   * requested.
   */
  public String getXmlString(Document doc) throws TransformerException {
    // XML Document zum String konvertieren
    DOMSource domSource = new DOMSource(doc);
    StringWriter writer = new StringWriter();
    StreamResult result = new StreamResult(writer);
    TransformerFactory tf = TransformerFactory.newInstance();
    Transformer transformer = tf.newTransformer();
    transformer.transform(domSource, result);
    String docContent = writer.toString();
    return docContent;
  }

  /**
   * Erstellt ein XML Document mit den Nachrichtendaten,
   * die über der SimpleJSON-Map kommen
   *
   * @param dataMap
   * @return
   * @throws ParserConfigurationException
   */
  private Document getXmlDocument(Map<String, Object> dataMap) throws ParserConfigurationException {
    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
    Document doc = dBuilder.newDocument();

    // Element names come straight from JSON keys, so a key that is not a valid XML name, such as
    // "1a", makes createElement throw a DOMException.
    Element root = doc.createElement("data");
    doc.appendChild(root);
    Iterator<String> it = dataMap.keySet().iterator();
    while (it.hasNext()) {
      String key = it.next();
      Element entryEl = doc.createElement(key);
      root.appendChild(entryEl);
      Object value = dataMap.get(key);
      // Only one object level is expanded; a value nested deeper shows as map text, for example
      // {x=1}.
      if (value instanceof Map) {
        Map<String, Object> subMap = (Map) value;
        Iterator<String> subIt = subMap.keySet().iterator();
        while (subIt.hasNext()) {
          String subkey = subIt.next();
          Object subVal = subMap.get(subkey);
          Element subEl = doc.createElement(subkey);
          // Nested values are written as their string form; a JSON null leaves the element
          // empty.
          subEl.setTextContent(subVal != null ? subVal.toString() : null);
          entryEl.appendChild(subEl);
        }
      }
      else if (value instanceof String) {
        entryEl.setTextContent((String) value);
      }
      else if (value instanceof Boolean || value instanceof Number) {
        entryEl.setTextContent(value.toString());
      }
      else if (value instanceof List) {
        List subList = (List) value;
        Element listEl = doc.createElement("list");
        entryEl.appendChild(listEl);
        for (Object subEl : subList) {
          // Non-object list items are skipped, so [1,2] produces an empty "list" element.
          if (subEl instanceof Map) {
            Map<String, Object> subMap = (Map) subEl;
            Element dsEl = doc.createElement("ds");
            listEl.appendChild(dsEl);
            Iterator<String> subIt = subMap.keySet().iterator();
            while (subIt.hasNext()) {
              String subkey = subIt.next();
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

}
