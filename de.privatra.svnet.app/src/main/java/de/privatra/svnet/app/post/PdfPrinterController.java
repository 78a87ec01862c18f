/*
 * Turns a postal inbox entry into PDF bytes. printPdfPostEingang copies the entry's fields into a
 * map, and getXmlDocument and getXmlDocumentRecursive build a DOM tree from that map under a data
 * root. getXmlString serialises the tree, and the injected pdfGenerator combines that XML with an
 * XSL template read from the class path. The only state is the two injected fields, so nothing is
 * kept between calls.
 */
package de.privatra.svnet.app.post;

import de.privatra.svnet.common.pdf.IPdfGenerator;
import de.privatra.svnet.common.persistence.model.IPosteingang;
import de.privatra.svnet.common.util.IOUtils;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PdfPrinterController {

	private static final Logger LOG = LoggerFactory.getLogger(PdfPrinterController.class);

	@Inject
	@Optional
	IPdfGenerator pdfGenerator;

	@Inject
	@Optional
	private IEclipseContext context;

	public IEclipseContext getContext() {
		return context;
	}

	/**
	 * Requires pdfGenerator to have been injected, since the field is optional. Each key below
	 * becomes an element name under data, such as betreff. meldeart is filled from getBetreff as
	 * well.
	 */
	public byte[] printPdfPostEingang(IPosteingang pev) throws Exception {
		Map<String, Object> newDataMap = new HashMap<String, Object>();
		newDataMap.put("bnr", pev.getBbnr());
		newDataMap.put("betreff", pev.getBetreff());
		newDataMap.put("eingangsdatum", pev.getEingangsdatum());
		newDataMap.put("kassebnr", pev.getKasseBNR());
		newDataMap.put("kassename", pev.getKassename());
		newDataMap.put("nachricht", pev.getNachricht());
		newDataMap.put("name", pev.getName());
		newDataMap.put("transnr", pev.getTransnr());
		newDataMap.put("uid", pev.getUid());
		newDataMap.put("meldeart", pev.getBetreff());

		Document doc = getXmlDocument(newDataMap);
		String docContent = getXmlString(doc);
		LOG.debug("PDF-XML-Content: {}", docContent);

		return pdfGenerator.generate(docContent, getPrintTemplate("/print/posteingangTemplate.xsl"));
	}

	private String getXmlString(Document doc) throws TransformerException {
		DOMSource domSource = new DOMSource(doc);
		StringWriter writer = new StringWriter();
		StreamResult result = new StreamResult(writer);
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer;

		// A transformer made without a stylesheet copies the DOM unchanged, so this step only
		// serialises the tree to text.
		transformer = tf.newTransformer();
		transformer.transform(domSource, result);
		String docContent = writer.toString();
		LOG.debug("XML: {}", docContent);

		return docContent;
	}

	private Document getXmlDocument(Map<String, Object> dataMap) throws ParserConfigurationException {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.newDocument();

		Element root = doc.createElement("data");
		doc.appendChild(root);

		LOG.debug("Data in Map: {}", dataMap);
		getXmlDocumentRecursive(doc, root, dataMap);

		return doc;
	}

	@SuppressWarnings("unchecked")
	private void getXmlDocumentRecursive(Document doc, Element root, Map<String, Object> dataMap) {
		// HashMap keys come in no fixed order, so sibling elements may appear in any order. Each
		// key must be a legal XML element name, or createElement throws a DOMException.
		for (String key : dataMap.keySet()) {
			Element entryEl = doc.createElement(key);
			root.appendChild(entryEl);
			Object value = dataMap.get(key);

			LOG.debug("Map key {} value {}", key, value);

			// Nested maps recurse, strings, booleans and numbers become text, and lists become a
			// list element. A value of any other type, including null, leaves its element empty.
			if (value instanceof Map) {
				Map<String, Object> subMap = (Map<String, Object>) value;
				getXmlDocumentRecursive(doc, entryEl, subMap);
				continue;
			}

			if (value instanceof String) {
				entryEl.setTextContent((String) value);
				continue;
			}

			if (value instanceof Boolean || value instanceof Number) {
				entryEl.setTextContent(value.toString());
				continue;
			}

			if (value instanceof List) {
				List<Object> subList = (List<Object>) value;
				Element listEl = doc.createElement("list");
				entryEl.appendChild(listEl);

				// Only map items are written, each as a ds element, so [{a=1}] under key items
				// yields items/list/ds/a with text 1. Any other item is skipped.
				for (Object subEl : subList) {
					if (subEl instanceof Map) {
						Element dsEl = doc.createElement("ds");
						listEl.appendChild(dsEl);
						Map<String, Object> subMap = (Map<String, Object>) subEl;
						getXmlDocumentRecursive(doc, dsEl, subMap);
					}
				}
				continue;
			}

		}

	}

	/**
	 * Liest eine Druckvorlage aus dem Klassenpfad.
	 * 
	 * @param templatpath Pfad der Vorlage
	 * @return Inhalt der Vorlage, bei einem Fehler ein leerer String
	 */
	protected String getPrintTemplate(String templatpath) {
		// getResourceAsStream resolves the path relative to this class's package unless it starts
		// with a slash, as the posteingang template path does.
		try (InputStream input = this.getClass().getResourceAsStream(templatpath)) {
			return IOUtils.getContent(input);
		} catch (Exception e) {
			LOG.error("Fehler beim Lesen der Berichtsvorlage: ", e);
		}
		return "";
	}
}
