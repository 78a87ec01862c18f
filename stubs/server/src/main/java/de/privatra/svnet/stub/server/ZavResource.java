// Stand-in for the server, written from the client's contracts (IZavSendValidate and ZavController).
package de.privatra.svnet.stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.zav.common.interfaces.IZavSendValidate;
import de.privatra.svnet.fv.zav.common.request.ZavRequest;

/**
 * Reports of the paying offices of pensions (ZAV, forms zav_m1..m5). Rules: the paying office and the health
 * insurance; reasons 1 to 4 (begin, change, end, capitalisation of the pension) need the recipient and their dates
 * in order; a report without reason (zav_m5) needs the report date the client sets ("aktuellesDatum", dd.MM.yyyy);
 * the cancellation flag is "true" or "false"; company numbers, insurance number, the amount.
 */
public class ZavResource extends FormChecks implements IZavSendValidate {

    static final List<String> REQUIRED = Arrays.asList("firmaBetriebsnummer", "firmaName1", "firmaStrasse",
            "firmaPostleitzahl", "firmaOrt", "betriebsnummerKrankenkasse");

    static final List<String> PERSON = Arrays.asList("personVersicherungsnummer", "personName", "personVorname",
            "personGeburtsdatum", "personGeschlecht");

    static final Map<String, List<String>> REQUIRED_BY_REASON = new LinkedHashMap<>();

    static {
        REQUIRED_BY_REASON.put("1", Arrays.asList("beginnVersBezug"));
        REQUIRED_BY_REASON.put("2", Arrays.asList("beginnVersBezug", "aenderungVersBezug"));
        REQUIRED_BY_REASON.put("3", Arrays.asList("beginnVersBezug", "endeVersBezug"));
        REQUIRED_BY_REASON.put("4", Arrays.asList("auszahlungKapitalleistung", "kapitalisierungBeginn", "kapitalisierungEnde",
                "kapitalleistung"));
    }

    static final List<String> DATES = Arrays.asList("personGeburtsdatum", "beginnVersBezug", "aenderungVersBezug",
            "endeVersBezug", "auszahlungKapitalleistung", "kapitalisierungBeginn", "kapitalisierungEnde");

    ZavResource(ServerState state) {
        super(state, 1200000);
    }

    @Override
    public String isAvailable(String xForwardedFor) {
        return Answers.available(this);
    }

    @Override
    public RueckMeldung validate(ZavRequest request, String xForwardedFor) {
        return validate(request.getData(), xForwardedFor);
    }

    @Override
    public RueckMeldung send(ZavRequest request, String xForwardedFor) {
        return send(request, request.getData(), request.getBenutzer(), xForwardedFor);
    }

    @Override
    void check(Map<String, Object> data, RueckMeldung r) {
        List<String> required = new ArrayList<>(REQUIRED);
        String reason = text(data, "abgabegrund");
        if (REQUIRED_BY_REASON.containsKey(reason)) {
            required.addAll(PERSON);
            required.addAll(REQUIRED_BY_REASON.get(reason));
        } else if (!Answers.isBlank(reason)) {
            error(r, "abgabegrund", "Der Abgabegrund ist unbekannt.");
        } else if (date(text(data, "aktuellesDatum"), "dd.MM.yyyy") == null) {
            error(r, "aktuellesDatum", "Das Meldedatum fehlt oder ist ungültig (TT.MM.JJJJ).");
        }
        required(r, data, required);
        String storno = text(data, "stornierung");
        if (storno != null && !storno.equals("true") && !storno.equals("false")) {
            error(r, "stornierung", "Die Stornierung ist mit true oder false anzugeben.");
        }
        dates(r, data, "yyyyMMdd", DATES);
        order(r, data, "beginnVersBezug", "aenderungVersBezug", "Die Änderung liegt vor dem Beginn des Bezugs.");
        order(r, data, "beginnVersBezug", "endeVersBezug", "Das Ende liegt vor dem Beginn des Bezugs.");
        order(r, data, "kapitalisierungBeginn", "kapitalisierungEnde", "Das Ende liegt vor dem Beginn.");
        String beihilfe = text(data, "beihilfe");
        if (!Answers.isBlank(beihilfe) && !beihilfe.matches("[JN]")) {
            error(r, "beihilfe", "Die Angabe zur Beihilfe ist ungültig.");
        }
        amounts(r, data, Arrays.asList("kapitalleistung"));
        betriebsnummern(r, data, Arrays.asList("firmaBetriebsnummer", "betriebsnummerKrankenkasse"));
        versicherungsnummer(r, data, "personVersicherungsnummer");
    }
}
