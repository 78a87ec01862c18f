/*
 * Turns a JSON object into a StornoAnfrage for Jackson, copying the same fields as the
 * AnkuendigungAnfrage deserializer, including vorgangsId, laufendeNummer, prodId, modId and
 * uebermittlungsweg, and converting the epoch-millisecond jahr into a year-formatted
 * XMLGregorianCalendar. Every key must be present, since node.get returns null for an absent key
 * and the chained call then throws a NullPointerException.
 */
package de.privatra.svnet.fv.uvl.common.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import de.privatra.svnet.common.util.XmlGregCalendarUtils;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.ObjectFactory;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.StornoAnfrage;

import java.io.IOException;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.XMLGregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StornoAnfrageDeserializer extends JsonDeserializer<StornoAnfrage> {

	private static final Logger LOG = LoggerFactory.getLogger(StornoAnfrageDeserializer.class);

	/*+++++++++++++++++++++++++++++++++++++++++++++++
	 * Öffentliche Methoden
	 +++++++++++++++++++++++++++++++++++++++++++++++++*/
	@Override
	public StornoAnfrage deserialize(JsonParser parser, DeserializationContext context)
					throws IOException, JsonProcessingException {
		JsonNode node = parser.getCodec().readTree(parser);
		GregorianCalendar gCal;
		XMLGregorianCalendar xgCal;
		StornoAnfrage anfrage = new ObjectFactory().createStornoAnfrage();

		anfrage.setBbnrAs(node.get("bbnrAs").asText());
		anfrage.setBbnrLb(node.get("bbnrLb").asText());
		anfrage.setBbnrUv(node.get("bbnrUv").asText());
		anfrage.setMnr(node.get("mnr").asText());
		anfrage.setPin(node.get("pin").asInt());
		anfrage.setVorgangsId(node.get("vorgangsId").asText());

		int lfdNr = node.get("laufendeNummer").asInt();
		// Non-positive numbers become 0, e.g. -1 gives 0 and 3 stays 3; in AnkuendigungAnfrage
		// they become null instead, but here the field is never set to null.
		anfrage.setLaufendeNummer((lfdNr > 0) ? lfdNr : 0);
		anfrage.setProdId(node.get("prodId").asText());
		anfrage.setModId(node.get("modId").asText());
		anfrage.setUebermittlungsweg(node.get("uebermittlungsweg").asInt());

		// asLong reads the value as milliseconds since the epoch; a non-numeric value yields 0,
		// which the calendar turns into the start of 1970 UTC.
		long jahr = node.get("jahr").asLong();
		gCal = new GregorianCalendar();
		gCal.setTimeInMillis(jahr);

		try {
			xgCal = XmlGregCalendarUtils.getXmlGregorianCalYearFormatted(gCal);
			anfrage.setJahr(xgCal);
		} catch (DatatypeConfigurationException e) {
			LOG.error("Konnte kein XMLGregorianCalendar-Objekt auf Basis des vorliegenden Jahres " + jahr
							+ " erstellen.", e);
		}

		return anfrage;
	}

}
