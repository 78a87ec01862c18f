// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.common.manager;

import de.privatra.common.AdditionalFile;

import java.util.List;

/**
 * Supplies web resources in code, beside those declared in the extension point of
 * {@link de.privatra.common.client.BaseResourceController}.
 */
public interface IAdditionalFilesProvider {

    /**
     * @return the provided files
     */
    List<AdditionalFile> getAdditionalFiles();
}
