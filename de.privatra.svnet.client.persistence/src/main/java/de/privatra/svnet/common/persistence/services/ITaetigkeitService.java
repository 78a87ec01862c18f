/*
 * Pages through ITaetigkeit entries for a year string: getCount gives the total, getPagedEntries
 * one sorted page from an offset.
 */
package de.privatra.svnet.common.persistence.services;

import de.privatra.svnet.common.persistence.model.ITaetigkeit;

import java.util.List;

public interface ITaetigkeitService {
	long getCount(String jahr);

	List<ITaetigkeit> getPagedEntries(String jahr, int start, int pageSize, String sortColumn, boolean aufsteigend);
}
