package de.privatra.svnet.common.controls.tables;

import java.util.EventListener;

/**
 * Interface.
 *
 */
public interface PagingCompositeEventListener extends EventListener {

    /**
     * Eventstand.
     *
     * @param e
     *            Event
     */
    void dataChanged(PagingCompositeEvent e);

}
