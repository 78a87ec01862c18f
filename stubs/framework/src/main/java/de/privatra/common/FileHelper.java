// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File utilities.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /**
     * @param file the file to read
     * @return the whole content of the file
     * @throws IOException if the file cannot be read
     */
    public static byte[] getByteArrayFromFile(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
