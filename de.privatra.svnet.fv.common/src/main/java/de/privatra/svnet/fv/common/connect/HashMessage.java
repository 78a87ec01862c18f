/*
 * Folds a text into a ten-character checksum over MC_CHARACTERS. Each character's alphabet
 * position seeds a linear congruential run of ten values below 256. That run is XORed into a
 * running block, which is then rotated one place left, and the final block is mapped back to
 * alphabet characters.
 */
package de.privatra.svnet.fv.common.connect;

/**
 * Diese Klasse kapselt den Hash-Algorithmus für die Erstellung des Hash
 * über eine Message
 * 
 * 
 */
public class HashMessage {
	protected static final int MC_BLOCK_SIZE = 10;
	protected static final int MC_MULT = 1255;
	protected static final int MC_ADD = 6173;
	protected static final int MC_MOD = 29282;
	protected static final String MC_CHARACTERS = "MfI9hzTy3lSmNJnKiW2pDeUs6gvXwb8RaxABoE7FGcVrHqOPtQ5dCYuZ0L1j4k";
	protected static final int MOD_PARAM = 256;

	private HashMessage() {
	}

	/**
	 * Öffentliche statische Methode, welche per Übergabewert in einen Hash
	 * String umwandeln.
	 * 
	 * @param strText
	 *            String Paramter, für diesen der Hash erzeugt werden soll.
	 * @return String Gibt den Hash zurück
	 */
	public static String createHash(final String strText) {
		short[] bytRand = new short[MC_BLOCK_SIZE];
		final short[] bytReturn = new short[MC_BLOCK_SIZE];
		short bytTemp = 0;
		String result = "";

		for (long lngCounter = 0; lngCounter < strText.length(); lngCounter++) {
			// Works per UTF-16 char. Any character not in MC_CHARACTERS gets the value 0 from
			// getCharValue, so all such characters hash alike.
			bytRand = HashMessage.genRandom(strText.substring((int) lngCounter,
					(int) lngCounter + 1));
			for (int intCounter = 0; intCounter < MC_BLOCK_SIZE; intCounter++) {
				// XOR and shift happen in one pass: slot i-1 takes the XORed slot i, and bytTemp
				// carries the XORed slot 0 into slot 9, which gives a left rotation.
				bytReturn[intCounter] = (short) (bytReturn[intCounter] ^ bytRand[intCounter]);
				if (intCounter > 0) {
					bytReturn[intCounter - 1] = bytReturn[intCounter];
					if (intCounter == 9) {
						bytReturn[intCounter] = bytTemp;
					}
				} else {
					bytTemp = bytReturn[intCounter];
				}
			}
		}
		for (int intCounter = 0; intCounter < MC_BLOCK_SIZE; intCounter++) {
			result = result + HashMessage.getValueChar(bytReturn[intCounter]);
		}
		return result;
	}

	private static short[] genRandom(final String strChar) {
		final short[] bytPwd = new short[MC_BLOCK_SIZE];
		long lngNumber = HashMessage.getCharValue(strChar);
		for (int intCounter = 0; intCounter < MC_BLOCK_SIZE; intCounter++) {
			// Example for a seed of 0: (1255*0+6173)%29282 = 6173, stored as 6173%256 = 29; next
			// 6173*1256%29282 = 22840, stored as 56.
			lngNumber = ((MC_MULT * lngNumber) + MC_ADD) % MC_MOD;
			bytPwd[intCounter] = (short) (lngNumber % MOD_PARAM);
		}
		return bytPwd;
	}

	private static short getCharValue(final String strChar) {
		return (short) (HashMessage.MC_CHARACTERS.indexOf(strChar) + 1);
	}

	private static String getValueChar(short bytAsc) {
		// Inputs lie between 0 and 255; the character at index bytAsc modulo the alphabet length
		// is returned.
		bytAsc = (short) (bytAsc % HashMessage.MC_CHARACTERS.length() + 1);
		return HashMessage.MC_CHARACTERS.substring(bytAsc - 1, bytAsc);
	}

}
