package de.privatra.svnet.common.controls.tables;

import java.util.EventObject;

/**
 * Eventklasse.
 *
 */
public class PagingCompositeEvent extends EventObject {

    private static final long serialVersionUID = -7754566626509130665L;

    /**
     * Aktuelle Seite.
     */
    private long currentPage;

    /**
     * Returns the currentPage.
     *
     * @return the currentPage
     */
    public long getCurrentPage() {
        return this.currentPage;
    }

    /**
     * Event erzeugen.
     *
     * @param source
     *            the element that created the event,
     * @param currentPage
     *            die aktuelle Seite
     */
    public PagingCompositeEvent(final Object source, final long currentPage) {
        super(source);
        // The page is the one after the change and starts at 1. It is stored as long, while the
        // composite keeps its page as int.
        this.currentPage = currentPage;
    }
}
