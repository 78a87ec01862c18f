// Stand-in for the server, written from the client's contracts (IZaaZsSendValidate, IZaaAsSendValidate and the
// controllers ZaaZsController, ZaaAsController).
package de.privatra.svnet.stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.glassfish.jersey.server.ResourceConfig;

import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.zsnr.common.interfaces.IZaaAsSendValidate;
import de.privatra.svnet.fv.zsnr.common.interfaces.IZaaZsSendValidate;
import de.privatra.svnet.fv.zsnr.common.request.ZsnrRequest;

/**
 * The ZAA applications for a number of a paying office (/fv/zaazs) and of an accounting office (/fv/zaaas). Both
 * check the applicant: name, address (postcode of five digits), telephone, e-mail, a post office box with its
 * postcode and place, a company number if given, the file reference of at most 20 characters; the paying office also
 * its size class (1 to 3) and the flag of an accounting office abroad ("true" or "false").
 */
public final class ZsnrResources {

    static final List<String> REQUIRED = Arrays.asList("firmaName1", "firmaStrasse", "firmaPostleitzahl", "firmaOrt",
            "firmaTelefon", "firmaEMail1");

    private ZsnrResources() {
    }

    static void register(ResourceConfig rc, ServerState state) {
        rc.register(new ZahlstelleResource(state));
        rc.register(new AbrechnungsstelleResource(state));
    }

    static void checkAntragsteller(Map<String, Object> data, RueckMeldung r, List<String> more) {
        List<String> required = new ArrayList<>(REQUIRED);
        required.addAll(more);
        if (!Answers.isBlank(FormChecks.text(data, "firmaPostfach"))) {
            required.addAll(Arrays.asList("firmaPostleitzahlPostfach", "firmaOrtPostfach"));
        }
        FormChecks.required(r, data, required);
        for (String plz : Arrays.asList("firmaPostleitzahl", "firmaPostleitzahlPostfach")) {
            String v = FormChecks.text(data, plz);
            if (!Answers.isBlank(v) && !v.matches("\\d{5}")) {
                FormChecks.error(r, plz, "Die Postleitzahl ist fünfstellig.");
            }
        }
        String mail = FormChecks.text(data, "firmaEMail1");
        if (!Answers.isBlank(mail) && !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            FormChecks.error(r, "firmaEMail1", "Die E-Mail-Adresse ist ungültig.");
        }
        String az = FormChecks.text(data, "aktenzeichenVerursacher");
        if (az != null && az.length() > 20) {
            FormChecks.error(r, "aktenzeichenVerursacher", "Das Aktenzeichen hat höchstens 20 Zeichen.");
        }
        FormChecks.betriebsnummern(r, data, Arrays.asList("firmaBetriebsnummer"));
    }

    /** Application of a paying office. */
    public static class ZahlstelleResource extends FormChecks implements IZaaZsSendValidate {

        ZahlstelleResource(ServerState state) {
            super(state, 1300000);
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public RueckMeldung validate(ZsnrRequest request, String xForwardedFor) {
            return validate(request.getData(), xForwardedFor);
        }

        @Override
        public RueckMeldung send(ZsnrRequest request, String xForwardedFor) {
            return send(request, request.getData(), request.getBenutzer(), xForwardedFor);
        }

        @Override
        void check(Map<String, Object> data, RueckMeldung r) {
            checkAntragsteller(data, r, Arrays.asList("groessenklasse"));
            String klasse = text(data, "groessenklasse");
            if (!Answers.isBlank(klasse) && !klasse.matches("[123]")) {
                error(r, "groessenklasse", "Die Größenklasse ist unbekannt.");
            }
            String ausland = text(data, "abrechnungsstelleAusland");
            if (ausland != null && !ausland.equals("true") && !ausland.equals("false")) {
                error(r, "abrechnungsstelleAusland", "Die Angabe ist mit true oder false zu machen.");
            }
        }
    }

    /** Application of an accounting office. */
    public static class AbrechnungsstelleResource extends FormChecks implements IZaaAsSendValidate {

        AbrechnungsstelleResource(ServerState state) {
            super(state, 1400000);
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public RueckMeldung validate(ZsnrRequest request, String xForwardedFor) {
            return validate(request.getData(), xForwardedFor);
        }

        @Override
        public RueckMeldung send(ZsnrRequest request, String xForwardedFor) {
            return send(request, request.getData(), request.getBenutzer(), xForwardedFor);
        }

        @Override
        void check(Map<String, Object> data, RueckMeldung r) {
            checkAntragsteller(data, r, new ArrayList<>());
        }
    }
}
