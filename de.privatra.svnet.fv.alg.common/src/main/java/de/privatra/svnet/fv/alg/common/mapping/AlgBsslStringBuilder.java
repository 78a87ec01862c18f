package de.privatra.svnet.fv.alg.common.mapping;

/**
 * BSSL String Builder
 */
public abstract class AlgBsslStringBuilder {

}
