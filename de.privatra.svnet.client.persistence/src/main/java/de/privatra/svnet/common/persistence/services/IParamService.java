package de.privatra.svnet.common.persistence.services;

import de.privatra.svnet.common.persistence.model.IParam;

import java.util.Collection;

/**
 * The Interface IParamService.
 */
public interface IParamService {

	/**
	 * Get the value of the requested Name.
	 *
	 * @param cName
	 *            - Name to be requested
	 * @return if the Parameter exists, the corresponding value of {@link IParam}, otherwise null
	 */
	IParam getParameter(final String cName);

	/**
	 * Get the Parameter List.
	 *
	 * @return List of {@link IParam}
	 */
	Collection<? extends IParam> getList();

	/**
	 * Save the Parameter.
	 *
	 * @param cName
	 *            - name of the parameter
	 * @param cWert
	 *            - value of the parameter
	 */
	void save(String cName, String cWert);

}
