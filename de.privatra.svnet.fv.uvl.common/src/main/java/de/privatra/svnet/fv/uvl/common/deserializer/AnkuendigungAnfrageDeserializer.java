/*
 * Turns a JSON object into an AnkuendigungAnfrage for Jackson: the object is read whole into a
 * tree, each named field is copied through its setter, and the epoch-millisecond value of jahr
 * becomes a year-formatted XMLGregorianCalendar. Each key must be present, since node.get returns
 * null for an absent key and the following asText or asInt call then throws a
 * NullPointerException.
 */
package de.privatra.svnet.fv.uvl.common.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import de.privatra.svnet.common.util.XmlGregCalendarUtils;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.AnkuendigungAnfrage;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.ObjectFactory;

import java.io.IOException;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.XMLGregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnkuendigungAnfrageDeserializer extends JsonDeserializer<AnkuendigungAnfrage> {

	private static final Logger LOG = LoggerFactory.getLogger(AnkuendigungAnfrageDeserializer.class);

	/*+++++++++++++++++++++++++++++++++++++++++++++++
	 * Öffentliche Methoden
	 +++++++++++++++++++++++++++++++++++++++++++++++++*/
	@Override
	public AnkuendigungAnfrage deserialize(JsonParser parser, DeserializationContext context)
					throws IOException, JsonProcessingException {
		JsonNode node = parser.getCodec().readTree(parser);
		GregorianCalendar gCal;
		XMLGregorianCalendar xgCal;
		AnkuendigungAnfrage ank = new ObjectFactory().createAnkuendigungAnfrage();

		ank.setBbnrAs(node.get("bbnrAs").asText());
		ank.setBbnrLb(node.get("bbnrLb").asText());
		ank.setBbnrUv(node.get("bbnrUv").asText());
		ank.setMnr(node.get("mnr").asText());
		ank.setPin(node.get("pin").asInt());
		ank.setVorgangsId(node.get("vorgangsId").asText());

		int lfdNr = node.get("laufendeNummer").asInt();
		// Only positive numbers are kept; 0 or a negative value such as -2 is stored as null.
		ank.setLaufendeNummer((lfdNr > 0) ? Integer.valueOf(lfdNr) : null);

		ank.setProdId(node.get("prodId").asText());
		ank.setModId(node.get("modId").asText());
		ank.setUebermittlungsweg(node.get("uebermittlungsweg").asInt());

		long jahr = node.get("jahr").asLong();
		// jahr is read as epoch milliseconds, not as a year number; the calendar uses the JVM
		// default time zone, so 0 gives 1970 in UTC but 1969 in a zone west of UTC.
		gCal = new GregorianCalendar();
		gCal.setTimeInMillis(jahr);

		try {
			xgCal = XmlGregCalendarUtils.getXmlGregorianCalYearFormatted(gCal);
			ank.setJahr(xgCal);
		} catch (DatatypeConfigurationException e) {
			LOG.error("Konnte kein XMLGregorianCalendar-Objekt auf Basis des vorliegenden Jahres " + jahr
							+ " erstellen.", e);
		}

		return ank;
	}

}
