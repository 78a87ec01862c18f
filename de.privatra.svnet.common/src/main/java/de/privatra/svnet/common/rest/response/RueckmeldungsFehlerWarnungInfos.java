package de.privatra.svnet.common.rest.response;

/**
 * One error or warning for a form field. feldIndex is -1 when no index came back; type is 0 until
 * set, matching neither ERROR nor WARNING.
 */
public class RueckmeldungsFehlerWarnungInfos
{

	/**
	 * Flag für einen Fehler
	 */
	public static final int	ERROR		= 10;

	/**
	 * Flag für eine Rückmeldung, die Warnung ist.
	 */
	public static final int	WARNING	= 20;

	/**
	 * Einer der Konstanten ERROR oder WARNING, um anzugeben, ob es sich um eine Warnung oder einen Fehler handelt
	 */
	private int							type;

	/**
	 * Feldname, auf den sich die Rückmeldung bezieht
	 */
	private String					feldName;

	/**
	 * Feldindex, auf den sich bei iterierten Feldern die Rückmeldung bezieht
	 */
	private int							feldIndex;

	/**
	 * Rückmeldungstext für die Rückmeldung im Formular
	 */
	private String			rueckmeldungsText;


	public String getText()
	{
		return rueckmeldungsText;
	}


	public void setText(String text)
	{
		this.rueckmeldungsText = text;
	}


	public String getFeldName()
	{
		return feldName;
	}


	public void setFeldName(String feldName)
	{
		this.feldName = feldName;
	}


	public int getFeldIndex()
	{
		return feldIndex;
	}


	public void setFeldIndex(int feldIndex)
	{
		this.feldIndex = feldIndex;
	}


	public int getType()
	{
		return type;
	}


	public void setType(int type)
	{
		this.type = type;
	}
}
