// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.application.e4.addons.minmax;

/**
 * Base of the addon that minimizes and restores part stacks. A stack the user minimized himself
 * carries the tag {@link #MANUALLY_MINIMIZED} next to the e4 tag {@code Minimized}, so the
 * application does not restore it on its own.
 */
public abstract class AbstractMinMaxAddon {

    /** Tag of a stack that the user minimized himself. */
    public static final String MANUALLY_MINIMIZED = "ManuallyMinimized";
}
