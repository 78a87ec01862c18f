/*
 * Extends IMeldung with a tan, PDF bytes and a send date getter.
 */
package de.privatra.svnet.common.persistence.model;

import java.util.Date;

public interface IGesendeteMeldung extends IMeldung {

	public int getTan();

	public void setTan(final int tan);

	public byte[] getPdf();

	public void setPdf(final byte[] pdf);

	public Date getSendeDatum();
}
