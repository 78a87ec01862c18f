// Stand-in for the server, written from the client's contracts (the fv I*SendValidate interfaces and their callers).
package de.privatra.svnet.stub.server;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.a1a.common.interfaces.IA1aSendValidate;
import de.privatra.svnet.fv.a1a.common.request.A1aRequest;

/**
 * A1 applications: posting abroad (form a1aEntsendung) and exception agreement (form a1aAusnahme, told apart by
 * metainf.formID as the client's A1aFormularBusinessLogic does). Rules: the employer and person data, the state
 * of work (not Germany), the period (a posting lasts at most 24 months; an exception agreement of more than five
 * years is a warning), and for a posting the receiver by the kind of insurance: 1 a health insurer's company
 * number, 2 the pension insurance (66667777), 3 the pension scheme found from the member number.
 */
public class A1aResource implements IA1aSendValidate {

    static final String DRV = "66667777";

    private final ServerState state;
    private final AtomicInteger tan = new AtomicInteger(200000);

    A1aResource(ServerState state) {
        this.state = state;
    }

    @Override
    public String isAvailable(String xForwardedFor) {
        return Answers.available(this);
    }

    @Override
    public RueckMeldung validate(A1aRequest request, String xForwardedFor) {
        FormCheck c = FormCheck.of(request.getData(), xForwardedFor);
        return c == null ? FormCheck.failed(xForwardedFor) : check(c).answer();
    }

    @Override
    public RueckMeldung send(A1aRequest request, String xForwardedFor) {
        FormCheck c = FormCheck.of(request.getData(), xForwardedFor);
        return c == null ? FormCheck.failed(xForwardedFor) : check(c).send(state, request, request.getBenutzer(), tan);
    }

    private static FormCheck check(FormCheck c) {
        c.required("firmaBetriebsnummer", "firmaName1", "firmaStrasse", "firmaPostleitzahl", "firmaOrt", "personName",
                "personVorname", "personGeburtsdatum", "personGeschlecht", "entsendungMitgliedsstaat");
        c.betriebsnummer("firmaBetriebsnummer");
        c.versicherungsnummer("personVersicherungsnummer");
        c.date("personGeburtsdatum", "yyyyMMdd");
        if ("000".equals(c.text("entsendungMitgliedsstaat"))) {
            c.error("entsendungMitgliedsstaat", "Der Staat der Beschäftigung darf nicht Deutschland sein.");
        }
        if ("a1aAusnahme".equalsIgnoreCase(c.text("metainf.formID"))) {
            c.required("beginAntragszeitraum", "endeAntragszeitraum", "beschreibungTaetigkeitAusland", "begruendung");
            Date begin = c.date("beginAntragszeitraum", "yyyyMMdd");
            Date end = c.date("endeAntragszeitraum", "yyyyMMdd");
            c.order("beginAntragszeitraum", "endeAntragszeitraum", "yyyyMMdd");
            if (FormCheck.months(begin, end) > 60) {
                c.warning("endeAntragszeitraum", "Eine Ausnahmevereinbarung umfasst in der Regel höchstens fünf Jahre.");
            }
            return c;
        }
        c.required("entsendungBeginn", "entsendungEnde", "beschStelleName", "beschStelleOrt",
                "artDerVersicherungBeschaeftigter");
        Date begin = c.date("entsendungBeginn", "yyyyMMdd");
        Date end = c.date("entsendungEnde", "yyyyMMdd");
        c.order("entsendungBeginn", "entsendungEnde", "yyyyMMdd");
        if (FormCheck.months(begin, end) > 24) {
            c.error("entsendungEnde", "Eine Entsendung dauert höchstens 24 Monate; sonst ist eine Ausnahmevereinbarung zu beantragen.");
        }
        String art = c.text("artDerVersicherungBeschaeftigter");
        if (!c.isBlank("artDerVersicherungBeschaeftigter") && !Arrays.asList("1", "2", "3").contains(art)) {
            c.error("artDerVersicherungBeschaeftigter", "Die Art der Versicherung ist unbekannt.");
        } else if ("1".equals(art)) {
            c.required("betriebsnummerEmpfaenger");
            c.betriebsnummer("betriebsnummerEmpfaenger");
        } else if ("2".equals(art) && !DRV.equals(c.text("betriebsnummerEmpfaenger"))) {
            c.error("betriebsnummerEmpfaenger", "Empfänger ist bei gesetzlicher Rentenversicherung die Deutsche Rentenversicherung.");
        } else if ("3".equals(art)) {
            c.required("abvMitgliedsnummer");
            if (!c.isBlank("abvMitgliedsnummer") && c.isBlank("betriebsnummerEmpfaenger")) {
                c.error("abvMitgliedsnummer", "Zur Mitgliedsnummer ist keine berufsständische Versorgungseinrichtung bekannt.");
            }
        }
        return c;
    }
}
