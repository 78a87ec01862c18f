// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.common.security;

/**
 * Hash algorithms, named as {@link java.security.MessageDigest} knows them.
 */
public enum HashAlgorithm {

    SHA1("SHA-1");

    private final String algorithmName;

    HashAlgorithm(String algorithmName) {
        this.algorithmName = algorithmName;
    }

    /**
     * @return the name for {@link java.security.MessageDigest#getInstance(String)}
     */
    public String getAlgorithmName() {
        return algorithmName;
    }
}
