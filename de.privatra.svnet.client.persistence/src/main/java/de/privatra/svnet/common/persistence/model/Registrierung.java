package de.privatra.svnet.common.persistence.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Registrierungsdaten des Servers, die nur per REST (RegistrationViewControllerRequest)
 * uebertragen werden. Der Client liest keine ihrer Eigenschaften.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Registrierung {

}
