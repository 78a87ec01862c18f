/*
 * Turns a JSON form submission into one positional record string. getBsslString flattens the JSON
 * into a key-to-value map with JSon2Xml and wraps that map in a BsslStringBuilder. It then appends
 * entries in a fixed order: the company, person and health-insurer blocks, then the form's fields,
 * then a creation date and trailing literals. The private helpers either append groups of
 * positions to that same builder or turn one map value into a short code such as "1", "2", "0" or
 * "-1". Positions carry the meaning, so the order of calls is the output layout.
 */
package de.privatra.svnet.fv.eel.common.mapping;

import de.privatra.svnet.common.JSon2Xml;
import de.privatra.svnet.fv.common.BsslStringBuilder;
import de.privatra.svnet.fv.eel.common.Const;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EelBsslStringBuilder {
	private static final Logger LOG = LoggerFactory.getLogger(EelBsslStringBuilder.class);
	/**
	 * The pattern yields eight digits (year, month, day) in the JVM default time zone. One
	 * instance is shared by all calls, so every use is synchronized in getBsslString, because
	 * SimpleDateFormat is not thread-safe.
	 */
	private static final DateFormat DATEFORMAT = new SimpleDateFormat ("yyyyMMdd");
	/**
	 * These fixed repeat counts decide how many numbered keys are written whatever the input
	 * holds. For example, 2 yields the suffixes 1 and 2.
	 */
	private static final int ANZAHL_LOHNAUSGLEICH = 2;
	private static final int ANZAHL_VORERKRANKUNG = 2;
    private static final int ANZAHL_ENTGELTZEITRAEUME=3;


	/**
	 * Ermittelt die Anzahl der Einträge einer Array-Gruppe anhand des höchsten Index
	 * in den Schlüsseln der Form "gruppe.index.feld". Indizes, die nicht kleiner als
	 * die Anzahl aller Einträge sind, können zu keinem Array gehören und werden ignoriert.
	 * @param flatMap Die Einträge
	 * @param arrayGroupId Der Gruppen-Key, nach dem gesucht werden soll.
	 * @return höchster gefundener Index + 1 bzw. 0, falls nichts gefunden wurde.
	 */
	private int getArraySize(Map<String, String>flatMap, String arrayGroupId) {
		// Holds the highest accepted index plus one seen so far, so it stays 0 when no key
		// matches.
		int ret = 0;

		Objects.requireNonNull(flatMap, "flatMap darf nicht null sein");
		Objects.requireNonNull(arrayGroupId, "arrayGroupId darf nicht null sein");

		// The group id is inserted into the regex as-is. For "arbeitsunfaehigkeit", the key
		// "arbeitsunfaehigkeit.3.vorherigeArbeitsunfBeginn" matches and group 1 is "3", while
		// "arbeitsunfaehigkeit.x.a" does not match.
		String regex = new StringBuilder("^").append(arrayGroupId).append("\\.(\\d+)\\..*$").toString();
		Pattern pattern = Pattern.compile(regex);
		for (String key : flatMap.keySet()) {

			// This cheap prefix test skips most keys before the regex has to run.
			if (!key.startsWith(arrayGroupId)) continue;

			Matcher matcher = pattern.matcher(key);
			if (!matcher.matches()) continue;

			int tmpNumber = -1;
			String numberRaw = matcher.group(1);
			// \d+ can hold more digits than an int takes. The parse then fails and tmpNumber stays
			// -1, which passes the range check below but never raises ret, so the key is dropped.
			try {
				tmpNumber = Integer.parseInt(numberRaw);
			} catch (NumberFormatException nfe) {
				LOG.warn("Konnte Index '{}' nicht parsen: {}", numberRaw, nfe);
			}
			// Every array element needs at least one key of its own, so an index at or above the
			// map's entry count cannot be real and is skipped. For example, index 12 in a 5-entry
			// map is skipped.
			if (tmpNumber >= flatMap.size()) {
				LOG.warn("Index '{}' liegt ausserhalb der Anzahl der Einträge", numberRaw);
				continue;
			}
			// With indices 0 and 2 in a 10-entry map the result is 3. The gap at 1 is still
			// counted, so getBsslString also appends positions for index 1.
			if (tmpNumber >= ret) {
				ret = tmpNumber + 1;
			}
		}

		return ret;
	}

	/**
	 * A null json produces an empty map, but the full record with all fixed positions is still
	 * built. IOException and ParserConfigurationException from the conversion propagate to the
	 * caller.
	 */
	public String  getBsslString(String json) throws IOException, ParserConfigurationException {
		LOG.debug("Generiere bssl-String...");

		 JSon2Xml converter=new JSon2Xml();

		 Map<String, String> flatMap= new HashMap<>();

		 if (json!=null){
		 flatMap=converter.getFlat(json);
		 }
		 // The key strings passed to addFieldToResultString below are flat-map keys. The computed
		 // texts go through addStringToResultString instead.
		 BsslStringBuilder builder = new BsslStringBuilder(flatMap);

		defineFirmaStr(builder);

		definePersonStr(builder);

		defineKKStr(builder);

		builder.addFieldToResultString("ov4");

		//0 ohne ZdA
		builder.addStringToResultString("0"); 

		 // This is always "1" or "2", never empty.
		 builder.addStringToResultString (  convertRueckmeldEntgeltersatzleist ( flatMap ) ); 

		builder.addFieldToResultString("abgabegrund");

		// Stornierung (Stornierung = -1)
		 builder.addStringToResultString (  convertStorno ( flatMap, "stornierung" ) ); 
		builder.addFieldToResultString("empfaengerUnfallversicherung");
		builder.addFieldToResultString("ansprechpartnerAnrede");
		builder.addFieldToResultString("ansprechpartnerName");
		builder.addFieldToResultString("ansprechpartnerTelefon");
		builder.addFieldToResultString("ansprechpartnerFax");
		builder.addFieldToResultString("ansprechpartnerEMail");

		builder.addFieldToResultString("grundAnforderung");
		builder.addFieldToResultString("beginnArbeitsunfVorerkrankung");
		// Anzahl und Zeiträume vorheriger Arbeitsunfähigkeiten
		int anzahlVorherigeArbeitsunf = getArraySize(flatMap, "arbeitsunfaehigkeit");
		
		builder.addStringToResultString(String.valueOf(anzahlVorherigeArbeitsunf));

		for (int i = 0; i < anzahlVorherigeArbeitsunf; i++) {

			builder.addFieldToResultString(new StringBuilder("arbeitsunfaehigkeit.").append(i).append(".vorherigeArbeitsunfBeginn").toString());
			builder.addFieldToResultString(new StringBuilder("arbeitsunfaehigkeit.").append(i).append(".vorherigeArbeitsunfEnde").toString());

		}

		builder.addFieldToResultString("beginnEntgeltersatz");
		builder.addFieldToResultString("beginnZahlung");
		builder.addFieldToResultString("monatlichBeitragspflBrutto");
		builder.addFieldToResultString("monatlichBeitragspflNetto");
		builder.addFieldToResultString("beginnArbeitsunf");
		// Yes/no fields go through jnf, so "J" becomes "1", "N" becomes "2", and a missing or
		// other value becomes "0".
		builder.addStringToResultString(jnf(flatMap,"amErstenTagGearbeitet"));
		builder.addFieldToResultString("arbeitsentgeltWeiterBis");
		builder.addFieldToResultString("arbeitsentgeltBis");
		builder.addFieldToResultString("bruttoWaehrendEntgeltersatzleist");
		builder.addFieldToResultString("arbeitsverhBeendetAm");
		builder.addFieldToResultString("arbeitsverhBeendetZum");
		builder.addFieldToResultString("grundBeendigung");

		builder.addStringToResultString(jnf(flatMap,"pflegeversZuschlag"));

		builder.addStringToResultString(jnf(flatMap,"teilnArbeitszeitmodell"));

		builder.addFieldToResultString("kurzarbeitergeldBeiBeginn");
		builder.addFieldToResultString("beginnKurzarbeitszeit");
		builder.addFieldToResultString("endeKurzarbeitszeit");
		// This writes lohnausgleichBeginn1, lohnausgleichEnde1, lohnausgleichBeginn2 and
		// lohnausgleichEnde2 in that order.
		for(int i=1; i <= ANZAHL_LOHNAUSGLEICH; i++) {
			builder.addFieldToResultString("lohnausgleichBeginn"+i);
			builder.addFieldToResultString("lohnausgleichEnde"+i);
		}

// max 3 Entgeltzeiträume
		for(int i=1; i <= ANZAHL_ENTGELTZEITRAEUME; i++) {
            builder.addFieldToResultString("letzterEntgeltZeitraumBeginn"+i);
            builder.addFieldToResultString("letzterEntgeltZeitraumEnde"+i);
            builder.addFieldToResultString("letzterEntgeltZeitraumBrutto"+i);
            builder.addFieldToResultString("letzterEntgeltZeitraumNetto"+i);
		}
		builder.addFieldToResultString("entgeltart");
		builder.addFieldToResultString("vereinbArbeitsentgeltBrutto");
		builder.addFieldToResultString("vereinbArbeitsentgeltNetto");
		builder.addFieldToResultString("beitragsfrUmgewandArbeitsentgelt");
		builder.addFieldToResultString("beitragspflEinmalzahlungenKV");
		builder.addFieldToResultString("beitragspflEinmalzahlungenRV");
		builder.addFieldToResultString("beitragspflEinmalzahlungenAV");
		builder.addFieldToResultString("bruttoTransferKurzarbeitergeld");
		builder.addFieldToResultString("umFiktiveAbzuegeReduzBrutto");
		builder.addFieldToResultString("tatsaechlTransferKurzarbeitergeld");
		builder.addFieldToResultString("tatsaechlBrutto");
		builder.addFieldToResultString("tatsaechlNetto");
		builder.addFieldToResultString("aufstockungBetrag");
		builder.addFieldToResultString("beginnSchutzfrist");
		builder.addFieldToResultString("beginnBeschaeftigung");
		builder.addFieldToResultString("letzterTagVorEntbindung");
		builder.addFieldToResultString("beschaeftigungBeendetAm");
		builder.addFieldToResultString("beschaeftigungBeendetZum");
		builder.addFieldToResultString("grundBeendigungMutterschaft");
		builder.addFieldToResultString("ueberTagVorEntbindungWeitergezBis");
		builder.addFieldToResultString("nettoWaehrendMutterschaftsgeld");
		builder.addFieldToResultString("fehlzeitVorSchutzfrist");
		builder.addStringToResultString(jnf(flatMap,"nettoMehrAls403"));
		builder.addStringToResultString(jnf(flatMap,"arbeitsentgeltAlsMonatsgehalt"));

		// max 3 wiederholungen 
		for(int i=1; i <= 3; i++) {
			builder.addFieldToResultString("beginnMutterschaft"+i);
			builder.addFieldToResultString("endeMutterschaft"+i);
			builder.addFieldToResultString("bezahlteArbeitsstunden"+i);
			builder.addFieldToResultString("bezahlteMehrarbeitsstunden"+i);
			builder.addFieldToResultString("unbezahlteStundenUnentschuldigt"+i);
			builder.addFieldToResultString("unbezahlteTageUnentschuldigt"+i);
			builder.addFieldToResultString("unbezahlteStundenEntschuldigt"+i);
			builder.addFieldToResultString("unbezahlteTageEntschuldigt"+i);
			builder.addFieldToResultString("nettoArbeitsentgelt"+i);
		}

		builder.addFieldToResultString("woechentlicheArbeitszeit");
		builder.addFieldToResultString("stundenBruttoErzielt");
		builder.addFieldToResultString("vereinbarteWoechentlArbeitszeit");
// max 3 wiederholungen, Beginn und Ende erst ab dem zweiten Zeitraum
		for(int i=1; i <= 3; i++) {
            if (i>1) {
                builder.addFieldToResultString(new StringBuilder("mehrarbeitsBeginn").append(i).toString());
                builder.addFieldToResultString(new StringBuilder("mehrarbeitsEnde").append(i).toString());
            }
            builder.addFieldToResultString(new StringBuilder("mehrarbeitsStunden").append(i).toString());
        }

		for(int i=1; i <= 3; i++) {
			builder.addFieldToResultString("abwesenheitTage"+i);
		}
		builder.addFieldToResultString("beendigungBeschaeftigungZum");

		builder.addFieldToResultString("wegenErkrankungFreigestelltVom");
		builder.addFieldToResultString("wegenErkrankungFreigstelltBis");
		builder.addStringToResultString(jnf(flatMap,"ersterTagArbeitGezahlt"));
		builder.addFieldToResultString("vollstaendigAusgefalleneArbeitstage");
		builder.addFieldToResultString("freistellungAusgeschlDurch");
		builder.addFieldToResultString("freistellungBegrenztAuf");

		builder.addFieldToResultString("bezahltFreigestelltVom");
		builder.addFieldToResultString("bezahltFreigstelltBis");
		builder.addFieldToResultString("ausgefallenesBruttoEntgelt");
		builder.addFieldToResultString("ausgefallenesNettoEntgelt");
		builder.addStringToResultString(jnf(flatMap,"beitragspflEinmalzahlGezahlt"));
		builder.addFieldToResultString("bezahlteFreistellungstage");
		builder.addFieldToResultString("unfallAktenzeichen");
		builder.addFieldToResultString("unfallTag");
		builder.addFieldToResultString("unfallInstitutionskennz");

		// max 3 wiederholungen
		for(int i=1; i <= 3; i++) {
			builder.addFieldToResultString("zuschlaege"+i);
		}
		builder.addFieldToResultString("einmalzahl12Monate");
		builder.addFieldToResultString("ausgefalleneZuschlaege");
		builder.addFieldToResultString("beginnBeschaeftigungLeistTeilh");
		builder.addFieldToResultString("beschaeftigtBis");
		builder.addFieldToResultString("beschaeftigtAls");
		builder.addStringToResultString(jnf(flatMap,"ausbildungsverhaeltnis"));
		builder.addStringToResultString(jnf(flatMap,"vorerkrankungEntgeltfortz"));
		// Each index adds exactly two positions, whether it takes the map fields or the fixed
		// values from setBeginnEndeVorerkrankung.
		for(int i=1; i <= ANZAHL_VORERKRANKUNG; i++) {
			setBeginnEndeVorerkrankung(flatMap, builder, i);
		}
		builder.addFieldToResultString("monatlichesArbeitsentgelt");
		builder.addFieldToResultString("stuendlichesArbeitsentgelt");
		builder.addFieldToResultString("vereinbarteWoechentlArbeitszeitLeistTeilh");
		builder.addFieldToResultString("tarifvertragVom");
		builder.addFieldToResultString("tarifgemeinschaft");
		builder.addFieldToResultString("tarifvertrag");
		builder.addFieldToResultString("verguetungsgruppe");
		builder.addFieldToResultString("vermoegenswirksLeistungen");
		builder.addFieldToResultString("tarifvertraglJaehrlEinmalzahlung");
		builder.addFieldToResultString("weitergewVermoegenswirksLeist");
		builder.addFieldToResultString("weitergezahlteSachbezBrutto");
		builder.addFieldToResultString("weitergezahlteSachbezNetto");

		builder.addStringToResultString(jnf(flatMap,"verzichtBeitragsfreiheit"));
		builder.addStringToResultString(jnf(flatMap,"arbeitsentgeltInGleitzone"));
		builder.addStringToResultString(jnf(flatMap,"verzichtBeitragsminderungRV"));

		// --- A.2 Keine Rentenversicherungspflicht
		builder.addFieldToResultString("rechtskreis");
		builder.addFieldToResultString("arbeitsentgeltEntsprichtTarif");

		// ---- A.3 arbeitsunfall -----
		builder.addFieldToResultString("arbeitsunfImAuslandAb");
		builder.addFieldToResultString("arbeitsunfImInlandAm");

		// --- A.4 Erholungsurlaub
		builder.addFieldToResultString("urlaubsanspruch");

		// --- A5
		builder.addFieldToResultString("verlaengerungArbeitsverhVon");
		builder.addFieldToResultString("verlaengerungArbeitsverhBis");

		// --- A6
		builder.addFieldToResultString("kennzahlDurchschnittsheuer");
		builder.addFieldToResultString("durchschnittsheuer");
		builder.addFieldToResultString("tatsaechlichesNetto");

		// Erstellungsdatum
		String erstellungsdatum;
		// Synchronizing on the shared formatter keeps concurrent calls from corrupting its
		// internal calendar.
		synchronized (DATEFORMAT) {
			erstellungsdatum = DATEFORMAT.format(new Date());
		}
		// The date is taken when the string is built, not from the input.
		builder.addStringToResultString(erstellungsdatum);
		// leer
		builder.addStringToResultString("");
		builder.addStringToResultString("14");
		builder.addStringToResultString("0");
		builder.addStringToResultString("0");

		// The builder's toString yields the finished record.
		return builder.toString();
	}

	/**
	 * Setzt das anzugebende Feld für Beginn und Ende einer Vorerkrankung. 
	 * @param flatMap
	 * @param builder
	 * @param index vom anhaengigen Tupel.
	 * @throws IllegalArgumentException falls der index kleiner 1 ist.
	 */
	private static void setBeginnEndeVorerkrankung(Map<String, String>flatMap, BsslStringBuilder builder, int index) {

		// The null checks fail fast with a NullPointerException before anything is appended, so a
		// failed call leaves the builder unchanged.
		Objects.requireNonNull(flatMap, "flatMap darf nicht null sein");
		Objects.requireNonNull(builder, "builder darf nicht null sein");
		if (index < 1) {
			throw new IllegalArgumentException("index darf nicht kleiner 1 sein");
		}

		// Sonderfall, in dem für den ersten Zeitraum '99999999' angegeben werden muss
		String teilhabeVorerkrankungszeitraeumeCB = flatMap.get("teilhabe_vorerkrankungszeitraeumeCB");

		// Only the first period is replaced. For index 2, beginnVorerkrankung2 and
		// endeVorerkrankung2 are used even when the checkbox is set.
		if ("true".equals(teilhabeVorerkrankungszeitraeumeCB) && index == 1) {

			String nine8times = "99999999";
			builder.addStringToResultString(nine8times);
			builder.addStringToResultString(nine8times);

		} else {

			builder.addFieldToResultString("beginnVorerkrankung"+index);
			builder.addFieldToResultString("endeVorerkrankung"+index);

		}

	}

	/**
	 * @param flatMap die Einträge
	 * @param fieldId 
	 * @return "1" für "J", "2" für "N", sonst "0".
	 */
	private static String jnf(Map<String, String>flatMap, String fieldId) {

		Objects.requireNonNull(flatMap, "flatMap darf nicht null sein");

		// A missing key and a key mapped to null both end as "0", since equalsIgnoreCase(null) is
		// false.
		if (!flatMap.containsKey(fieldId)) {
			return "0";
		}

		String val = flatMap.get(fieldId);
		// The comparison ignores case, so "j" also gives "1" and "n" gives "2". Values such as
		// "ja" or "true" give "0".
		if ("J".equalsIgnoreCase(val)) {
			return "1";
		} else if ("N".equalsIgnoreCase(val)) {
			return "2";
		} 

		return "0";

	}

	/**
	 * Entweder '-1' oder '0'
	 * @param fieldId Feldname wie z.B. 'stornierung'; '-1', wenn der Wert "true" ist
	 */
	private static String convertStorno (Map<String, String>flatMap,String fieldId) {
		String ret="0";
		// The match is exact, so "TRUE" or a missing key leaves "0".
		if ( "true" . equals (flatMap.get(fieldId))) ret="-1"; 
		return ret;
	}

	/**
	 * "1", wenn rueckmeldEntgeltersatzleist "true" ist, sonst "2".
	 */
	private static String convertRueckmeldEntgeltersatzleist (Map<String, String>flatMap) {
		// The default "2" is also the result when the map is null.
		String ret="2";

		if (flatMap!=null){

			String rueckmeldEntgeltersatzleist=flatMap.get(Const.Formular.RUECKMELD_ENTGELT_ERSATZLEISTUNG);

			if (	"true" . equals (rueckmeldEntgeltersatzleist  ))
			{
				ret="1";
			}
			else{
				ret="2";
			}
		}
		return ret;
	}

	/**
	 * The person block keeps its positions even when a value is blank. The empty-key calls reserve
	 * slots, so adding or removing any call shifts every later field in the record.
	 */
	private static void definePersonStr( BsslStringBuilder builder  ) {

		builder.addFieldToResultString("ov2");
		builder.addFieldToResultString("personVersicherungsnummer");
		builder.addFieldToResultString("");
		builder.addFieldToResultString("");

		builder.addFieldToResultString("personPersonalnummer");                                                          
		builder.addFieldToResultString("personName");  
		builder.addFieldToResultString("personVorsatz");  
		builder.addFieldToResultString("personZusatz");  
		builder.addFieldToResultString("personVorname");  
		builder.addFieldToResultString("personTitel");  
		builder.addFieldToResultString("personStrasse");  
		builder.addFieldToResultString("personHausnummer");  
		builder.addFieldToResultString("personAnschriftenzusatz");  
		builder.addFieldToResultString("personLand");  
		builder.addFieldToResultString("personPostleitzahl");  
		builder.addFieldToResultString("personOrt");  
		builder.addFieldToResultString("");  
		builder.addFieldToResultString("");  
		builder.addFieldToResultString("");  
		builder.addFieldToResultString("");  
		builder.addFieldToResultString("");  
		builder.addFieldToResultString("personGeburtsdatum");   
		builder.addFieldToResultString("");  
		builder.addFieldToResultString("");  
		builder.addFieldToResultString("");  
	}

	/**
	 * The company block is written first and fixes the leading positions. Its empty-key calls only
	 * hold places and must stay in count and order.
	 */
	private static void defineFirmaStr( BsslStringBuilder builder) {
		builder.addFieldToResultString("ov4");
		builder.addFieldToResultString("firmaBetriebsnummer");
		builder.addFieldToResultString("");
		builder.addFieldToResultString("");
		builder.addFieldToResultString("firmaName1");
		builder.addFieldToResultString("firmaName2");
		builder.addFieldToResultString("firmaName3");
		builder.addFieldToResultString("firmaStrasse");
		builder.addFieldToResultString("firmaHausNr");
		builder.addFieldToResultString("");
		builder.addFieldToResultString("");
		builder.addFieldToResultString("firmaPostleitzahl");
		builder.addFieldToResultString("firmaOrt");
		builder.addFieldToResultString("");
		builder.addFieldToResultString("");
		builder.addFieldToResultString("");
		builder.addFieldToResultString("");
		builder.addFieldToResultString("");
		builder.addFieldToResultString("");
		builder.addFieldToResultString("");
		builder.addFieldToResultString("");
		builder.addFieldToResultString("");	        
		builder.addFieldToResultString("");	        
		builder.addFieldToResultString("");	        
		builder.addFieldToResultString("");	        
		builder.addFieldToResultString("");	        
	}

	/**
	 * The insurer block has ten positions: the insurer's Betriebsnummer key followed by nine
	 * empty-key placeholders.
	 */
	private static void defineKKStr( BsslStringBuilder builder ) {
		builder.addFieldToResultString("betriebsnummerKrankenkasse");
		builder.addFieldToResultString("");
		builder.addFieldToResultString(""); 	         	        
		builder.addFieldToResultString("");
		builder.addFieldToResultString("");
		builder.addFieldToResultString("");
		builder.addFieldToResultString("");
		builder.addFieldToResultString("");
		builder.addFieldToResultString("");
		builder.addFieldToResultString("");
	}

}
