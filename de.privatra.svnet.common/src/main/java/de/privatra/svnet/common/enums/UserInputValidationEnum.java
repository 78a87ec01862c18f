package de.privatra.svnet.common.enums;

import java.util.Arrays;
import java.util.function.Predicate;

/**
 * Typen/Art für die verschiedenen Fehlerfälle die Benutzerdaten bei der Validierung beim Registrieren,
 * Passwort/Mailadresse ändern bzw. vergessen-Fall.
 */
public enum UserInputValidationEnum {

	/* 0 und 1 */
	SUCCESS, SUCCESS_PREMIUM,

	/* 2 bis 4 */
	PASSWORD_SUCCESSFULLY_CHANGED, EMAIL_SUCCESSFULLY_CHANGED, PASSWORD_AND_EMAIL_SUCCESSFULLY_CHANGED,

	/* Ab 5 */
	FAILED, 
	EMAIL_NOT_SENT_ERROR_CODE,
	FIELD_WITH_MISSING_VALUE,
	FIELD_BN_INCORRECT_LENGTH,
	FIELD_BN_INVALID,
	FIELD_USER_NAME_WITH_INVALID_SIGNS,
	FIELD_EMAIL_CHECK_FAILED,
	FIELD_EMAIL_WITH_WRONG_STRUCTURE,
	FIELD_BN_IS_ON_BLACKLIST,
	FIELD_EMAIL_IS_DAV_MAIL,
	FIELD_EMAIL_IS_UNKNOWN,
	FIELD_EMAIL_KK_BN_INVALID,
	FIELD_PLZ_WITH_INVALID_LENGTH,
	FIELD_PLZ_IS_INCORRECT,
	FIELD_PASSWORD_NOT_EQUAL,
	FIELD_PASSWORD_LENGTH_INVALID,
	FIELD_PASSWORD_ONLY_CONTAINS_SPACES,
	FIELD_PASSWORD_CONTAINS_INVALID_SIGNS,
	FIELD_NUTZUNGSBED_NOT_ACTIVE,
	FIELD_MAX_LENGTH_EXCEEDED,
	FIELD_MIN_LENGTH_UNDERCUT,
	FIELD_PASSWORD_IS_NOT_EMPTY,
	USER_FOR_BNR_AVAILABLE_BUT_CORRESPONDING_COMPANY_IS_NOT_PREMIUM,
	/**
	 * Append new constants here; inserting them higher up shifts the ordinals listed in the group
	 * comments.
	 */
	REG_USER_EXISTS;


	/**
	 * Prädikat, welches angewendet zum prüfen dient, ob der übergebene Resultat-Typ des Enums "UserInputValidationEnum" OK ist
	 * (Enthaltensein in der Liste der Erfolgs-Typen).
	 */
	private static final Predicate<UserInputValidationEnum> IS_RESULT_OK = resultToCheck -> Arrays.asList(
		UserInputValidationEnum.SUCCESS,
		UserInputValidationEnum.PASSWORD_SUCCESSFULLY_CHANGED,
		UserInputValidationEnum.EMAIL_SUCCESSFULLY_CHANGED,
		UserInputValidationEnum.PASSWORD_AND_EMAIL_SUCCESSFULLY_CHANGED
	)
		.contains(resultToCheck);


	/**
	 * Methode, welche die Validierung durchführt, welcher Typ einen Fehler signalisiert.
	 * 
	 * @param userInputValResultToCheck Resultat der Eingabe Validierung.
	 * @return true wenn es ein Fehler ist und false wenn Fehlerfrei (Erfolgreich) oder null.
	 */
	public static boolean isError(final UserInputValidationEnum userInputValResultToCheck) {
		// A null result counts as no error, so false means either success or no result at all.
		return userInputValResultToCheck == null ? false : !IS_RESULT_OK.test(userInputValResultToCheck);
	}

}
