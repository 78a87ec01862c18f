package de.privatra.svnet.fv.arv.common.mapping;

import de.privatra.svnet.fv.common.AbstractFvBsslStringBuilder;

/**
 * Abstrakte Klasse um für ARV einen BsslString zu erzeugen.
 *
 */
public abstract class AbstractArvBsslStringBuilder extends AbstractFvBsslStringBuilder {

    /**
     * Builds keys as array name, index and field name, e.g.
     * "AnmeldungAbmeldungAenderung.2.teilverfahren".
     */
    protected static final String ARRAY_FORMAT = "%s.%s.%s";

}
