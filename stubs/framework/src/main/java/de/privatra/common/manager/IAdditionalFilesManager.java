// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.common.manager;

import java.util.List;

/**
 * Knows the registered {@link IAdditionalFilesProvider}s.
 */
public interface IAdditionalFilesManager {

    /**
     * @return the registered providers
     */
    List<IAdditionalFilesProvider> getProviders();
}
