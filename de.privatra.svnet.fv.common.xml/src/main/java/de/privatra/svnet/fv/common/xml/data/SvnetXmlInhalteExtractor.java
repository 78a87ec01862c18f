/*
 * Reads named option lists from a `SvnetXmlDataSilo` and turns them into `KV` pairs, or returns
 * the names of all lists the silo holds.
 */
package de.privatra.svnet.fv.common.xml.data;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.fv.common.xml.SvnetXmlDataSilo;
import de.privatra.svnet.fv.common.xml.inhalt.Auflistung;
import de.privatra.svnet.fv.common.xml.inhalt.Element;
import de.privatra.svnet.fv.common.xml.out.KV;

import java.util.ArrayList;
import java.util.List;

public class SvnetXmlInhalteExtractor {
	private SvnetXmlDataSilo silo;

	public SvnetXmlInhalteExtractor(SvnetXmlDataSilo silo) {
		this.silo = silo;
	}

	public List<ISvEntity> getList (final String listName) {
		Auflistung auf = silo.getAuflistung( listName);
		// Null means no list with that name exists. An existing list without elements gives an
		// empty list instead.
		if ( auf == null )
			return null;

		List<ISvEntity> result = new ArrayList<ISvEntity>();

		String key = "";
		String value = "";
		if ( auf.hasElements()) {
			for ( Element e : auf.getElemente() ) {
				key = e.getWert();
				// ohne Inhalt wird der Wert eingetragen
				if ( e.getInhalt().isEmpty() )
					value = key;
				else
					value = e.getInhalt();
				result.add( new KV( key, value));
			}
			return result;
		}

		return result;
	}

	public List<String> getAllAuflistungsnamen() {
		List<String> result = new ArrayList<String>();
		// Names come back in the order the silo's list holds them.
		for ( Auflistung a : silo.getAuflistungen().getList() ) {
			result.add( a.getName());
		}

		return result;
	}
}
