/*
 * Five role constants; reordering them changes each constant's ordinal() value.
 */
package de.privatra.svnet.common.persistence.model;

public enum SVNETROLLE {
	STANDARD,
	STANDARD_INAKTIV,
	ADMIN,
	VERTRETER,
	PREMIUMNUTZER;
}
