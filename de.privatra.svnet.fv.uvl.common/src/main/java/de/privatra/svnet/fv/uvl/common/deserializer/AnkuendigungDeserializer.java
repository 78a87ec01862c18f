/*
 * Turns a JSON object into an Ankuendigung for Jackson, copying laufendeNummer, uebermittlungsweg
 * and vorgangsId and converting the epoch-millisecond jahr value. Unlike the request
 * deserializers, jahr goes through the date-formatted rather than the year-formatted conversion.
 * Each key read must be present, or node.get returns null and the next call throws a
 * NullPointerException.
 */
package de.privatra.svnet.fv.uvl.common.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import de.privatra.svnet.common.util.XmlGregCalendarUtils;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.Ankuendigung;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.ObjectFactory;

import java.io.IOException;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.XMLGregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnkuendigungDeserializer extends JsonDeserializer<Ankuendigung> {

	private static final Logger LOG = LoggerFactory.getLogger(AnkuendigungDeserializer.class);

	/*+++++++++++++++++++++++++++++++++++++++++++++++
	 * Öffentliche Methoden
	 +++++++++++++++++++++++++++++++++++++++++++++++++*/
	@Override
	public Ankuendigung deserialize(JsonParser parser, DeserializationContext context)
					throws IOException, JsonProcessingException {
		JsonNode node = parser.getCodec().readTree(parser);
		GregorianCalendar gCal;
		XMLGregorianCalendar xgCal;
		Ankuendigung ank = new ObjectFactory().createAnkuendigung();

		int lfdNr = node.get("laufendeNummer").asInt();
		// Negative numbers are clamped to 0, e.g. -4 becomes 0 and 7 stays 7, so this field never
		// receives null.
		ank.setLaufendeNummer((lfdNr > 0) ? lfdNr : 0);
		ank.setUebermittlungsweg(node.get("uebermittlungsweg").asInt());
		ank.setVorgangsId(node.get("vorgangsId").asText());

		long jahr = node.get("jahr").asLong();
		gCal = new GregorianCalendar();
		gCal.setTimeInMillis(jahr);

		try {
			xgCal = XmlGregCalendarUtils.getXmlGregorianCalDateFormatted(gCal);
			ank.setJahr(xgCal);
		} catch (DatatypeConfigurationException e) {
			// If the conversion fails, the error is logged and the object is returned with jahr
			// unset.
			LOG.error("Konnte kein XMLGregorianCalendar-Objekt auf Basis des vorliegenden Jahres " + jahr
							+ " erstellen.", e);
		}

		return ank;
	}

}
