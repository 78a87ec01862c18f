/*
 * Holds a three-part version number and parses it from several textual forms. The constructor
 * accepts only the dotted form. parse tries the dotted, compressed, BSSL and suffixed forms in
 * that order, then passes the three captured numbers to the int constructor. That constructor
 * formats them as dotted text and parses them again, so every instance passes the dotted pattern,
 * which limits each part to 0–99. compareTo orders versions by a weighted sum, and toBSSLVersion
 * writes the parts as two-digit fields followed by a client text.
 */
package de.privatra.svnet.common.util;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stellt eine Version der Form major.minor.patch dar.
 */
public class NormedVersion implements Comparable<NormedVersion> {

	/** Der Versionsstring ohne weitere Beschreibungen: **/
	private static final String REGEX = "^([1-9]?[0-9]{1})\\.([1-9]?[0-9]{1})\\.([1-9]?[0-9]{1})$";

	/** Der Versionsstring mit angehängtem Zusatz: **/
	private static final String REGEX_JAR = "^([1-9]?[0-9]{1})\\.([1-9]?[0-9]{1})\\.([1-9]?[0-9]{1})([\\.\\-].+)$";

	/** BSSL-Version: Versionsteile ohne Trennzeichen, gefolgt von "00" und einem Kennzeichen: **/
	private static final String REGEX_BSSL = "^([1-9]?[0-9]{1})([1-9]?[0-9]{1})([1-9]?[0-9]{1})00\\w$";

	/** Komprimierte Version ohne Trennzeichen: **/
	private static final String REGEX_COMPRESSED = "^([1-9]?[0-9]{1})([0-9]{2})([0-9]{2})$"; // 81000, 12000

	/**
	 * Four zero-padded two-digit fields followed by the client text. For example, 8.10.0 with
	 * micro version 0 and client "X" gives "08100000X".
	 */
	private static final String BSSL_FORMAT = "%02d%02d%02d%02d%s";

	/**
	 * Erzeugt einen Versions-String als Versionsausdruck der Form
	 * <i>major.minor.micro</i>.
	 *
	 * @param major
	 *            Version-Segment 1
	 * @param minor
	 *            Version-Segment 2
	 * @param micro
	 *            Version-Segment 3
	 * @return Der Versionsstring der Form <i>major.minor.micro</i>.
	 */
	private static String toString(int major, int minor, int micro) {
		// Shared by the int constructor and toString, so both produce the dotted text the
		// constructor's pattern expects; 1, 2, 3 becomes "1.2.3".
		return String.format("%s.%s.%s", major, minor, micro);
	}
	
    /** The major version. Zero by default. */
    private int major;

    /** The minor version. Zero by default. */
    private int minor;

    /** The micro version. Zero by default. */
    private int patch;

	/**
	 * Erzeugt eine Version aus einem String der Form <i>major.minor.patch</i>.
	 */
	public NormedVersion(final String version) {
		this.major = 0;
		this.minor = 0;
		this.patch = 0;

		// A null version throws NullPointerException.
		Objects.requireNonNull(version);
		
		// Each part must be one digit, or two digits without a leading zero. "1.2.3" and
		// "10.20.30" match, while "01.2.3", "100.0.0" and "1.2" throw IllegalArgumentException.
		Pattern pattern = Pattern.compile(REGEX);
		Matcher matcher = pattern.matcher(version);

		final boolean matches = matcher.matches();
		if (!matches) {
			throw new IllegalArgumentException();
		} else {
			major = Integer.parseInt(matcher.group(1));
			minor = Integer.parseInt(matcher.group(2));
			patch = Integer.parseInt(matcher.group(3));
		}
	}
	
