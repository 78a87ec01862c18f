/*
 * Declares fifteen constants; declaration order sets the ordinals, from vfnNone at 0 to vfnBetrieb
 * at 14.
 */
package de.privatra.svnet.fv.dua.common.model.vb;

public enum VerfahrenVB {

    vfnNone, vfnNormal, vfnBkn, vfnSeeKK, vfnGering,
    vfnZahlstellen,
    vfnKrank,
    vfnKind, vfnMutter,
    vfnBV,
    vfnElenaVers, vfnElenaMeld,
    vfnErstU1, vfnErstU2,
    vfnBetrieb
}
