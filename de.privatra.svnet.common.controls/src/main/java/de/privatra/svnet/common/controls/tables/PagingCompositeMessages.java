package de.privatra.svnet.common.controls.tables;

import org.eclipse.e4.core.services.nls.Message;

/**
 * UI - Messages for the {@link PagingComposite}.
 *
 */
@Message
public class PagingCompositeMessages {

    // ---- Fields - Start -----------------------------------------------------------------------

    /**
     * Erster Button fuer die Ansicht.
     */
    public String btnFirst;

    /**
     * Minus Button fuer die Ansicht.
     */
    public String btnMinus;

    /**
     * Plus Button fuer die Ansicht.
     */
    public String btnPlus;

    /**
     * Last Button fuer die Ansicht.
     */
    public String btnLast;

    /**
     * Gibt das dividieren an.
     */
    public String lblDivide;

    // ---- Fields - End -------------------------------------------------------------------------
}
