// Stand-in for the server, written from the client's contracts (the fv I*SendValidate interfaces and their callers).
package de.privatra.svnet.stub.server;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.dua.common.interfaces.IDsvvSendValidate;
import de.privatra.svnet.fv.dua.common.model.Meldung;
import de.privatra.svnet.fv.dua.common.request.DSVVRequest;

/**
 * Requests for a social insurance number (DSVV, form dsvv_m01). The request carries the flat data and the Meldung
 * the client parsed from the form; a request without it is FAILED. Rules, on the Meldung: the employer, the
 * person's name, birth data (date not in the future, sex, place, nationality) and address; a person who already
 * has an insurance number gets none.
 */
public class DsvvResource implements IDsvvSendValidate {

    private final ServerState state;
    private final AtomicInteger tan = new AtomicInteger(900000);

    DsvvResource(ServerState state) {
        this.state = state;
    }

    @Override
    public String isAvailable(String xForwardedFor) {
        return Answers.available(this);
    }

    @Override
    public RueckMeldung validate(DSVVRequest request, String xForwardedFor) {
        FormCheck c = FormCheck.of(request.getData(), xForwardedFor);
        return c == null || request.getMeldung() == null ? FormCheck.failed(xForwardedFor)
                : check(c, request.getMeldung()).answer();
    }

    @Override
    public RueckMeldung send(DSVVRequest request, String xForwardedFor) {
        FormCheck c = FormCheck.of(request.getData(), xForwardedFor);
        return c == null || request.getMeldung() == null ? FormCheck.failed(xForwardedFor)
                : check(c, request.getMeldung()).send(state, request, request.getBenutzer(), tan);
    }

    private static FormCheck check(FormCheck c, Meldung m) {
        c.required("firmaBetriebsnummer", "firmaName1");
        c.betriebsnummer("firmaBetriebsnummer");
        required(c, "personName", m.getPersonName());
        required(c, "personVorname", m.getPersonVorname());
        required(c, "personGeschlecht", m.getPersonGeschlecht());
        required(c, "personGeburtsOrt", m.getPersonGeburtsOrt());
        required(c, "personStaat", m.getPersonStaat());
        required(c, "personStrasse", m.getPersonStrasse());
        required(c, "personPostleitzahl", m.getPersonPostleitzahl());
        required(c, "personOrt", m.getPersonOrt());
        String birth = m.getPersonGeburtsdatum() == null ? null : m.getPersonGeburtsdatum().getDate();
        required(c, "personGeburtsdatum", birth);
        Date born = c.date("personGeburtsdatum", "yyyyMMdd");
        if (born != null && born.after(new Date())) {
            c.error("personGeburtsdatum", "Das Geburtsdatum liegt in der Zukunft.");
        }
        if (!Answers.isBlank(m.getPersonVersicherungsnummer())) {
            c.error("personVersicherungsnummer", "Für eine Person mit Versicherungsnummer wird keine neue vergeben.");
        }
        return c;
    }

    private static void required(FormCheck c, String field, String value) {
        if (Answers.isBlank(value)) {
            c.error(field, "Das Feld muss angegeben werden.");
        }
    }
}
