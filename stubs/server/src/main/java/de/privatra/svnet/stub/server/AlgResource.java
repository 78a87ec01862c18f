// Stand-in for the server, written from the client's contracts (the fv I*SendValidate interfaces and their callers).
package de.privatra.svnet.stub.server;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.alg.common.interfaces.IAlgAbSendValidate;
import de.privatra.svnet.fv.alg.common.request.AlgRequest;

/**
 * Certificates for the employment agency. The three contracts (IAlgAb/Eu/NeSendValidate) share one path, so
 * this one resource serves them all and tells the form by metainf.formID: alg_ab (Arbeitsbescheinigung),
 * alg_eu (certificate of employment in Germany for the EU/EEA) and alg_ne (Nebeneinkommensbescheinigung).
 * Rules: employer and person, periods (months yyyyMM), amounts (net not above gross, weekly hours up to 168)
 * and, for a notice of termination, its date and form.
 */
public class AlgResource implements IAlgAbSendValidate {

    static final BigDecimal WEEK_HOURS = new BigDecimal(168);

    private final ServerState state;
    private final AtomicInteger tan = new AtomicInteger(400000);

    AlgResource(ServerState state) {
        this.state = state;
    }

    @Override
    public String isAvailable(String xForwardedFor) {
        return Answers.available(this);
    }

    @Override
    public RueckMeldung validate(AlgRequest request, String xForwardedFor) {
        FormCheck c = FormCheck.of(request.getData(), xForwardedFor);
        return c == null ? FormCheck.failed(xForwardedFor) : check(c).answer();
    }

    @Override
    public RueckMeldung send(AlgRequest request, String xForwardedFor) {
        FormCheck c = FormCheck.of(request.getData(), xForwardedFor);
        return c == null ? FormCheck.failed(xForwardedFor) : check(c).send(state, request, request.getBenutzer(), tan);
    }

    private static FormCheck check(FormCheck c) {
        c.required("firmaBetriebsnummer", "firmaName1", "firmaStrasse", "firmaPostleitzahl", "firmaOrt", "personName",
                "personVorname", "personGeburtsdatum", "beginnArbeitsverhaeltnis");
        c.betriebsnummer("firmaBetriebsnummer");
        c.versicherungsnummer("personVersicherungsnummer");
        c.date("personGeburtsdatum", "yyyyMMdd");
        c.date("beginnArbeitsverhaeltnis", "yyyyMMdd");
        c.date("endeArbeitsverhaeltnis", "yyyyMMdd");
        c.order("beginnArbeitsverhaeltnis", "endeArbeitsverhaeltnis", "yyyyMMdd");
        String form = c.text("metainf.formID");
        if ("alg_ab".equals(form)) {
            c.required("endeArbeitsverhaeltnis", "endeBeschaeftigungsverhaeltnis", "artBeendigung",
                    "vereinbWochenarbeitszeitStunden", "meldemonatBeginn", "meldemonatEnde", "laufendesSozialversBrutto");
            c.date("endeBeschaeftigungsverhaeltnis", "yyyyMMdd");
            c.order("endeBeschaeftigungsverhaeltnis", "endeArbeitsverhaeltnis", "yyyyMMdd");
            period(c, "meldemonatBeginn", "meldemonatEnde");
            hours(c, "vereinbWochenarbeitszeitStunden");
            c.amount("laufendesSozialversBrutto");
            c.amount("einmaligesSozialversBrutto");
            c.amount("hoeheEntlassungsentschaed");
            c.amount("kinderfreibetrag");
            // a notice of termination (by the employer or the employee) has a date and is in writing
            if ("1".equals(c.text("artBeendigung")) || "2".equals(c.text("artBeendigung"))) {
                c.required("kuendigungAusgesprochenAm", "kuendigungSchriftlich");
                c.date("kuendigungAusgesprochenAm", "yyyyMMdd");
            }
        } else if ("alg_eu".equals(form)) {
            c.required("endeArbeitsverhaeltnis", "vereinbarteWochenZeit", "meldemonatBeginnEU", "meldemonatEndeEU",
                    "laufendesSteuerpflichtBrutto");
            period(c, "meldemonatBeginnEU", "meldemonatEndeEU");
            hours(c, "vereinbarteWochenZeit");
            c.amount("laufendesSteuerpflichtBrutto");
            c.amount("sonstigesSteuerpflichtBrutto");
            c.amount("hoeheUrlaubsabgeltung");
        } else if ("alg_ne".equals(form)) {
            c.required("artNebentaetigkeit", "meldemonatBeginn", "meldemonatEnde", "laufendesBruttoBeitragsbemessungsgrenze",
                    "laufendesNetto");
            period(c, "meldemonatBeginn", "meldemonatEnde");
            hours(c, "arbeitsstunden1KW");
            hours(c, "arbeitsstunden2KW");
            netNotAboveGross(c, "laufendesBruttoBeitragsbemessungsgrenze", "laufendesNetto");
            netNotAboveGross(c, "einmaligBrutto", "einmaligNetto");
        } else {
            c.error("metainf.formID", "Die Bescheinigung ist unbekannt.");
        }
        return c;
    }

    private static void period(FormCheck c, String from, String to) {
        c.date(from, "yyyyMM");
        c.date(to, "yyyyMM");
        c.order(from, to, "yyyyMM");
    }

    private static void hours(FormCheck c, String field) {
        BigDecimal h = c.amount(field);
        if (h != null && (h.signum() <= 0 || h.compareTo(WEEK_HOURS) > 0)) {
            c.error(field, "Die Stunden einer Woche liegen über 0 und höchstens bei 168.");
        }
    }

    private static void netNotAboveGross(FormCheck c, String gross, String net) {
        BigDecimal g = c.amount(gross);
        BigDecimal n = c.amount(net);
        if (n != null && (g == null || n.compareTo(g) > 0)) {
            c.error(net, "Das Nettoentgelt darf das Bruttoentgelt nicht übersteigen.");
        }
    }
}