	/**
	 * Negative values or values above 99 give text the pattern rejects, so (1, 100, 0) throws
	 * IllegalArgumentException.
	 */
	public NormedVersion(final int major, final int minor, final int patch) {
		this(toString(major, minor, patch));
	}

	
	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}


	public int getPatch() {
		return patch;
	}

	@Override
	public String toString() {
		return toString(major,  minor,  patch);
	}

	/**
	 * Prüft, ob der String nicht {@code null} ist und {@link #REGEX} entspricht.
	 *
	 * @param val
	 *            Der zu prüfende String
	 * @return {@code true}, wenn es sich um eine gültige Version handelt
	 */
	public static boolean isVersionValid(final String val) {
		// Checks only the dotted form, so strings that parse accepts in other forms, such as
		// "81000", are reported invalid here.
		if (val == null || !val.matches(REGEX)) {
			return false;
		}

		return true;
	}

	/**
	 * "Parsed" einen String zu einem strukturierten Versionsobjekt. Erkannt
	 * werden die Form "x.y.z", die komprimierte Form ohne Trennzeichen, die
	 * BSSL-Form sowie "x.y.z" mit angehängtem Zusatz.
	 *
	 * @param val
	 *            Der zu parsende String
	 * @return Das geparste Versionsobjekt
	 *
	 * @throws NullPointerException
	 *             Wenn {@code val} {@code null} ist
	 * @throws IllegalArgumentException
	 *             Wenn {@code val} in keinem bekannten Format vorliegt
	 */
	public static NormedVersion parse(final String val) throws NullPointerException, IllegalArgumentException {
		Objects.requireNonNull(val);

		// Forms are tried in a fixed order and the first match wins. "81000" is not dotted, so the
		// compressed pattern splits it as 8, 10, 00, giving 8.10.0; "12000" gives 1.20.0.
		Pattern pattern = Pattern.compile(REGEX);
		Matcher matcher = pattern.matcher(val);

		boolean matches = matcher.matches();

		if (!matches) {
			pattern = Pattern.compile(REGEX_COMPRESSED);
			matcher = pattern.matcher(val);

			matches = matcher.matches();

			if (!matches) {
				// BSSL form: the parts run together without separators, followed by "00" and
				// exactly one word character.
				pattern = Pattern.compile(REGEX_BSSL);
				matcher = pattern.matcher(val);

				matches = matcher.matches();

				if (!matches) {
					// Suffixed form: the three parts followed by a dot or hyphen and at least one
					// more character, so "1.2.3-SNAPSHOT" gives 1.2.3.
					pattern = Pattern.compile(REGEX_JAR);
					matcher = pattern.matcher(val);

					matches = matcher.matches();

					if (!matches) {
						final String msg = String.format("Version nicht parsbar/unbekanntes Format: %s", val);
						throw new IllegalArgumentException(msg);
					}
				}
			}
		}

		// Every pattern holds the three parts in groups 1 to 3, so the last successful matcher is
		// read the same way. The groups contain only digits, so parseInt cannot fail here.
		int major = Integer.parseInt(matcher.group(1));
		int minor = Integer.parseInt(matcher.group(2));
		int micro = Integer.parseInt(matcher.group(3));
		// Going through the int constructor validates the parts again, and parts such as "05" from
		// the compressed form become 5.
		return new NormedVersion(major, minor, micro);
	}

    /**
     * Erzeugt einen String, der die Version im BSSL-Format darstellt, mit
     * Micro-Version 0.
     *
     * @param client
     *            Das Clientstring-Kürzel, das angehängt wird
     * @return Der Versionsstring im BSSL-Format.
     */
    public String toBSSLVersion(final String client) {
    	return toBSSLVersion(client, 0);
    }

    /**
     * Erzeugt einen String, der die Version im BSSL-Format darstellt: je zwei
     * Stellen für major, minor, patch und microVersion, gefolgt vom Clientstring.
     *
     * @param client
     *            Das Clientstring-Kürzel, das angehängt wird
     * @param microVersion
     * 			Die Micro-Version
     * @return Der Versionsstring im BSSL-Format.
     */
    public String toBSSLVersion(final String client, final int microVersion) {
    	// %02d only pads, so a microVersion above 99 widens its field; 100 is written as "100".
    	return String.format(BSSL_FORMAT, getMajor(), getMinor(), getPatch(), microVersion, client);
    }

    @Override
	public int compareTo(final NormedVersion their) {
    	// The weights keep the order exact because each part is at most 99: 1.2.3 gives 10203 and
    	// 1.10.0 gives 11000, so 1.2.3 sorts first. A null argument compares as equal and returns
    	// 0.
    	final int ourSum = getMajor() * 10000 + getMinor() * 100 + getPatch();
    	final int theirSum = their == null ? ourSum : (their.getMajor()) * 10000 + (their.getMinor()) * 100 + (their.getPatch());
    	return Integer.compare(ourSum, theirSum);
    }


}
