/*
 * Declares three constants, with ordinals 0 for rmOffen through 2 for rmFehleR.
 */
package de.privatra.svnet.fv.dua.common.model.vb;

public enum RueckmeldungenVB {

    rmOffen,
    rmOK, rmFehleR

}
