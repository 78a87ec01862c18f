/*
 * Read-only key and bez strings shared by IParam, IParamComplete, ITaetigkeit and IUVGT.
 */
package de.privatra.svnet.common.persistence.model;

public interface ISvEntity {

	String getKey();

	String getBez();

}
