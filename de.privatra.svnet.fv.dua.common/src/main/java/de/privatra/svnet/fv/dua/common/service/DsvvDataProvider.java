/*
 * Inherits DuaDataProvider's field lists and lookups unchanged, overriding only the procedure id
 * as dsvv.
 */
package de.privatra.svnet.fv.dua.common.service;

public class DsvvDataProvider extends DuaDataProvider {

  @Override
  public String getVerfahrenId() {

    return "dsvv";
  }
}
