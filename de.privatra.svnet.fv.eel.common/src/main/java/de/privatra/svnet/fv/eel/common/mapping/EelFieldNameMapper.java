package de.privatra.svnet.fv.eel.common.mapping;

import java.util.HashMap;

/**
 * Maps the control names of the EEL form (txt, cbo and chk prefixes) to the field ids used
 * elsewhere in this code. One example is betriebsnummerKrankenkasse, which
 * EelFormularBusinessLogic returns as the SV-Träger field. As a HashMap it keeps no order, and get
 * on an unknown control name returns null.
 */
public class EelFieldNameMapper extends HashMap<String, String> {

	/**
	 * Every instance fills its own map when constructed. The map stays mutable, so a put or remove
	 * by one caller changes only that instance.
	 */
	public EelFieldNameMapper() {
		init();
	}

	/**
	 * Control names must stay unique, because a second put with the same key silently replaces the
	 * earlier field id.
	 */
	private void init() {
		// Versicherter Seite 1
		put("txtPESVN", "personVersicherungsnummer");
		put("txtPEGDatum", "personGeburtsdatum");
		// Betrieb Seite 1
		put("cboPFBNR", "firmaBetriebsnummer");
		// Krankenkasse Seite 1
		put("cboKKBNR", "betriebsnummerKrankenkasse");
		// Grund für die Abgabe der Meldung Seite 1
		put("chkRueckEntgErs", "rueckmeldEntgeltersatzleist");
		put("txtGrund", "abgabegrund");
		// Name, Anschrift Versicherter Seite 2
		put("txtPEName", "personName");
		put("txtPEVorname", "personVorname");
		put("cboPEVorsatz", "personVorsatz");
		put("cboPEZusatz", "personZusatz");
		put("txtPETitel", "personTitel");
		put("cboPELand", "personLand");
		put("txtPEPLZ", "personPostleitzahl");
		put("txtPEOrt", "personOrt");
		put("txtPEStrasse", "personStrasse");
		put("txtPEHausNr", "personHausnummer");
		put("txtPEAnschrZusatz", "personAnschriftenzusatz");
		// Arbeitsunfähigkeit/Arbeitsverhältnis unterbrochen/beendet / Seite 2
		put("txtAb", "beginnArbeitsunf");
		// The values of the chk entries, such as this one, are listed as yes/no fields in
		// EelDataProvider.getListByFieldId. A value renamed here must be renamed there too, or the
		// field falls through to the XML option lists.
		put("chkErstTagArbeitJa", "amErstenTagGearbeitet");
		put("txtArbeitsEntgWeiterBis", "arbeitsentgeltWeiterBis");
		put("txtArbeitsEntgBis", "arbeitsentgeltBis");
		put("txtEndeAm", "arbeitsverhBeendetAm");
		put("txtEndeZum", "arbeitsverhBeendetZum");
		put("cboEndeGrund", "grundBeendigung");
		// Zuschlagsberechtigungen Seite 2
		put("chkPflegeZuschlJa", "pflegeversZuschlag");
		// Arbeitszeitmodell / Seite 2
		put("chkArbZModellJa", "teilnArbeitszeitmodell");
		// Kurzarbeitergeld / Seite 2
		put("cboKug", "kurzarbeitergeldBeiBeginn");
		put("txtKugBeginn", "beginnKurzarbeitszeit");
		put("txtKugEnde", "endeKurzarbeitszeit");
		// Lohnausgleich / Seite 2
		put("txtLohnAusglBeg", "lohnausgleichBeginn%2$d");
		// Values holding %2$d are java.util.Formatter patterns for repeated entries, and the
		// second format argument is inserted as a decimal. For example, String.format(pattern, x,
		// 3) turns lohnausgleichEnde%2$d into lohnausgleichEnde3. A missing or non-integer second
		// argument makes String.format throw, while values without a placeholder come out
		// unchanged.
		put("txtLohnAusglEnde", "lohnausgleichEnde%2$d");
		put("txtEntgBruttoErs", "bruttoWaehrendEntgeltersatzleist");
		// Entgeltarten / Seite 2
		put("txtUmgArbEntg", "beitragsfrUmgewandArbeitsentgelt");
		put("cboEntgArt", "entgeltart");
		// Vereinbartes Arbeitsentgelt / Seite 2
		put("txtBruttoArbEntg", "vereinbArbeitsentgeltBrutto");
		put("txtNettoArbEntg", "vereinbArbeitsentgeltNetto");
		put("txtAbrZeitBeg", "letzterEntgeltZeitraumBeginn%2$d");
		put("txtAbrZeitEnde", "letzterEntgeltZeitraumEnde%2$d");
		put("txtAbrZeitBrutto", "letzterEntgeltZeitraumBrutto%2$d");
		put("txtAbrZeitNetto", "letzterEntgeltZeitraumNetto%2$d");
		// Bescheinigung einmalig oder unregelmäßig gezahlten Arbeitsentgelts / Seite 3
		put("txtEinmZahlKV", "beitragspflEinmalzahlungenKV");
		put("txtEinmZahlRV", "beitragspflEinmalzahlungenRV");
		put("txtEinmZahlAV", "beitragspflEinmalzahlungenAV");
		// Jahresarbeitsstunden / Seite 3
		put("txtAnzStd", "stundenBruttoErzielt");
		// Vereinbarte wöchentliche Arbeitszeit / Seite 3
		put("txtRegWoechArbZVer", "vereinbarteWoechentlArbeitszeit");
		// Tatsächliche Mehrarbeitsstunden / Seite 3
		put("txtArbZBeg", "mehrarbeitsBeginn%2$d");
		put("txtArbZEnde", "mehrarbeitsEnde%2$d");
		put("txtMehrArbStd", "mehrarbeitsStunden%2$d");
		// Beginn Entgeltersatzleistung / Seite 3
		// Anzahl der Tage ganz oder teilweise ohne Anspruch auf Arbeitsentgelt / Seite 3
		put("txtBeginnEntgeltErsatz", "beginnEntgeltersatz");
		put("txtAbwTage", "abwesenheitTage%2$d");
		// Beendigung der Beschäftigung / Seite 3
		put("txtBeendBeschZum", "beendigungBeschaeftigungZum");
		// Tage wegen Erkrankung freigestellt / Seite 3
		// Bezahlt freigestellte Tage / Seite 3
		put("txtErkrankungFreigVom", "wegenErkrankungFreigestelltVom");
		put("txtErkrankungFreigBis", "wegenErkrankungFreigstelltBis");
		put("chkErsterTagArbeitGezahltJa", "ersterTagArbeitGezahlt");
		put("txtTageFreist", "vollstaendigAusgefalleneArbeitstage");
		put("cboFreistAusgeschl", "freistellungAusgeschlDurch");
		put("txtFreistBegr", "freistellungBegrenztAuf");
		put("txtBezahltFreigVom", "bezahltFreigestelltVom");
		put("txtBezahltFreigBis", "bezahltFreigstelltBis");
		put("txtAusgefBrutto", "ausgefallenesBruttoEntgelt");
		put("txtAusgefNetto", "ausgefallenesNettoEntgelt");
		put("chkBeitragspflEinmalzGezJa", "beitragspflEinmalzahlGezahlt");
		put("txtBezFreistTage", "bezahlteFreistellungstage");
		// Arbeitsunfall / Seite 3
		put("txtUnfAktZ", "unfallAktenzeichen");
		put("txtUnfTag", "unfallTag");
		put("txtUnfInstKenn", "unfallInstitutionskennz");
		// Laufendes Arbeitsentgelt vor Entgeltersatz (inkl. Zuschläge) / Seite 3
		// Einmalzahlungen der letzten 12 Monate / Seite 3
		// Zuschläge für Leistungen im Ausfallzeitraum / Seite 3
		put("txtZuschl", "zuschlaege%2$d");
		put("txtEinmZahlLetzt12Monate", "einmalzahl12Monate");
		put("txtAusgefZuschl", "ausgefalleneZuschlaege");
		// Beginn der Schutzfrist / Seite 3
		put("txtSchutzfrBeg", "beginnSchutzfrist");
		// Beginn der Beschäftigung und letzter Tag vor Entbindung / Seite 3
		put("txtBeschBeg", "beginnBeschaeftigung");
		put("txtLetztTagEntb", "letzterTagVorEntbindung");
		// Endtag des Beschäftigungsverhältnisses / Seite 3
		put("txtBeschEndeAm", "beschaeftigungBeendetAm");
		put("txtBeschEndeZum", "beschaeftigungBeendetZum");
		// Grund der Beendigung / Sondertatbestände / Seite 3
		// Entgelt über den Entbindungstag weiterbezahlt / Seite 3
		put("cboBeschEndeGrund", "grundBeendigungMutterschaft");
		put("txtEntgWeiter", "ueberTagVorEntbindungWeitergezBis");
		put("txtEntgNetto", "nettoWaehrendMutterschaftsgeld");
		// Fehlzeit vor der Schutzfrist / Seite 4
		put("cboFehlzeit", "fehlzeitVorSchutzfrist");
		// Mutterschaftsgeld / Seite 4
		put("chkNettoRegelmGrJa", "nettoMehrAls403");
		// Höhe und Bezug des Mutterschaftsgelds / Seite 4
		put("chkFestMonEntgJa", "arbeitsentgeltAlsMonatsgehalt");
		// Liste der Arbeitsentgelte im Beschäftigungszeitraum / Seite 4
		put("txtMuttBeg", "beginnMutterschaft%2$d");
		put("txtMuttEnde", "endeMutterschaft%2$d");
		put("txtMuttArbStd", "bezahlteArbeitsstunden%2$d");
		put("txtMuttMehrArbStd", "bezahlteMehrarbeitsstunden%2$d");
		put("txtMuttUnbStdUnent", "unbezahlteStundenUnentschuldigt%2$d");
		put("txtMuttUnbTageUnent", "unbezahlteTageUnentschuldigt%2$d");
		put("txtMuttUnbStdEnt", "unbezahlteStundenEntschuldigt%2$d");
		put("txtMuttUnbTageEnt", "unbezahlteTageEntschuldigt%2$d");
		put("txtMuttNetto", "nettoArbeitsentgelt%2$d");
		// Wöchentliche Arbeitszeit / Seite 4
		put("txtRegWoechArbZ", "woechentlicheArbeitszeit");
		// Grund der Anforderung und Beginn der Arbeitsunfähigkeit / Seite 4
		put("cboArbUnfGrund", "grundAnforderung");
		put("txtArbUnfBeg", "beginnArbeitsunfVorerkrankung");
		// Vorherige Arbeitsunfähigkeit / Seite 4
		put("txtBeginnArbeitsunf", "arbeitsunfaehigkeit.%1$d.vorherigeArbeitsunfBeginn");
		// Both arbeitsunfaehigkeit values take the index as the first format argument inside a
		// dotted id. For example, 2 gives arbeitsunfaehigkeit.2.vorherigeArbeitsunfEnde, and any
		// further arguments are ignored.
		put("txtEndeArbeitsunf", "arbeitsunfaehigkeit.%1$d.vorherigeArbeitsunfEnde");
		// Angaben für die Zahlung der Kranken-, Pflege-, Renten- und Arbeitslosenversicherungsbeiträge / Seite 4
		put("txtZahlBeg", "beginnZahlung");
		put("txtBeitrPflBrutto", "monatlichBeitragspflBrutto");
		put("txtBeitrPflNetto", "monatlichBeitragspflNetto");
		// Beschäftigungsbeginn für Teilnehmer, die Leistungen zur Teilhabe am Arbeitsleben erhalten / Seite 4
		put("txtBeschSeit", "beginnBeschaeftigungLeistTeilh");
		// Tag der Wiederaufnahme / Seite 4
		put("txtBeschBis", "beschaeftigtBis");
		// Bisherige Beschäftigung als / Seite 4
		put("txtBeschAls", "beschaeftigtAls");
		// Ausbildungsverhältnis / Seite 4
		put("chkAusbVerhJa", "ausbildungsverhaeltnis");
		// Vorerkrankungen und Entgeltfortzahlung / Seite 4
		put("chkVorerkrankungJa", "vorerkrankungEntgeltfortz");
		put("txtVorerkrankungBeg", "beginnVorerkrankung%2$d");
		put("txtVorerkrankungEnde", "endeVorerkrankung%2$d");
		// Monatliches Arbeitsentgelt (Grundlage für die Beitragsberechnung) / Seite 4
		put("txtArbEntgMon", "monatlichesArbeitsentgelt");
		// Stündliches Arbeitsentgelt / Seite 4
		put("txtArbEntgStd", "stuendlichesArbeitsentgelt");
		// Wöchentliche Arbeitszeit / Seite 4
		put("txtWoechArbZ", "vereinbarteWoechentlArbeitszeitLeistTeilh");
		// Allgemeine Bestimmungen für die Vergütung / Seite 4
		put("txtTarifVertVom", "tarifvertragVom");
		put("txtTarifGem", "tarifgemeinschaft");
		put("cboTarifVertr", "tarifvertrag");
		put("txtVergGruppe", "verguetungsgruppe");
		put("txtVermWirksLeist", "vermoegenswirksLeistungen");
		put("txtTarifJaehrlEinmZ", "tarifvertraglJaehrlEinmalzahlung");
		// Weitergewährte Leistungen und Sachbezüge / Seite 4
		put("txtWeiterVermLeist", "weitergewVermoegenswirksLeist");
		put("txtWeiterBrutto", "weitergezahlteSachbezBrutto");
		put("txtWeiterNetto", "weitergezahlteSachbezNetto");
		// Verzicht auf Rentenversicherungsfreiheit Seite 4
		put("chkVerzBeitrFreiJa", "verzichtBeitragsfreiheit");
		// Arbeitsentgelt (Brutto-Arbeitsverdienst) in der Gleitzone Seite 4
		put("chkEntgInGleitzJa", "arbeitsentgeltInGleitzone");
		// Verzicht auf volle Rentenversicherungsbeitäge Seite 4
		put("chkVerzBeitrRVJa", "verzichtBeitragsminderungRV");
		// Rechtskreis Seite 4
		put("chkRechtskreisW", "rechtskreis");
		// Tatsächlich gezahltes Arbeitsentgelt Seite 4
		put("cboEntgEntspTarif", "arbeitsentgeltEntsprichtTarif");
		// Arbeitsunfall im Ausland Seite 4
		put("txtArbUnfAusland", "arbeitsunfImAuslandAb");
		// Arbeitsunfall im Inland Seite 4
		put("txtArbUnfInland", "arbeitsunfImInlandAm");
		// Urlaubsanspruch Seite 4
		put("txtUrlAnspr", "urlaubsanspruch");
		// Verlängerung des Arbeitsverhältnisses Seite 4
		put("txtVerlVon", "verlaengerungArbeitsverhVon");
		put("txtVerlBis", "verlaengerungArbeitsverhBis");
		// Durchschnittsheuer Seite 4
		put("txtKennzHeuer", "kennzahlDurchschnittsheuer");
		put("txtDurchschnHeuer", "durchschnittsheuer");
		put("txtNettoHeuer", "tatsaechlichesNetto");
		// Transfer-Kurzarbeitergeld Seite 5
		put("txtEntgTKUGBrutto", "bruttoTransferKurzarbeitergeld");
		put("txtFiktAbzBrutto", "umFiktiveAbzuegeReduzBrutto");
		put("txtTransferKUG", "tatsaechlTransferKurzarbeitergeld");
		put("txtEntgBruttoTats", "tatsaechlBrutto");
		put("txtEntgNettoTats", "tatsaechlNetto");
		put("txtAufstockung", "aufstockungBetrag");
		// Ansprechpartner / Seite 5
		put("chkAGeschlM", "ansprechpartnerAnrede");
		// chkRechtskreisW and chkAGeschlM are check boxes whose values are not among the yes/no
		// cases of EelDataProvider, so their options come from the XML extractor.
		put("txtAName", "ansprechpartnerName");
		put("txtATelefon", "ansprechpartnerTelefon");
		put("txtAFax", "ansprechpartnerFax");
		put("txtAEMail", "ansprechpartnerEMail");
		// Firma (Name, Anschrift) / Seite 5
		put("txtPFName1", "firmaName1");
		put("txtPFName2", "firmaName2");
		put("txtPFName3", "firmaName3");
		put("txtPFPLZ", "firmaPostleitzahl");
		put("txtPFOrt", "firmaOrt");
		put("txtPFStrasse", "firmaStrasse");
		put("txtPFHausNr", "firmaHausNr");
		// Personalnummer
		put("txtPEPersNum", "personPersonalnummer");

	}

}
