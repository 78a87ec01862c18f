package de.privatra.svnet.common.enums;

/**
 * Enum, welches definiert welches Wort für die Benennung des Vertragspartners (Krankenkasse, BKK) genutzt werden soll.
 * 
 */
public enum KrankenkasseTitleEnum {

	KRANKENKASSE,

	/**
	 * Alternative wording to KRANKENKASSE for naming the contract partner.
	 */
	VERSICHERUNGSTRAEGER;

}
