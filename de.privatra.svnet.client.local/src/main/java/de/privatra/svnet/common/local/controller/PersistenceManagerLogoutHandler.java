/*
 * Releases the persistence manager service when the user-logout UI event is received.
 */
package de.privatra.svnet.common.local.controller;

import de.privatra.svnet.common.persistence.services.IPersistenceManagerService;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.osgi.service.event.Event;

public class PersistenceManagerLogoutHandler {

    @Inject IPersistenceManagerService persistenceManagerService;

    @SuppressWarnings("restriction")
    @Inject @Optional
    private void subscribeTopicUserLogut(@UIEventTopic("de/privatra/svnet/authorization/userlogout") Event event) {
        // Called for each logout event, without checking the event data.
        persistenceManagerService.release();
    }
}
