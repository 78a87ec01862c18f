// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.application.e4.manager;

import org.eclipse.e4.ui.model.application.ui.basic.MWindow;

/**
 * Hook that the application runs for each window once its context exists. Implementations are
 * injected from the window's context before {@link #setup(MWindow)} is called.
 */
public interface IWindowInitializer {

    /**
     * @param window the window to set up
     */
    void setup(MWindow window);
}
