// Stand-in for the server, written from the client's contracts (the fv I*SendValidate interfaces and their callers).
package de.privatra.svnet.stub.server;

import java.util.concurrent.atomic.AtomicInteger;

import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.absnr.common.interfaces.IAbsnrSendValidate;
import de.privatra.svnet.fv.absnr.common.request.AbsnrRequest;

/**
 * Application for a sender number (Absendernummer): the applicant's address and contact, a post box address
 * only as a whole, German postcodes of five digits, and the declaration on the conditions of the allocation,
 * which must be given.
 */
public class AbsnrResource implements IAbsnrSendValidate {

    private final ServerState state;
    private final AtomicInteger tan = new AtomicInteger(300000);

    AbsnrResource(ServerState state) {
        this.state = state;
    }

    @Override
    public String isAvailable(String xForwardedFor) {
        return Answers.available(this);
    }

    @Override
    public RueckMeldung validate(AbsnrRequest request, String xForwardedFor) {
        FormCheck c = FormCheck.of(request.getData(), xForwardedFor);
        return c == null ? FormCheck.failed(xForwardedFor) : check(c).answer();
    }

    @Override
    public RueckMeldung send(AbsnrRequest request, String xForwardedFor) {
        FormCheck c = FormCheck.of(request.getData(), xForwardedFor);
        return c == null ? FormCheck.failed(xForwardedFor) : check(c).send(state, request, request.getBenutzer(), tan);
    }

    private static FormCheck check(FormCheck c) {
        c.required("firmaName1", "firmaStrasse", "firmaHausNr", "firmaPostleitzahl", "firmaOrt", "firmaTelefon", "firmaEMail1");
        c.betriebsnummer("firmaBetriebsnummer");
        postcode(c, "firmaPostleitzahl", "firmaLand");
        if (!c.isBlank("firmaPostfach")) {
            c.required("firmaPostleitzahlPostfach", "firmaOrtPostfach");
            postcode(c, "firmaPostleitzahlPostfach", "firmaLandPostfach");
        }
        if (!c.isBlank("firmaEMail1") && !c.text("firmaEMail1").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            c.error("firmaEMail1", "Die E-Mail-Adresse ist ungültig.");
        }
        if (!c.isChecked("erklaerungVergabevoraussetzungen")) {
            c.error("erklaerungVergabevoraussetzungen", "Die Erklärung zu den Vergabevoraussetzungen muss abgegeben werden.");
        }
        return c;
    }

    /** In Germany (country D or none) a postcode has five digits. */
    private static void postcode(FormCheck c, String field, String land) {
        boolean germany = c.isBlank(land) || "D".equals(c.text(land));
        if (germany && !c.isBlank(field) && !c.text(field).matches("\\d{5}")) {
            c.error(field, "Die Postleitzahl muss fünfstellig sein.");
        }
    }
}
