/*
 * A field name map built on HashMap. The constructor calls the subclass's init, so the map is
 * filled as soon as it is built. Because init runs inside the superclass constructor, subclass
 * fields are not yet initialized when it runs.
 */
package de.privatra.svnet.fv.alg.common.mapping;

import java.util.HashMap;

/**
 * Basis der ALG FieldNameMapper: eine HashMap von ALG-Feldnamen zu BSSL-Feldnamen, die bei der
 * Erzeugung durch {@link #init()} der Unterklasse gefuellt wird.
 */
public abstract class AbstractAlgFieldNameMapper extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    /**
     * Standard-Konstruktor. Fuellt das Mapping ueber {@link #init()}.
     */
    public AbstractAlgFieldNameMapper() {
        super();
        init();
    }

    /**
     * Fuellt das Mapping, z.B. aus einer Properties-Datei im Klassenpfad.
     */
    protected abstract void init();
}
