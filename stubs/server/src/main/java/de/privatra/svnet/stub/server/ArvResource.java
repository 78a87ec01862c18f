// Stand-in for the server, written from the client's contracts (the fv I*SendValidate interfaces and their callers).
package de.privatra.svnet.stub.server;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.arv.common.Const;
import de.privatra.svnet.fv.arv.common.interfaces.IArvSendValidate;
import de.privatra.svnet.fv.arv.common.request.ArvRequest;

/**
 * Payroll office procedure of the pension insurance, told apart by metainf.formID: the registration of the
 * payroll office (arv_dxrr_viewEntry: its company number, the part procedure GML57, taking part J/N from a
 * date) and the answer to a requested certificate (arv_dxeb_viewEntry: reference id, reason and version of the
 * request, the insured person and a reason that prevents it, only from Const.ALLOWED_GRUENDE).
 */
public class ArvResource implements IArvSendValidate {

    private final ServerState state;
    private final AtomicInteger tan = new AtomicInteger(500000);

    ArvResource(ServerState state) {
        this.state = state;
    }

    @Override
    public String isAvailable(String xForwardedFor) {
        return Answers.available(this);
    }

    @Override
    public RueckMeldung validate(ArvRequest request, String xForwardedFor) {
        FormCheck c = FormCheck.of(request.getData(), xForwardedFor);
        return c == null ? FormCheck.failed(xForwardedFor) : check(c).answer();
    }

    @Override
    public RueckMeldung send(ArvRequest request, String xForwardedFor) {
        FormCheck c = FormCheck.of(request.getData(), xForwardedFor);
        return c == null ? FormCheck.failed(xForwardedFor) : check(c).send(state, request, request.getBenutzer(), tan);
    }

    private static FormCheck check(FormCheck c) {
        c.required("firmaBetriebsnummer", "firmaName1");
        c.betriebsnummer("firmaBetriebsnummer");
        String form = c.text("metainf.formID");
        if (Const.Formular.ID_REGISTRIERUNG.equals(form)) {
            c.required(Const.Formular.ABRECHNUNGSSTELLE, Const.Formular.TEILVERFAHREN, Const.Formular.TEILNAHME, "gueltigAb");
            c.betriebsnummer(Const.Formular.ABRECHNUNGSSTELLE);
            if (!c.isBlank(Const.Formular.TEILVERFAHREN) && !"GML57".equals(c.text(Const.Formular.TEILVERFAHREN))) {
                c.error(Const.Formular.TEILVERFAHREN, "Das Teilverfahren ist unbekannt.");
            }
            if (!c.isBlank(Const.Formular.TEILNAHME) && !Arrays.asList("J", "N").contains(c.text(Const.Formular.TEILNAHME))) {
                c.error(Const.Formular.TEILNAHME, "Die Teilnahme ist mit J oder N anzugeben.");
            }
            c.date("gueltigAb", "yyyyMMdd");
        } else if (Const.Formular.ID_BESCHEINIGUNG.equals(form)) {
            c.required(Const.Formular.BEZUGSID, Const.Formular.ANFORDERUNG_GRUND, Const.Formular.ANFORDERUNG_VERSIONVERSION,
                    "personVersicherungsnummer", Const.Formular.HINDERUNGSGRUND);
            c.versicherungsnummer("personVersicherungsnummer");
            if (!c.isBlank(Const.Formular.ANFORDERUNG_VERSIONVERSION) && !c.text(Const.Formular.ANFORDERUNG_VERSIONVERSION).matches("\\d{1,2}")) {
                c.error(Const.Formular.ANFORDERUNG_VERSIONVERSION, "Die Version der Anforderung ist eine Zahl (1 bis 99).");
            }
            String grund = c.text(Const.Formular.HINDERUNGSGRUND);
            if (!c.isBlank(Const.Formular.HINDERUNGSGRUND) && !Arrays.asList(Const.ALLOWED_GRUENDE).contains(grund)) {
                c.error(Const.Formular.HINDERUNGSGRUND, "Der Hinderungsgrund ist in diesem Verfahren nicht zulässig.");
            }
        } else {
            c.error("metainf.formID", "Das Formular ist unbekannt.");
        }
        return c;
    }
}
