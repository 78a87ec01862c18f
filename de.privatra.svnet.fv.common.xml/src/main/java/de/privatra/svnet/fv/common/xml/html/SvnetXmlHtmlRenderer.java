/*
 * Renders the customised field description as HTML forms. Each block becomes a `fieldset` whose
 * legend is the block name. Each field inside it becomes a label around a text input, and the
 * input's id is the SVNet name of the linked SVNet field. `toHtml` renders every block of every
 * section. `toHtmlBlock` renders one block found by name. `toHtmlMeldegrund` writes a heading and
 * then the referenced blocks for a reporting reason.
 */
package de.privatra.svnet.fv.common.xml.html;

import de.privatra.svnet.fv.common.xml.SvnetXmlBase;
import de.privatra.svnet.fv.common.xml.SvnetXmlSilo;
import de.privatra.svnet.fv.common.xml.angepasst.Abschnitt;
import de.privatra.svnet.fv.common.xml.angepasst.Block;
import de.privatra.svnet.fv.common.xml.angepasst.BlockReferenz;
import de.privatra.svnet.fv.common.xml.angepasst.Feld;
import de.privatra.svnet.fv.common.xml.angepasst.Meldegrund;

/**
 * Wandelt Bloecke bzw. die ganze Fachanwendung in HTML-Syntax.
 */
public class SvnetXmlHtmlRenderer extends SvnetXmlBase {
	public SvnetXmlHtmlRenderer(SvnetXmlSilo silo) {
		super(silo);
	}

	/**
	 * Erzeugt den HTML-Code fuer das gesamt Projekt.
	 *
	 * @return Der HTML-Code.
	 */
	public String toHtml() {
		StringBuilder html = new StringBuilder();
		// Blocks appear in section order, then in block order within each section.
		for (Abschnitt a : silo.getAngepasstBeschreibung().getAbschnitte()) {
			for (Block b : a.getBloecke()) {
				buildBlockHtmlBeginn(html, b);
				for (Feld f : b.getFelder()) {
					buildFeldHtml(html, f);
				}
				buildBlockHtmlEnd(html);
			}
		}
		return html.toString();
	}

	/**
	 * Erzeugt den HTML-Code fuer nur einen Block.
	 *
	 * @param blockName
	 *            Der Name des Blocks.
	 * @return Der HTML-Code.
	 */
	public String toHtmlBlock(final String blockName) {
		StringBuilder html = new StringBuilder();
		Block b = getAngepasstBlock(blockName);
		buildBlockHtmlBeginn(html, b);
		for (Feld f : b.getFelder()) {
			buildFeldHtml(html, f);
		}
		buildBlockHtmlEnd(html);
		return html.toString();
	}

	public String toHtmlMeldegrund(final String meldegrundId) {
		StringBuilder html = new StringBuilder();
		// Only this method checks for a missing silo, description or reporting-reason list, and it
		// returns an empty string in that case.
		if (silo == null || silo.getAngepasstBeschreibung() == null || silo.getAngepasstBeschreibung().getMeldegruende() == null) {
			return "";
		}
		for (Meldegrund m : silo.getAngepasstBeschreibung().getMeldegruende().getAll()) {
			// Reasons with a null id are skipped. Every reason whose id matches is rendered, so
			// duplicate ids produce repeated sections.
			if (m.getId() != null && m.getId().equals(meldegrundId)) {
				html.append(String.format("<h2>%s</h2>\n", m.getBeschriftung()));
				for (BlockReferenz br : m.getBlockReferenzen()) {
					// Blocks are rendered through `toHtmlBlock` in the order of the references.
					html.append(toHtmlBlock(br.getRef()));
				}
			}
		}
		return html.toString();
	}

	private void buildBlockHtmlBeginn(StringBuilder output, Block b) {
		// The block name serves as both the `fieldset` id and the legend text.
		output.append(String.format("<fieldset id='%s'><legend>%s</legend>\n", b.getName(), b.getName()));
	}

	private void buildBlockHtmlEnd(StringBuilder output) {
		output.append("</fieldset>\n");
	}

	private void buildFeldHtml(StringBuilder output, Feld f) {
		de.privatra.svnet.fv.common.xml.svnet.Feld svnetFeld = getLinkToSvnet(f);
		// Example: SVNet name "n" and caption "Name" give `<label for='n'>Name<input type='text'
		// id='n'/></label>`. No line break follows, unlike the block markup.
		output.append(String.format("<label for='%s'>%s<input type='text' id='%s'/></label>", svnetFeld.getSvnet(), f.getBeschriftung(), svnetFeld.getSvnet()));
	}

}
