/*
 * Orders ButtonInfo objects ascending by order value, lower values first.
 */
package de.privatra.svnet.common.controls.toolbar;

import java.util.Comparator;

class ButtonInfoComparator implements Comparator<ButtonInfo> {
	@Override
	public int compare(ButtonInfo o1, ButtonInfo o2) {
		return o1.getOrder() - o2.getOrder();
	}
}
