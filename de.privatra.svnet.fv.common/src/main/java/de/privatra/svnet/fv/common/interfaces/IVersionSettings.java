/*
 * Exposes one version string through a single getter.
 */
package de.privatra.svnet.fv.common.interfaces;

public interface IVersionSettings {

  String getVersion();
}
