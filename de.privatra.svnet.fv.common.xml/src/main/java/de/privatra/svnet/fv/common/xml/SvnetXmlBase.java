/*
 * Resolves fields across the three descriptions held by one SvnetXmlSilo: the svnet form, the
 * angepasst form and the Verfahren output. Fields are paired by equal datenbaustein and name
 * strings, and each lookup scans in document order, returning the first match or null. The silo
 * must be set through the constructor or loadSchemata first, since every lookup dereferences it.
 */
package de.privatra.svnet.fv.common.xml;

import de.privatra.svnet.fv.common.xml.angepasst.Fix;
import de.privatra.svnet.fv.common.xml.out.Datenbaustein;
import de.privatra.svnet.fv.common.xml.svnet.Abschnitt;
import de.privatra.svnet.fv.common.xml.svnet.Block;
import de.privatra.svnet.fv.common.xml.svnet.Feld;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SvnetXmlBase {

	private static final Logger LOG = LoggerFactory.getLogger(SvnetXmlBase.class);
	/**
	 * Null after the no-argument constructor until loadSchemata runs; nothing derived from it is
	 * cached.
	 */
	protected SvnetXmlSilo silo;

	public SvnetXmlBase() {
		// EMPTY
	}

	public SvnetXmlBase(final SvnetXmlSilo silo) {
		loadSchemata(silo);
	}

	public void loadSchemata(final SvnetXmlSilo siloToLoad) {
		silo = siloToLoad;
	}

	/**
	 * Linear scan of getAllFelderSvnet; equals is called on the candidate's values, so a candidate
	 * with a null datenbaustein or name throws instead of being skipped.
	 */
	public Feld getLinkToSvnet(final de.privatra.svnet.fv.common.xml.angepasst.Feld angepasstFeld) {
		for (final Feld f : getAllFelderSvnet()) {
			if (!f.getDatenbaustein().equals(angepasstFeld.getDatenbaustein())) {
				continue;
			}
			if (!f.getName().equals(angepasstFeld.getName())) {
				continue;
			}
			return f;
		}
		return null;
	}

	public de.privatra.svnet.fv.common.xml.angepasst.Feld getLinkToAngepasst(final Feld svnetFeld) {
		for (final de.privatra.svnet.fv.common.xml.angepasst.Feld f : getAllFelderAngepasst()) {
			if (!f.getDatenbaustein().equals(svnetFeld.getDatenbaustein())) {
				continue;
			}
			if (!f.getName().equals(svnetFeld.getName())) {
				continue;
			}
			return f;
		}
		return null;
	}

	/**
	 * Skips Datenbausteine whose name differs from the field's datenbaustein, then matches by name
	 * inside. If two share that name and the first lacks the field, the search continues into the
	 * second.
	 */
	public de.privatra.svnet.fv.common.xml.out.Feld getLinkToVerfahren(final Feld svnetFeld) {
		for (final Datenbaustein d : silo.getVerfahrensBeschreibung().getDatenbausteine()) {
			if (!d.getName().equals(svnetFeld.getDatenbaustein())) {
				continue;
			}
			for (final de.privatra.svnet.fv.common.xml.out.Feld f : d.getFelder()) {
				if (!f.getName().equals(svnetFeld.getName())) {
					continue;
				}
				return f;
			}
		}
		return null;
	}

	/**
	 * The datenbaustein comes in separately; only the name is read from outFeld.
	 */
	public Feld getLinkToSvnet(final String datenbauStein, final de.privatra.svnet.fv.common.xml.out.Feld outFeld) {
		for (final Feld f : getAllFelderSvnet()) {
			if (!f.getDatenbaustein().equals(datenbauStein)) {
				continue;
			}
			if (!f.getName().equals(outFeld.getName())) {
				continue;
			}
			return f;
		}
		return null;
	}

	/**
	 * Builds a new list on each call, so every lookup rescans the whole tree. A null Abschnitte
	 * or Bloecke list throws; a block without feld elements is skipped.
	 */
	public List<Feld> getAllFelderSvnet() {
		final List<Feld> result = new ArrayList<>();

		for (final Abschnitt a : silo.getSvnetBeschreibung().getAbschnitte()) {
			for (final Block b : a.getBloecke()) {
				if (b.hasFields()) {
					result.addAll(b.getFelder());
				}
			}
		}

		return result;
	}

	/**
	 * Every block needs a non-null felder list here, since ArrayList.addAll on null throws
	 * NullPointerException.
	 */
	public List<de.privatra.svnet.fv.common.xml.angepasst.Feld> getAllFelderAngepasst() {
		final List<de.privatra.svnet.fv.common.xml.angepasst.Feld> result = new ArrayList<>();

		for (final de.privatra.svnet.fv.common.xml.angepasst.Abschnitt a : silo.getAngepasstBeschreibung().getAbschnitte()) {
			for (final de.privatra.svnet.fv.common.xml.angepasst.Block b : a.getBloecke()) {
				result.addAll(b.getFelder());
			}
		}

		return result;
	}

	public List<de.privatra.svnet.fv.common.xml.out.Feld> getAllFelderVerfahren() {
		final List<de.privatra.svnet.fv.common.xml.out.Feld> result = new ArrayList<>();

		for (final Datenbaustein d : silo.getVerfahrensBeschreibung().getDatenbausteine()) {
			for (final de.privatra.svnet.fv.common.xml.out.Feld f : d.getFelder()) {
				result.add(f);
			}
		}

		return result;
	}

	/**
	 * First block with that name across all abschnitte; a null blockName matches nothing and
	 * yields null.
	 */
	public de.privatra.svnet.fv.common.xml.angepasst.Block getAngepasstBlock(final String blockName) {
		for (final de.privatra.svnet.fv.common.xml.angepasst.Abschnitt a : silo.getAngepasstBeschreibung().getAbschnitte()) {
			for (final de.privatra.svnet.fv.common.xml.angepasst.Block b : a.getBloecke()) {
				if (b.getName().equals(blockName)) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Searches only the fix sections, not the abschnitte, with the same datenbaustein-and-name
	 * test as the link methods.
	 */
	public de.privatra.svnet.fv.common.xml.angepasst.Feld getFixFeld(final String datenbaustein, final String name) {
		for (final Fix fixe : silo.getAngepasstBeschreibung().getFixe()) {
			for (final de.privatra.svnet.fv.common.xml.angepasst.Feld f : fixe.getFelder()) {
				if (!f.getDatenbaustein().equals(datenbaustein)) {
					continue;
				}

				if (!f.getName().equals(name)) {
					continue;
				}
				return f;
			}
		}

		// Only the name is logged, so misses differing only by datenbaustein look identical.
		LOG.warn("Das Feld {} konnte in den Fix-Felder-Definitionen nicht gefunden werden.", name);
		return null;
	}
}
