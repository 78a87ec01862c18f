/*
 * Supplies cell text and tooltips for the menu tree from the labels and descriptions of
 * IAppStructureNode elements in a settable locale. Other elements get placeholder text built from
 * their string form.
 */
package de.privatra.svnet.common.controls.menu;

import de.privatra.svnet.common.model.IAppStructureNode;

import java.util.Locale;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Label Provider
 * 
 */
public class MenuViewLabelProvider extends CellLabelProvider {

	/**
	 * Serialisierungs-ID
	 */
	private static final long serialVersionUID = -8295594928100073687L;

	/**
	 * The %s placeholder receives the element's string form; a null element yields "Fehlender Text
	 * (null)".
	 */
	private static final String MISSING_TEXT_PATTERN = "Fehlender Text (%s)";
	private static final String MISSING_TOOLTIP_PATTERN = "Fehlender Tooltip (%s)";

	/** Locale für Texte und Tooltips */
	private Locale locale = Locale.GERMANY;

	/**
	 * The tooltip is shown through the viewer's tooltip support and uses the same locale as the
	 * labels.
	 */
	@Override
	public String getToolTipText(final Object element) {
		if (element instanceof IAppStructureNode) {
			final IAppStructureNode asn = (IAppStructureNode) element;
			return asn.getDescription(locale);
		}
		return String.format(MISSING_TOOLTIP_PATTERN, element);
	}

	@Override
	public void update(final ViewerCell cell) {
		final Object element = cell.getElement();
		if (element instanceof IAppStructureNode) {
			final IAppStructureNode asn = (IAppStructureNode) element;
			cell.setText(asn.getLabel(locale));
		} else {
			cell.setText(String.format(MISSING_TEXT_PATTERN, element));
		}
	}

	/**
	 * Setzt die Locale für die Label-Generierung
	 * 
	 * @param locale
	 *          die neue Locale
	 */
	public void setLocale(final Locale locale) {
		// Does not refresh anything itself; the viewer must be refreshed afterwards, as
		// MenuView.translate does.
		this.locale = locale;
	}

	public Locale getLocale() {
		return this.locale;
	}

}
