package de.privatra.svnet.common.service;

/**
 * Erweiterte Schnittstellendefinition eines Actions, welche Anfragen direkt vom Benutzer verarbeitet
 *
 */
public interface IUserRequestedAction extends IAction {

}
