/*
 * ISvEntity whose identity is the composite ITaetigkeitPk of taetigkeit and bezeichnung.
 */
package de.privatra.svnet.common.persistence.model;

public interface ITaetigkeit extends ISvEntity {

	ITaetigkeitPk getId();

	void setId(ITaetigkeitPk id);

}
