// Stand-in for the server, written from the client's contracts (the fv I*SendValidate interfaces and their callers).
package de.privatra.svnet.stub.server;

import java.math.BigDecimal;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.bea.common.interfaces.IBeaSendValidate;
import de.privatra.svnet.fv.bea.common.model.Beitragserhebung;
import de.privatra.svnet.fv.bea.common.request.BeaRequest;

/**
 * Contribution reports to a professional pension fund (BEA, form bea_m01). The request carries the flat data and
 * the Beitragserhebung the client built from the form; a request without it is FAILED. Rules: employer, member
 * and fund data, the months (JJJJMM; the settled month neither in the future nor after the processing month),
 * SV days 0 to 30, amounts, and from the Beitragserhebung: no compulsory contribution when no contribution is
 * paid (indicator 2), a fictitious pay needs the pay, pay without SV days is a warning.
 */
public class BeaResource implements IBeaSendValidate {

    private final ServerState state;
    private final AtomicInteger tan = new AtomicInteger(600000);

    BeaResource(ServerState state) {
        this.state = state;
    }

    @Override
    public String isAvailable(String xForwardedFor) {
        return Answers.available(this);
    }

    @Override
    public RueckMeldung validate(BeaRequest request, String xForwardedFor) {
        FormCheck c = FormCheck.of(request.getData(), xForwardedFor);
        return c == null || request.getBeitragserhebung() == null ? FormCheck.failed(xForwardedFor)
                : check(c, request.getBeitragserhebung()).answer();
    }

    @Override
    public RueckMeldung send(BeaRequest request, String xForwardedFor) {
        FormCheck c = FormCheck.of(request.getData(), xForwardedFor);
        return c == null || request.getBeitragserhebung() == null ? FormCheck.failed(xForwardedFor)
                : check(c, request.getBeitragserhebung()).send(state, request, request.getBenutzer(), tan);
    }

    private static FormCheck check(FormCheck c, Beitragserhebung b) {
        c.required("firmaBetriebsnummer", "firmaName1", "personMitgliedsnummer", "personName", "personVorname",
                "personGeburtsdatum", "betriebsnummerBV", "meldevorgang", "abgerechneterMonat", "svTage",
                "kennzeichenBeitragszahlung", "pflichtBeitrag");
        c.betriebsnummer("firmaBetriebsnummer");
        c.betriebsnummer("betriebsnummerBV");
        c.versicherungsnummer("personVersicherungsnummer");
        c.date("personGeburtsdatum", "yyyyMMdd");
        Date month = c.date("abgerechneterMonat", "yyyyMM");
        c.date("verarbeitungsMonat", "yyyyMM");
        c.order("abgerechneterMonat", "verarbeitungsMonat", "yyyyMM");
        if (month != null && month.after(new Date())) {
            c.error("abgerechneterMonat", "Der abgerechnete Monat liegt in der Zukunft.");
        }
        String svTage = c.text("svTage");
        if (!Answers.isBlank(svTage) && (!svTage.matches("\\d{1,2}") || Integer.parseInt(svTage) > 30)) {
            c.error("svTage", "Die SV-Tage müssen zwischen 0 und 30 liegen.");
        }
        BigDecimal lfd = c.amount("laufendesArbeitsentgelt");
        c.amount("einmaligesArbeitsentgelt");
        c.amount("bemessungsgrundlageEinmalzahlung");
        BigDecimal pflicht = c.amount("pflichtBeitrag");
        c.amount("hoeherversicherungsBeitrag");

        if (Integer.valueOf(2).equals(b.getKennzeichenBeitragszahlung()) && pflicht != null && pflicht.signum() > 0) {
            c.error("pflichtBeitrag", "Ohne Beitragszahlung ist kein Pflichtbeitrag anzugeben.");
        }
        if (b.getLaufendesArbeitsentgeltFiktiv() && Answers.isBlank(b.getLaufendesArbeitsentgelt())) {
            c.error("laufendesArbeitsentgelt", "Für ein fiktives Entgelt muss das Entgelt angegeben werden.");
        }
        if ("0".equals(b.getSvTage()) && lfd != null && lfd.signum() > 0) {
            c.warning("svTage", "Laufendes Entgelt ohne SV-Tage.");
        }
        return c;
    }
}
