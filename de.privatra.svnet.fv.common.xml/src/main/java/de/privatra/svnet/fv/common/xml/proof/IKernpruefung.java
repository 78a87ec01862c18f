package de.privatra.svnet.fv.common.xml.proof;

/**
 * Implementations check one data record together with its Vorlaufsatz.
 */
public interface IKernpruefung {

	/**
	 * Pruefen eines Meldungssatzes
	 * @param datensatz Datensatz
	 * @param vorlaufsatz Vorlaufsatz
	 * @return Rueckgabe Status der Pruefung
	 */
	Rueckgabe pruefe(String datensatz, String vorlaufsatz);

}
