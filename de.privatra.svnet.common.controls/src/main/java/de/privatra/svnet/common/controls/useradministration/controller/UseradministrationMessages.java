/*
 * Declares an empty class with no fields or methods.
 */
package de.privatra.svnet.common.controls.useradministration.controller;

public class UseradministrationMessages {
}
