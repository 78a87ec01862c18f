/*
 * Gathers BSSL feedback into a REST response. addBsslResponse walks the error/warning elements of
 * a BsslResponseClass, builds one RueckmeldungsFehlerWarnungInfos per element with field index,
 * optionally mapped field name and text, and appends it to fehler or warnungen; it also copies the
 * TAN when one is present. hasErrors, hasWarnings and hasMessageTransferFailed read the
 * accumulated state, and repeated calls keep appending to the same lists.
 */
package de.privatra.svnet.common.rest.response;

import de.privatra.svnet.common.parse.BsslErrWarnElement;
import de.privatra.svnet.common.parse.BsslResponseClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RueckMeldung extends RestResponse
{

	private static final Logger	LOG									= LoggerFactory.getLogger(RueckMeldung.class);
	/**
	 * Both texts must match the BSSL response text exactly to be treated as the Krankenkasse case.
	 */
	private static final String	KEINE_GUELTIGE_KK_ERFASST			= "Es wurde keine gültige Krankenkasse erfasst.";
	private static final String	KK_MUSS_ANGEGEBEN_WERDEN			= "Feld \"Krankenkasse\" muss angegeben werden";

	/**
	 * Stays 0 unless addBsslResponse finds a TAN or setTan is called.
	 */
	private int											tan;
	private String									exceptionMessage;
	private String									remoteIP;


	public int getTan()
	{
		return tan;
	}


	public void setTan(int tan)
	{
		this.tan = tan;
	}


	/**
	 * True only for a non-null, non-empty exception message; an empty string counts as no failure.
	 */
	public boolean hasMessageTransferFailed()
	{
		if (getExceptionMessage() != null && getExceptionMessage().isEmpty() == false)
		{
			return true;
		}
		return false;
	}


	public String getExceptionMessage()
	{
		return exceptionMessage;
	}


	public void setExceptionMessage(String exceptionMessage)
	{
		this.exceptionMessage = exceptionMessage;
	}


	public String getRemoteIP()
	{
		return remoteIP;
	}


	public void setRemoteIP(String remoteIP)
	{
		this.remoteIP = remoteIP;
	}

	/**
	 * Starts as an empty list so hasErrors and addBsslResponse can call size and add right away.
	 */
	private List<RueckmeldungsFehlerWarnungInfos>	fehler									= new ArrayList<RueckmeldungsFehlerWarnungInfos>();


	public List<RueckmeldungsFehlerWarnungInfos> getFehler()
	{
		return fehler;
	}


	public void setFehler(List<RueckmeldungsFehlerWarnungInfos> fehler)
	{
		this.fehler = fehler;
	}

	private List<RueckmeldungsFehlerWarnungInfos>	warnungen								= new ArrayList<RueckmeldungsFehlerWarnungInfos>();


	public List<RueckmeldungsFehlerWarnungInfos> getWarnungen()
	{
		return warnungen;
	}


	public void setWarnungen(List<RueckmeldungsFehlerWarnungInfos> warnungen)
	{
		this.warnungen = warnungen;
	}


	public boolean hasErrors()
	{
		if (this.getFehler().size() == 0)
		{
			return false;
		}
		return true;
	}


	public boolean hasWarnings()
	{
		if (this.getWarnungen().size() == 0)
		{
			return false;
		}
		return true;
	}


	/**
	 * The fieldMapper may be null, in which case no element gets a mapped field name.
	 */
	public void addBsslResponse(BsslResponseClass response, HashMap<String, String> fieldMapper)
	{
		if (response.hasErrors() || response.hasWarnings())
		{
			List<BsslErrWarnElement> bsslErrWarnElementList = response.getErrwarnElements();

			// This count only decides whether the mapper class name is logged; the elements
			// themselves are all processed below either way.
			long totalCountErrWarnToBeMapped = bsslErrWarnElementList.stream().filter(getResponseErrWarnNotToBeMappedPredicate(fieldMapper)).count();
			if (totalCountErrWarnToBeMapped > 0 && fieldMapper != null)
			{
				LOG.warn("Field name mapper to be used: '{}'", fieldMapper.getClass().getSimpleName());
			}
			// problematic BSSL errWarns
			bsslErrWarnElementList.stream().filter(getResponseErrWarnNotToBeMappedPredicate(fieldMapper))
					.forEach(el -> LOG.warn("Could not map BSSL field name '{}' with response text '{}' to field name of formular!", el.getFieldName(), el.getResponseText()));
			// Error or warning is decided once for the whole response: if it has any errors, every
			// element, warnings included, goes into fehler.
			for (BsslErrWarnElement resp : bsslErrWarnElementList)
			{
				RueckmeldungsFehlerWarnungInfos rfw = new RueckmeldungsFehlerWarnungInfos();
				// der Feldindex beginnt bei diesem Element mit 0
				Integer index = resp.getFieldIndex();

				// The BSSL index is zero-based, and -1 marks a missing index so that the name
				// formatting below is skipped.
				if (index != null)
				{
					rfw.setFeldIndex(index);
				}
				else
				{
					LOG.warn("Es wurde kein Feldindex geliefert. Bssl-Antwort: {}", resp);
					// Fallback auf ungültigen Feldindex legen
					rfw.setFeldIndex(-1);
				}

				String responseFieldname = resp.getFieldName();
				String newFieldName = fieldMapper == null ? null : fieldMapper.get(responseFieldname);

				// A missing or empty mapping leaves feldName null, which allows the Krankenkasse
				// fallback below.
				if (isNullOrEmpty(newFieldName) == false)
				{
					if (rfw.getFeldIndex() == -1)
					{
						rfw.setFeldName(newFieldName);
					} else
					{
						// The mapped name is a format template that gets index-1 and index+1, e.g.
						// index 3 passes 2 and 4; placeholders it does not use are ignored.
						rfw.setFeldName(String.format(newFieldName, rfw.getFeldIndex() - 1, rfw.getFeldIndex() + 1));
					}
				}

				rfw.setText(resp.getResponseText());

				if (response.hasErrors())
				{
					rfw.setType(RueckmeldungsFehlerWarnungInfos.ERROR);
					this.getFehler().add(rfw);
				}
				else
				{
					rfw.setType(RueckmeldungsFehlerWarnungInfos.WARNING);
					this.getWarnungen().add(rfw);
				}

				// Read before the fallback, so the debug log shows the mapped name rather than the
				// Krankenkasse fallback.
				String responseErrWarnFeldname = rfw.getFeldName();

				// bereits bekannte Inkonsistenzfelder der Rückmeldung mit
				// Formularfeldern
				// Krankenkassenfehler bei Mitgliedfehlern
				if (getResponseKKPredicate().test(resp) && isNullOrEmpty(responseErrWarnFeldname))
				{
					rfw.setFeldName("betriebsnummerKrankenkasse");
				}

				LOG.debug("BSSL-Result-Item: org: {} new: {} -> {}", responseFieldname, newFieldName, responseErrWarnFeldname);
			}
		}
		// The TAN is copied even when the response holds no errors or warnings.
		if (response.hasTAN())
		{
			this.setTan(response.getTan());
		}
		else
		{
			LOG.debug("BSSL-Rückmeldung enthält keine TAN!");
			LOG.debug("BSSL-Rückmeldung: {}", response.toString());
		}
	}


	private static Predicate<BsslErrWarnElement> getResponseKKPredicate()
	{
		return el -> KEINE_GUELTIGE_KK_ERFASST.equals(el.getResponseText()) 
		|| KK_MUSS_ANGEGEBEN_WERDEN.equals(el.getResponseText());
	}


	private static Predicate<BsslErrWarnElement> getResponseErrWarnNotToBeMappedPredicate(Map<String, String> fieldMapper)
	{
		// Matches elements that are not Krankenkasse cases and have no mapper entry for their
		// field name; with a null mapper every non-Krankenkasse element matches.
		return el -> (getResponseKKPredicate().test(el) == false) && (fieldMapper == null || fieldMapper.get(el.getFieldName()) == null);
	}


	private static boolean isNullOrEmpty(String string)
	{
		if (string == null || string.isEmpty())
		{
			return true;
		}
		return false;
	}
}
