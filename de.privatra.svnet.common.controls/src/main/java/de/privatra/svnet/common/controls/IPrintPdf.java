package de.privatra.svnet.common.controls;

/**
 * Stellt Funktionen bereit, um die aktuelle View zu drucken.
 */
public interface IPrintPdf {
	
	/**
	 * Druckt die aktuelle View, wenn dies möglich ist.
	 */
	public void printCurrent();

	/**
	 * Gibt zurück ob die aktuelle View druckbar ist
	 * @return true, wenn die aktuelle View druckbar ist
	 */
	public boolean isPrintable();
	
	
}
