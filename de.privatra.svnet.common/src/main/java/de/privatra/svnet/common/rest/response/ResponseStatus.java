package de.privatra.svnet.common.rest.response;

/**
 * In DefaultFirmaDSService.save only FAILED triggers error handling; the other FAILED_* values do
 * not.
 */
public enum ResponseStatus
{
	// Status OK
	OK,
	// Status failed
	FAILED,
	// Status failed Benutzerfehler
	FAILED_USER,
	// Status failed Rollenfehler
	FAILED_ROLE,
	// Status failed wegen fehlender Berechtigung
	FAILED_NO_PERMISSION;
	
}
