// Stand-in for the server, written from the client's contracts (the fv I*SendValidate interfaces and their callers).
package de.privatra.svnet.stub.server;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import de.privatra.svnet.common.Betriebsnummer;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.bna.common.model.Beitragsnachweis;
import de.privatra.svnet.fv.bna.interfaces.IBnaSendValidate;
import de.privatra.svnet.fv.bna.request.BnaRequest;

/**
 * Contribution statements (forms bna_kk, bna_gering, bna_bnz). The request carries the flat data, the
 * Beitragsnachweis the client built from the form and its kind (BNA, GERING, BNZ); a request without the
 * Beitragsnachweis is FAILED. Rules: employer and health insurer, the period is one calendar month (begin the
 * first, end the last day), at least one amount (a zero statement carries 0,00), the total equals the sum of the
 * amounts; GERING goes to the Minijob-Zentrale (a Knappschaft number), BNZ comes from a paying agency (Zahlstelle)
 * and has only the amounts 1000, 0001 and the additional contribution.
 */
public class BnaResource implements IBnaSendValidate {

    static final List<String> BNZ_AMOUNTS = Arrays.asList("beitrag1000", "beitrag0001", "beitragZusatzKrankenvers");

    private final ServerState state;
    private final AtomicInteger tan = new AtomicInteger(700000);

    BnaResource(ServerState state) {
        this.state = state;
    }

    @Override
    public String isAvailable(String xForwardedFor) {
        return Answers.available(this);
    }

    @Override
    public RueckMeldung validate(BnaRequest request, String xForwardedFor) {
        FormCheck c = FormCheck.of(request.getData(), xForwardedFor);
        return c == null || request.getBeitragsnachweis() == null ? FormCheck.failed(xForwardedFor)
                : check(c, request.getBeitragsnachweis(), request.getBeitragsart()).answer();
    }

    @Override
    public RueckMeldung send(BnaRequest request, String xForwardedFor) {
        FormCheck c = FormCheck.of(request.getData(), xForwardedFor);
        return c == null || request.getBeitragsnachweis() == null ? FormCheck.failed(xForwardedFor)
                : check(c, request.getBeitragsnachweis(), request.getBeitragsart()).send(state, request, request.getBenutzer(), tan);
    }

    private static FormCheck check(FormCheck c, Beitragsnachweis b, String art) {
        c.required("firmaBetriebsnummer", "firmaName1", "betriebsnummerKrankenkasse", "beginn", "ende");
        c.betriebsnummer("firmaBetriebsnummer");
        c.betriebsnummer("betriebsnummerKrankenkasse");
        Date begin = c.date("beginn", "yyyyMMdd");
        Date end = c.date("ende", "yyyyMMdd");
        if (begin != null && day(begin, Calendar.DAY_OF_MONTH) != 1) {
            c.error("beginn", "Der Zeitraum beginnt am Ersten eines Monats.");
        }
        if (begin != null && end != null && (day(end, Calendar.DAY_OF_MONTH) != lastDay(end)
                || day(end, Calendar.MONTH) != day(begin, Calendar.MONTH) || day(end, Calendar.YEAR) != day(begin, Calendar.YEAR))) {
            c.error("ende", "Der Zeitraum endet am Letzten desselben Monats.");
        }

        Map<String, Double> amounts = amounts(b);
        String zeroField = "GERING".equals(art) ? "beitrag6000" : "beitrag1000";
        if (amounts.values().stream().allMatch(v -> v == null)) {
            c.error(zeroField, "Mindestens ein Betrag muss angegeben werden (Nullbeitragsnachweis: 0,00).");
        }
        double sum = amounts.values().stream().filter(v -> v != null).mapToDouble(Double::doubleValue).sum();
        if (b.getZahlbetragGuthaben() != null && Math.abs(b.getZahlbetragGuthaben() - sum) > 0.005) {
            c.error("zahlbetragGuthaben", String.format("Der Zahlbetrag entspricht nicht der Summe der Beiträge (%.2f).", sum));
        }
        if ("GERING".equals(art) && !c.isBlank("betriebsnummerKrankenkasse")
                && !Betriebsnummer.isKnappschaft(c.text("betriebsnummerKrankenkasse"))) {
            c.error("betriebsnummerKrankenkasse", "Der Beitragsnachweis für geringfügig Beschäftigte geht an die Minijob-Zentrale.");
        }
        if ("BNZ".equals(art)) {
            if (!c.isBlank("firmaBetriebsnummer") && !Betriebsnummer.isZahlstelle(c.text("firmaBetriebsnummer"))) {
                c.error("firmaBetriebsnummer", "Die Betriebsnummer ist keine Zahlstellennummer.");
            }
            amounts.forEach((field, value) -> {
                if (value != null && !BNZ_AMOUNTS.contains(field)) {
                    c.error(field, "Der Betrag gehört nicht in den Beitragsnachweis einer Zahlstelle.");
                }
            });
        }
        return c;
    }

    /** The amounts of the statement by field id (the total left out). */
    private static Map<String, Double> amounts(Beitragsnachweis b) {
        Map<String, Double> m = new LinkedHashMap<>();
        m.put("beitragSeeArbeitgeber", b.getBeitragSeeArbeitgeber());
        m.put("beitragSeeArbeitnehmer", b.getBeitragSeeArbeitnehmer());
        m.put("beitrag1000", b.getBeitrag1000());
        m.put("beitrag2000", b.getBeitrag2000());
        m.put("beitrag3000", b.getBeitrag3000());
        m.put("beitragZusatzKrankenvers", b.getBeitragZusatzKrankenvers());
        m.put("beitragANG1", b.getBeitragANG1());
        m.put("beitragANG3", b.getBeitragANG3());
        m.put("beitrag6000", b.getBeitrag6000());
        m.put("beitragK100", b.getBeitragK100());
        m.put("beitragK300", b.getBeitragK300());
        m.put("beitrag0100", b.getBeitrag0100());
        m.put("beitrag0300", b.getBeitrag0300());
        m.put("beitrag0500", b.getBeitrag0500());
        m.put("beitrag0010", b.getBeitrag0010());
        m.put("beitrag0020", b.getBeitrag0020());
        m.put("beitrag0001", b.getBeitrag0001());
        m.put("beitragU1", b.getBeitragU1());
        m.put("beitragU2", b.getBeitragU2());
        m.put("beitrag0050", b.getBeitrag0050());
        m.put("beitragPauschsteuer", b.getBeitragPauschsteuer());
        m.put("beitragKrankenversArbeiter", b.getBeitragKrankenversArbeiter());
        m.put("beitragKrankenversAngestellter", b.getBeitragKrankenversAngestellter());
        m.put("beitragKrankenversFreiw", b.getBeitragKrankenversFreiw());
        m.put("beitragZusatz", b.getBeitragZusatz());
        m.put("beitragPflegeversFreiw", b.getBeitragPflegeversFreiw());
        m.put("beitragErstattungKrankMutter", b.getBeitragErstattungKrankMutter());
        return m;
    }

    private static int day(Date d, int field) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        return cal.get(field);
    }

    private static int lastDay(Date d) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
