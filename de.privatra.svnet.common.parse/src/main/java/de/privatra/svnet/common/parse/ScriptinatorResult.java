/*
 * Holds a single package-visible result string and has no behavior.
 */
package de.privatra.svnet.common.parse;

public class ScriptinatorResult {

  String result;

}
