/*
 * Passes list, count and report lookups straight through to IMeldungService and produces a
 * report's PDF on demand. getPdfData returns the stored PDF if there is one. Otherwise it finds
 * the form whose navigation extension matches the formID in the report's JSON metadata, builds the
 * PDF through that form's controller, and saves it back through the service so later calls get the
 * stored bytes.
 */
package de.privatra.svnet.common.local.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.privatra.svnet.common.JSon2Xml;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.controller.AbstractBaseController;
import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.persistence.model.IGesendeteObjekte;
import de.privatra.svnet.common.persistence.services.IMeldungService;
import de.privatra.svnet.common.util.ExtensionUtil;
import de.privatra.svnet.fv.common.ui.controller.IFormController;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GesendeteObjekteViewController extends AbstractBaseController {

	private static final Logger LOG = LoggerFactory.getLogger(GesendeteObjekteViewController.class);

	@Inject
	private IMeldungService meldungService;

	@Inject
	private IEclipseContext context;

	@Inject
	private IExtensionRegistry registry;

	public long getListCount(final String bnr, final String benutzer, final String filter) {
		return this.meldungService.getListCount(bnr, benutzer, filter);
	}

	/**
	 * firstResult is a zero-based row offset and maxResults is the page size, as computed in the
	 * view's needDataSource.
	 */
	public List<? extends IGesendeteObjekte> getList(final String bnr, final String benutzer, final String filter,
			final String sortColumn, final boolean sortAscending, final int firstResult, final int maxResults) {
		return this.meldungService.getGesendeteObjekteList(bnr, benutzer, filter, sortColumn, sortAscending,
				firstResult, maxResults);
	}

	public IGesendeteMeldung getMeldung(final Integer transNr) {
		return this.meldungService.getMeldung(transNr);
	}

	public void prepareView() {
	}

	public void save() {
	}

	public void resetView() {
	}

	public String getContextName() {
		return null;
	}

	/**
	 * A null report gives null, and a stored PDF is returned unchanged. A PDF is generated only
	 * when both Art and JSON data are present, and JSON without a "metainf" node also gives null.
	 */
	public byte[] getPdfData(final IGesendeteMeldung obj) {
		LOG.debug("Transaktionsnummer für '{}'", obj);
		byte[] pdf = null;
		if (obj != null) {
			pdf = obj.getPdf();
			if (pdf == null && obj.getArt() != null && obj.getJsonDaten() != null) {
				IFormController formController = null;
				try {
					final ObjectMapper mapper = new ObjectMapper();
					final JsonNode jsonNode = mapper.readTree(obj.getJsonDaten());
					final JsonNode metaInfNode = jsonNode.get("metainf");
					if (metaInfNode != null) {
						final JsonNode formIdNode = metaInfNode.get("formID");
						final IConfigurationElement iceToLoad = ExtensionUtil.findNavNodeExtension(this.registry,
								formIdNode.asText());
						// This SvnetException is thrown inside the try block, so the catch below
						// wraps it in the general PDF-creation SvnetException, with this one as
						// the cause.
						if (iceToLoad == null) {
							final SvnetException svEx = new SvnetException(
									"Fehler! Das Pdf konnte nicht erstellt werden. Wahrscheinlich konnte das Fachverfahren nicht geladen oder aktiviert werden.");
							svEx.setId("1493112570113");
							svEx.addInfo("Fachverfahren", obj.getArt());
							throw svEx;
						}
						formController = (IFormController) iceToLoad
								.createExecutableExtension("view_controller");

						// Injection fills the form controller's dependencies from this context;
						// the finally block undoes it once the controller is no longer needed.
						ContextInjectionFactory.inject(formController, this.context);

						String jsonData = null;
						// Adds senddate and createdate (both taken from SendeDatum as dd.MM.yyyy)
						// and the TAN to the JSON root. If the root is not an object, jsonData
						// stays null when it is passed to getFlat.
						if (jsonNode instanceof ObjectNode) {
							final ObjectNode oNode = (ObjectNode) jsonNode;
							final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
							oNode.put("senddate", sdf.format(obj.getSendeDatum()));
							oNode.put("createdate", sdf.format(obj.getSendeDatum()));
							oNode.put("TAN", String.valueOf(obj.getTan()));
							jsonData = oNode.toString();
						}
						// The JSON is flattened into a key/value map and serialized again before
						// it is handed to createPdf.
						final JSon2Xml toFlat = new JSon2Xml();
						Map<String, String> map = toFlat.getFlat(jsonData);
						jsonData = JSonMapper.serialize(map);
						LOG.debug("Erzeuge Pdf aus: {}", jsonData);
						obj.setPdf(formController.createPdf(iceToLoad, jsonData));
						// Saving stores the generated PDF on the report, so the next call returns
						// it without generating it again.
						this.meldungService.save(obj);
						pdf = obj.getPdf();
					}
				} catch (final Exception e) {
					final SvnetException svEx = new SvnetException("Fehler bei der Erzeugung des Pdfs.", e, this);
					svEx.setId("1492678932428");
					throw svEx;
				} finally {
					if (formController != null) {
						ContextInjectionFactory.uninject(formController, this.context);
					}
				}

			}
		}
		return pdf;
	}

}
