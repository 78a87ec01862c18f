// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.common;

/**
 * A web resource (script, style sheet) of a bundle that HTML pages of the client load.
 */
public class AdditionalFile {

    private final String contributor;

    private final String path;

    /**
     * @param contributor symbolic name of the bundle that holds the file
     * @param path path of the file inside the bundle, e.g. {@code js/form.js}
     */
    public AdditionalFile(String contributor, String path) {
        this.contributor = contributor;
        this.path = path;
    }

    /**
     * @return symbolic name of the bundle that holds the file
     */
    public String getContributor() {
        return contributor;
    }

    /**
     * @return path of the file inside the bundle
     */
    public String getPath() {
        return path;
    }

    /**
     * @return the extension of the file name without the dot, e.g. {@code js}; empty if it has none
     */
    public String getFilenameExtension() {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * @param path a path, e.g. {@code html/p1.html}
     * @return the file name without folders and extension, e.g. {@code p1}
     */
    public static String getFilenameWithoutExtension(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
