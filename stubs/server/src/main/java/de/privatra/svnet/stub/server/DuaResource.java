// Stand-in for the server, written from the client's contracts (the fv I*SendValidate interfaces and their callers).
package de.privatra.svnet.stub.server;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.dua.common.interfaces.IDuaSendValidate;
import de.privatra.svnet.fv.dua.common.request.DuaRequest;

/**
 * DEUEV reports (forms m10, m20, m30, m50, m58, m92 and duabea_m10/30/50), told apart by the field abgabegrund.
 * Rules: employer and person; without an insurance number the birth data (only for 10 and 20, the others need
 * the number); the recipient (health insurer, for a report to a pension fund the fund and the member number),
 * not for 20 and 92; per Abgabegrund the dates (JJJJMMTT, end not before begin, an annual report within one
 * year), the employment data (person group, contribution groups, five-digit activity), the pay in whole euros,
 * and for 92 the accident insurance data with the transition zone 0.
 */
public class DuaResource implements IDuaSendValidate {

    private final ServerState state;
    private final AtomicInteger tan = new AtomicInteger(800000);

    DuaResource(ServerState state) {
        this.state = state;
    }

    @Override
    public String isAvailable(String xForwardedFor) {
        return Answers.available(this);
    }

    @Override
    public RueckMeldung validate(DuaRequest request, String xForwardedFor) {
        FormCheck c = FormCheck.of(request.getData(), xForwardedFor);
        return c == null ? FormCheck.failed(xForwardedFor) : check(c).answer();
    }

    @Override
    public RueckMeldung send(DuaRequest request, String xForwardedFor) {
        FormCheck c = FormCheck.of(request.getData(), xForwardedFor);
        return c == null ? FormCheck.failed(xForwardedFor) : check(c).send(state, request, request.getBenutzer(), tan);
    }

    private static FormCheck check(FormCheck c) {
        String grund = c.text("abgabegrund");
        c.required("firmaBetriebsnummer", "firmaName1", "personName", "personVorname");
        c.betriebsnummer("firmaBetriebsnummer");
        c.versicherungsnummer("personVersicherungsnummer");
        c.date("personGeburtsdatum", "yyyyMMdd");
        if (c.isBlank("personVersicherungsnummer")) {
            if ("10".equals(grund) || "20".equals(grund)) {
                c.required("personGeburtsdatum", "personGeschlecht", "personGeburtsOrt");
            } else {
                c.required("personVersicherungsnummer");
            }
        }
        if (!"20".equals(grund) && !"92".equals(grund)) {
            c.required("betriebsnummerKrankenkasse");
            c.betriebsnummer("betriebsnummerKrankenkasse");
        }
        if (c.isChecked("additionalFieldDuaBea")) {
            c.required("personMitgliedsnummer");
        }
        if (grund == null) {
            c.error("abgabegrund", "Der Abgabegrund fehlt.");
            return c;
        }
        switch (grund) {
            case "10":
                c.required("beginn");
                c.date("beginn", "yyyyMMdd");
                employment(c);
                break;
            case "30":
            case "50":
                period(c, "beginn", "ende", "50".equals(grund));
                employment(c);
                pay(c, "entgelt");
                break;
            case "20":
                c.required("beginnSofort");
                c.date("beginnSofort", "yyyyMMdd");
                break;
            case "58":
                period(c, "beginnGKV", "endeGKV", false);
                c.required("kvGKV", "rvGKV", "avGKV", "pvGKV");
                c.amount("laufendesEntgeltKV");
                c.amount("laufendesEntgeltRV");
                c.amount("laufendesEntgeltALV");
                break;
            case "92":
                period(c, "beginn", "ende", true);
                c.required("uvData.0.betriebsnummerUV", "uvData.0.firmaMitgliedsnummerUV",
                        "uvData.0.betriebsnummerGefahrtarifstelle", "uvData.0.gefahrtarifstelle", "uvData.0.arbeitsentgelt");
                c.betriebsnummer("uvData.0.betriebsnummerGefahrtarifstelle");
                pay(c, "uvData.0.arbeitsentgelt");
                if (!"0".equals(c.text("gleitzone"))) {
                    c.error("gleitzone", "Die UV-Jahresmeldung hat keinen Übergangsbereich (0).");
                }
                break;
            default:
                c.error("abgabegrund", "Der Abgabegrund ist unbekannt.");
        }
        return c;
    }

    /** Begin and end required and in order; an annual report lies in one calendar year. */
    private static void period(FormCheck c, String from, String to, boolean oneYear) {
        c.required(from, to);
        Date begin = c.date(from, "yyyyMMdd");
        Date end = c.date(to, "yyyyMMdd");
        c.order(from, to, "yyyyMMdd");
        if (oneYear && begin != null && end != null && year(begin) != year(end)) {
            c.error(to, "Beginn und Ende liegen nicht im selben Kalenderjahr.");
        }
    }

    private static void employment(FormCheck c) {
        c.required("personengruppe", "kv", "rv", "av", "pv", "taetigkeit", "schulabschluss", "berufsausbildung", "aUEG",
                "vertragsform");
        if (!c.isBlank("taetigkeit") && !c.text("taetigkeit").matches("\\d{5}")) {
            c.error("taetigkeit", "Die Tätigkeit ist fünfstellig.");
        }
        // marginal employment: health insurance only flat-rate (6) or none (0)
        if ("109".equals(c.text("personengruppe")) && !c.isBlank("kv") && !"0".equals(c.text("kv")) && !"6".equals(c.text("kv"))) {
            c.error("kv", "Für geringfügig entlohnte Beschäftigte ist die Beitragsgruppe KV 0 oder 6.");
        }
    }

    private static void pay(FormCheck c, String field) {
        c.required(field);
        if (!c.isBlank(field) && !c.text(field).matches("\\d{1,9}")) {
            c.error(field, "Das Entgelt ist in vollen Euro anzugeben.");
        }
    }

    private static int year(Date d) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        return cal.get(Calendar.YEAR);
    }
}
