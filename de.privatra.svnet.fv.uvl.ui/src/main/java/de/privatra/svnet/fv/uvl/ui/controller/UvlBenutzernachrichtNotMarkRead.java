package de.privatra.svnet.fv.uvl.ui.controller;

import de.privatra.svnet.common.persistence.model.IPosteingang;
import de.privatra.svnet.common.persistence.model.IUvLohnRueck;
import de.privatra.svnet.common.persistence.services.IUvlRueckService;
import de.privatra.svnet.common.service.IActionChainService;
import de.privatra.svnet.common.service.IActionFinishedCallback;
import de.privatra.svnet.common.service.IPostAction;
import de.privatra.svnet.fv.uvl.common.UvlUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This runs after the two message actions and provides "benutzernachricht_gelesen_markieren".
 * Because executeAction only logs, a return that passes canExecute is never marked as read.
 */
public class UvlBenutzernachrichtNotMarkRead implements IPostAction {
	private static final Logger LOG =
			LoggerFactory.getLogger(UvlBenutzernachrichtNotMarkRead.class);
	private static final int PRIORITY = 100;

	/**
	 * Eindeutige ID der Extension
	 *
	 * @return ID
	 */
	public String getId() {
		return "de.privatra.svnet.fv.uvl.ui.controller.UvlBenutzernachrichtNotMarkRead";
	}

	/**
	 * Gibt die Aktionen zurück,
	 * nach denen diese ausgeführt werden soll.
	 *
	 * @return Die Liste der Action-IDs
	 */
	public List<String> getActionTags() {
		final List<String> list = new ArrayList<>();

		list.add("benutzernachricht");
		list.add("benutzernachricht_anzeigen");

		return list;
	}

	/**
	 * Gibt die bereitgestellte Aktion zurück.
	 *
	 * @return the provided action, can be <code>null</code>
	 */
	public String getProvidedAction() {
		return "benutzernachricht_gelesen_markieren";
	}

	/**
	 * Gibt die Priorität der Aktion zurück.
	 *
	 * @return die Priorität
	 */
	public int getPriority() {
		return PRIORITY;
	}

	/**
	 * Protokolliert nur; die ursprüngliche Markierung als gelesen entfällt.
	 */
	public void executeAction(IActionChainService service, IEclipseContext context,
			IActionFinishedCallback callback) {

		LOG.info("Nachträgliche Aktion von UV-Lohn, die die ursprüngliche 'Als gelesen markieren' Logik ersetzt");
	}

	/**
	 * Gibt die Order-Nummer der Aktion zurück.
	 *
	 * @return die Order-Nummer
	 */
	public int getOrderNumber() {
		return 100;
	}

	@Override
	public boolean canExecute(IActionChainService service,
			IEclipseContext context) {

		final IPosteingang posteingang =
				context.get(IPosteingang.class);
		// Without an inbox entry in the context there is nothing to look up, so the action is not
		// run.
		if (posteingang == null) {
			LOG.warn("Posteingangsdaten nicht gegeben? Wie wurde dies aufgerufen?");
			return false;
		}

		final IUvlRueckService rueckService =
				context.get(IUvlRueckService.class);
		// The return is looked up by registration number, name and GUID of the inbox entry.
		final IUvLohnRueck rueckmeldung = rueckService.getUvlRueckByGuid(posteingang.getRegBN(),
				posteingang.getName(), posteingang.getGuid());

		if (rueckmeldung == null) {
			LOG.info("Kein Lohnnachweis zum Eintrag gefunden.");
			return false;
		}

		// If the return's Beitragsmassstab is one without a Lohnnachweis, false is returned. The
		// normal action chain then applies instead of this replacement.
		for (final String beitragsmassstab : UvlUtils.getBeitragsmasstabOhneLohnnachweis()) {
			if (beitragsmassstab.equals(rueckmeldung.getBeitragsMassstab())) {
				LOG.info("Beitragsmaßstab ist '{}', also Löschvorgang wird nicht übersprungen.",
						rueckmeldung.getBeitragsMassstab());
				return false;
			}
		}

		return true;
	}

}
