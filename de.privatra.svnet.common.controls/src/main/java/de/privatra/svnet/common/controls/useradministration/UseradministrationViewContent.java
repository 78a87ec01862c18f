/*
 * Empty class with no fields or methods, holding no content.
 */
package de.privatra.svnet.common.controls.useradministration;

public class UseradministrationViewContent {
}
