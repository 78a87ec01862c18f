// Stand-in for the server, written from the client's contracts (de.privatra.svnet.common rest.interfaces and their callers).
package de.privatra.svnet.stub.server;

import static de.privatra.svnet.stub.server.FormChecks.betriebsnummern;
import static de.privatra.svnet.stub.server.FormChecks.date;
import static de.privatra.svnet.stub.server.FormChecks.error;
import static de.privatra.svnet.stub.server.FormChecks.order;
import static de.privatra.svnet.stub.server.FormChecks.text;
import static de.privatra.svnet.stub.server.FormChecks.versicherungsnummer;
import static de.privatra.svnet.stub.server.FormChecks.warning;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.aag.common.interfaces.IAagSendValidate;
import de.privatra.svnet.fv.aag.common.request.AagRequest;

/**
 * Refund applications under the AAG (forms aag_m01..03). The data is the client's flat JSON (field
 * id to value, "ORG" the form's own JSON). Both calls check it by the rules below: required fields
 * per reason (abgabegrund 01 illness, 02 employment ban, 03 maternity), dates (yyyyMMdd, months
 * yyyyMM) and their order, amounts, company numbers; a refund that begins more than four years ago
 * is a warning (limitation). Each entry names the field. The answer carries the data back; send
 * without errors also carries the next TAN and hands the report to the state as accepted.
 */
public class AagResource implements IAagSendValidate {

    static final List<String> REQUIRED = Arrays.asList("firmaBetriebsnummer", "firmaName1", "firmaStrasse",
            "firmaPostleitzahl", "firmaOrt", "personName", "personVorname", "personGeburtsdatum", "personGeschlecht",
            "beschaeftigtSeit", "artVersicherung", "betriebsnummerKrankenkasse", "ueberweisungVerrechnung");

    static final Map<String, List<String>> REQUIRED_BY_REASON = new LinkedHashMap<>();

    /** Begin and end field of the refund, per reason. */
    static final Map<String, String[]> PERIOD_BY_REASON = new LinkedHashMap<>();

    static {
        REQUIRED_BY_REASON.put("01", Arrays.asList("ursacheArbeitsunfaehigkeit", "erstattungBeginnArbeitsunf",
                "abrechnungsartArbeitsunf", "entgeltart", "entgelt", "erstattungsbetragArbeitsunf"));
        REQUIRED_BY_REASON.put("02", Arrays.asList("artBeschaeftigungsverbot", "erstattungBeginnBeschVerb",
                "abrechnungsartBeschVerb", "erstattungsbetragBeschVerb"));
        REQUIRED_BY_REASON.put("03", Arrays.asList("mutmasslicherEntbindungstagMutter", "schutzfristBeginn",
                "schutzfristEnde", "erstattungBeginnMutter", "abrechnungsartMutter", "zuschussMutterschaftsgeld"));
        PERIOD_BY_REASON.put("01", new String[] { "erstattungBeginnArbeitsunf", "erstattungEndeArbeitsunf", "abrechnungsartArbeitsunf" });
        PERIOD_BY_REASON.put("02", new String[] { "erstattungBeginnBeschVerb", "erstattungEndeBeschVerb", "abrechnungsartBeschVerb" });
        PERIOD_BY_REASON.put("03", new String[] { "erstattungBeginnMutter", "erstattungEndeMutter", "abrechnungsartMutter" });
    }

    static final List<String> DATES = Arrays.asList("personGeburtsdatum", "beschaeftigtSeit", "letzterArbeitstag",
            "erstattungBeginnArbeitsunf", "erstattungEndeArbeitsunf", "erstattungBeginnBeschVerb", "erstattungEndeBeschVerb",
            "erstattungBeginnMutter", "erstattungEndeMutter", "mutmasslicherEntbindungstagBeschVerb",
            "mutmasslicherEntbindungstagMutter", "schutzfristBeginn", "schutzfristEnde");

    static final List<String> AMOUNTS = Arrays.asList("entgelt", "erstattungsbetragArbeitsunf", "erstattungsbetragBeschVerb",
            "zuschussMutterschaftsgeld");

    private final ServerState state;

    /** The last TAN given; send counts it up. */
    private final AtomicInteger tan = new AtomicInteger(100000);

