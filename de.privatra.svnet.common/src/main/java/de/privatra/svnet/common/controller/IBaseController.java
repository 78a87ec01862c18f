/*
 * Contract for a controller that prepares and fills a view, saves, resets, deletes or creates its
 * data, names its context and disposes of itself.
 */
package de.privatra.svnet.common.controller;

public interface IBaseController {
	 void prepareView();
	 boolean setDataToView();
	 void save();
	 void resetView();
	 void delete();
	 void createNew();
	 String getContextName();
	 void dispose();
}
