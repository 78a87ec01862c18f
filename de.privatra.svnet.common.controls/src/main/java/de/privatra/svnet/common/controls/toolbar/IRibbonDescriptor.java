package de.privatra.svnet.common.controls.toolbar;

/**
 * Interface to describe a ribbon
 */
public interface IRibbonDescriptor {

	/**
	 * @return title of the group
	 */
	public String getLabel();

	public String getId();
}