    AagResource(ServerState state) {
        this.state = state;
    }

    @Override
    public String isAvailable(String xForwardedFor) {
        return Answers.available(this);
    }

    @Override
    public RueckMeldung validate(AagRequest request, String xForwardedFor) {
        return check(request, xForwardedFor);
    }

    @Override
    public RueckMeldung send(AagRequest request, String xForwardedFor) {
        RueckMeldung r = check(request, xForwardedFor);
        if (r.getStatus() != ResponseStatus.OK || r.hasErrors()) {
            return r;
        }
        state.receive(request);
        r.setTan(tan.incrementAndGet());
        Map<String, Object> data = Answers.read(r.getData(), Map.class);
        data.put("tan", String.valueOf(r.getTan()));
        r.setData(Answers.json(data));
        state.accepted(request, request.getBenutzer(), data, r);
        return r;
    }

    private RueckMeldung check(AagRequest request, String xForwardedFor) {
        RueckMeldung r = new RueckMeldung();
        r.setRemoteIP(Answers.callerIp(xForwardedFor));
        Map<String, Object> data;
        try {
            data = Answers.read(request.getData(), Map.class);
        } catch (IllegalArgumentException e) {
            return Answers.answer(r, ResponseStatus.FAILED, null, null);
        }
        if (data == null) {
            return Answers.answer(r, ResponseStatus.FAILED, null, null);
        }

        String reason = text(data, "abgabegrund");
        if (!REQUIRED_BY_REASON.containsKey(reason)) {
            error(r, "abgabegrund", "Der Abgabegrund ist unbekannt.");
        } else {
            List<String> required = new ArrayList<>(REQUIRED);
            required.addAll(REQUIRED_BY_REASON.get(reason));
            String[] period = PERIOD_BY_REASON.get(reason);
            // billing type 0: the refund ends, so its end date is needed
            if ("0".equals(text(data, period[2]))) {
                required.add(period[1]);
            }
            // payment to an account needs the account
            if ("2".equals(text(data, "ueberweisungVerrechnung"))) {
                required.add("iban");
                required.add("kontoinhaber");
            }
            for (String field : required) {
                if (Answers.isBlank(text(data, field))) {
                    error(r, field, "Das Feld muss angegeben werden.");
                }
            }
            order(r, data, period[0], period[1], "Das Ende liegt vor dem Beginn.");
            warnLimitation(r, data, period[0]);
        }

        for (String field : DATES) {
            if (!Answers.isBlank(text(data, field)) && date(text(data, field), "yyyyMMdd") == null) {
                error(r, field, "Das Datum ist ungültig (JJJJMMTT).");
            }
        }
        if (!Answers.isBlank(text(data, "verrechnungsmonat")) && date(text(data, "verrechnungsmonat"), "yyyyMM") == null) {
            error(r, "verrechnungsmonat", "Der Monat ist ungültig (JJJJMM).");
        }
        order(r, data, "schutzfristBeginn", "schutzfristEnde", "Das Ende liegt vor dem Beginn.");
        for (String field : AMOUNTS) {
            if (!Answers.isBlank(text(data, field)) && !text(data, field).matches("\\d{1,9}(,\\d{1,2})?")) {
                error(r, field, "Der Betrag ist ungültig (z. B. 1234,56).");
            }
        }
        String satz = text(data, "erstattungssatz");
        if (!Answers.isBlank(satz) && (!satz.matches("\\d{1,3}") || Integer.parseInt(satz) > 100)) {
            error(r, "erstattungssatz", "Der Erstattungssatz muss zwischen 0 und 100 liegen.");
        }
        betriebsnummern(r, data, Arrays.asList("firmaBetriebsnummer", "betriebsnummerKrankenkasse"));
        versicherungsnummer(r, data, "personVersicherungsnummer");
        return Answers.answer(r, ResponseStatus.OK, null, data);
    }

    private static void warnLimitation(RueckMeldung r, Map<String, Object> data, String from) {
        Date begin = date(text(data, from), "yyyyMMdd");
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.YEAR, -4);
        if (begin != null && begin.before(limit.getTime())) {
            warning(r, from, "Der Erstattungsanspruch kann verjährt sein (älter als vier Jahre).");
        }
    }
}
