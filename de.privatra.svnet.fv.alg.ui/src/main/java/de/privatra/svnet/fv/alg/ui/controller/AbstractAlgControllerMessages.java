package de.privatra.svnet.fv.alg.ui.controller;

import org.eclipse.e4.core.services.nls.Message;

/**
 * e4 NLS fills each field from the translation with the same key.
 */
@Message
public class AbstractAlgControllerMessages {
    /** The error message for checked field.*/
    public String fixedFieldKk;
}
