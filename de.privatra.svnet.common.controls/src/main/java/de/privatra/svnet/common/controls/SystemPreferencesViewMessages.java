/*
 * Holds the translated texts for the proxy preferences form; the view gets an instance by
 * @Translation injection and reads its public fields as labels.
 */
package de.privatra.svnet.common.controls;

public class SystemPreferencesViewMessages {

	public String sysPrefH1;
	public String sysPrefH2;
	public String enableProxy;
	public String useSystemProxySettings;
	public String sslProxy;
	public String sslPort;
	public String errorDialogHeader;
	public String errorDialogMessage;

	public String sysPrefUsername;
	public String sysPrefPasswort;

	public String proxyCheckSuccess;
	public String proxyCheckFailed;

}
