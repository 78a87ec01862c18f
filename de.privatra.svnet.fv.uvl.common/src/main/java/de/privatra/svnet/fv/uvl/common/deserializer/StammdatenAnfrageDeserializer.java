/*
 * Turns a JSON object into a StammdatenAnfrage for Jackson: bbnrAs, bbnrLb, bbnrUv, mnr and pin
 * are copied, and jahr, given in epoch milliseconds, is converted into a year-formatted
 * XMLGregorianCalendar. All six keys must be present, because node.get returns null for an absent
 * key and the chained call then throws a NullPointerException.
 */
package de.privatra.svnet.fv.uvl.common.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import de.privatra.svnet.common.util.XmlGregCalendarUtils;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.ObjectFactory;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.StammdatenAnfrage;

import java.io.IOException;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.XMLGregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StammdatenAnfrageDeserializer extends JsonDeserializer<StammdatenAnfrage> {

	private static final Logger LOG = LoggerFactory.getLogger(StammdatenAnfrageDeserializer.class);

	/*+++++++++++++++++++++++++++++++++++++++++++++++
	 * Öffentliche Methoden
	 +++++++++++++++++++++++++++++++++++++++++++++++++*/
	@Override
	public StammdatenAnfrage deserialize(JsonParser parser, DeserializationContext context)
					throws IOException, JsonProcessingException {
		JsonNode node = parser.getCodec().readTree(parser);
		GregorianCalendar gCal;
		XMLGregorianCalendar xgCal;
		StammdatenAnfrage anfrage = new ObjectFactory().createStammdatenAnfrage();

		anfrage.setBbnrAs(node.get("bbnrAs").asText());
		anfrage.setBbnrLb(node.get("bbnrLb").asText());
		anfrage.setBbnrUv(node.get("bbnrUv").asText());
		anfrage.setMnr(node.get("mnr").asText());
		// asInt yields 0 when the value cannot be read as a number, so a malformed pin arrives as
		// 0 instead of failing.
		anfrage.setPin(node.get("pin").asInt());

		long jahr = node.get("jahr").asLong();
		gCal = new GregorianCalendar();
		// The instant is placed in the JVM default time zone, so its calendar year can differ near
		// New Year, e.g. 0 ms is 1970 in UTC but 1969 in a zone west of UTC.
		gCal.setTimeInMillis(jahr);

		try {
			xgCal = XmlGregCalendarUtils.getXmlGregorianCalYearFormatted(gCal);
			anfrage.setJahr(xgCal);
		} catch (DatatypeConfigurationException e) {
			// Only logged; the request is still returned, without jahr.
			LOG.error("Konnte kein XMLGregorianCalendar-Objekt auf Basis des vorliegenden Jahres " + jahr
							+ " erstellen.", e);
		}
		return anfrage;
	}

}
