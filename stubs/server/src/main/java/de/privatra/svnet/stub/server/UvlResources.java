// Stand-in for the server, written from the client's contracts (IUvlSendValidate, IStammdatenabfrage,
// IUvlVorgangsIdService and their callers UvlController, FillFormularActionUvl, UvlStammdatenDialog, StammdatenHelper).
package de.privatra.svnet.stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.glassfish.jersey.server.ResourceConfig;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.VorgangsID;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.uvl.common.interfaces.IStammdatenabfrage;
import de.privatra.svnet.fv.uvl.common.interfaces.IUvlSendValidate;
import de.privatra.svnet.fv.uvl.common.interfaces.IUvlVorgangsIdService;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.Ankuendigung;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.AnkuendigungAnfrage;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.AnkuendigungAntwort;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.Ankuendigungen;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.StammdatenAnfrage;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.StammdatenAntwort;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.StornoAnfrage;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.StornoAntwort;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.UebersichtAnfrage;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.UebersichtAntwort;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.Veranlagung;
import de.privatra.svnet.fv.uvl.common.jaxb.stammdaten.Veranlagungen;
import de.privatra.svnet.fv.uvl.common.request.StammdatenRequest;
import de.privatra.svnet.fv.uvl.common.request.UvlRequest;
import de.privatra.svnet.fv.uvl.common.request.VorgangsIdRequest;
import de.privatra.svnet.fv.uvl.common.response.StammdatenResponse;
import de.privatra.svnet.fv.uvl.common.response.VorgangsIdResponse;

/**
 * The UV wage report: the accident insurers' master data service (members from uv-mitglieder.properties, the
 * announcements of wage reports), the wage report itself and the backend's bookkeeping of Vorgangs-IDs. The three
 * services share one state; {@link #register} adds them.
 */
public final class UvlResources {

    /** Transmission way of an announcement made for a wage report by this program ("Ausfüllhilfe"). */
    static final int AUSFUELLHILFE = 5;

    private UvlResources() {
    }

    static void register(ResourceConfig rc, ServerState state) {
        Dguv dguv = new Dguv();
        rc.register(new LohnnachweisResource(state, dguv));
        rc.register(new StammdatenResource(dguv));
        rc.register(new VorgangsIdResource(state));
    }

    /** A member as the insurer knows it. */
    static final class Mitglied {
        String pin;
        int beitragsmassstab;
        String name;
        String ort;
        final List<String[]> gts = new ArrayList<>();
    }

    /** An announced wage report. */
    static final class Ankuendigung0 {
        String key;
        String bbnrLb;
        String vorgangsId;
        int jahr;
        int laufendeNummer;
        boolean storniert;
    }

    /** The master data: members, announcements, the wage reports sent per Vorgangs-ID. */
    static final class Dguv {
        final Map<String, Mitglied> mitglieder = new LinkedHashMap<>();
        final List<Ankuendigung0> ankuendigungen = new ArrayList<>();
        final Set<String> gesendet = new HashSet<>();

        Dguv() {
            Properties p = new Properties();
            try (InputStream in = UvlResources.class.getResourceAsStream("uv-mitglieder.properties")) {
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            for (String key : p.stringPropertyNames()) {
                String[] v = p.getProperty(key).split(";");
                Mitglied m = new Mitglied();
                m.pin = v[0];
                m.beitragsmassstab = Integer.parseInt(v[1]);
                m.name = v[2];
                m.ort = v[3];
                for (String g : v[4].split(",")) {
                    m.gts.add(g.split("/"));
                }
                mitglieder.put(key, m);
            }
        }

        synchronized Ankuendigung0 find(String vorgangsId) {
            return ankuendigungen.stream().filter(a -> a.vorgangsId.equals(vorgangsId)).findFirst().orElse(null);
        }
    }

    /** The wage report: checked against the announcement of its Vorgangs-ID. */
    public static class LohnnachweisResource extends FormChecks implements IUvlSendValidate {

        static final List<String> REQUIRED = Arrays.asList("meldejahr", "firmaBetriebsnummer",
                "betriebsnummerAbrechnungsstelle", "betriebsnummerUV", "firmaMitgliedsnummerUV", "vorgangsID",
                "laufendeNummer");

        static final List<String> REQUIRED_STORNO = Arrays.asList("firmaBetriebsnummer", "betriebsnummerAbrechnungsstelle",
                "firmaName1", "firmaPostleitzahl", "firmaOrt", "betriebsnummerUV", "firmaMitgliedsnummerUV", "meldegrund",
                "vorgangsID");

        private final Dguv dguv;

        LohnnachweisResource(ServerState state, Dguv dguv) {
            super(state, 1100000);
            this.dguv = dguv;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public RueckMeldung validate(UvlRequest request, String xForwardedFor) {
            return validate(request.getData(), xForwardedFor);
        }

        @Override
        public RueckMeldung send(UvlRequest request, String xForwardedFor) {
            return send(request, request.getData(), request.getBenutzer(), xForwardedFor);
        }

        @Override
        void check(Map<String, Object> data, RueckMeldung r) {
            boolean storno = isTrue(data, "stornierung");
            required(r, data, storno ? REQUIRED_STORNO : REQUIRED);
            betriebsnummern(r, data, Arrays.asList("firmaBetriebsnummer", "betriebsnummerAbrechnungsstelle", "betriebsnummerUV"));
            String vorgangsId = text(data, "vorgangsID");
            if (Answers.isBlank(vorgangsId)) {
                return;
            }
            Ankuendigung0 a = dguv.find(vorgangsId);
            if (a == null || !a.key.equals(text(data, "betriebsnummerUV") + "." + text(data, "firmaMitgliedsnummerUV"))) {
                error(r, "vorgangsID", "Zur Vorgangs-ID liegt bei diesem Unfallversicherungsträger keine Ankündigung vor.");
                return;
            }
            synchronized (dguv) {
                if (storno) {
                    if (!dguv.gesendet.contains(vorgangsId)) {
                        error(r, "vorgangsID", "Zur Vorgangs-ID wurde kein Lohnnachweis übermittelt, der storniert werden kann.");
                    }
                    return;
                }
                if (a.storniert) {
                    error(r, "vorgangsID", "Die Ankündigung ist storniert.");
                } else if (dguv.gesendet.contains(vorgangsId)) {
                    error(r, "vorgangsID", "Zur Vorgangs-ID wurde bereits ein Lohnnachweis übermittelt.");
                }
            }
            if (!String.valueOf(a.jahr).equals(text(data, "meldejahr"))) {
                error(r, "meldejahr", "Das Meldejahr passt nicht zur Ankündigung (" + a.jahr + ").");
            }
            List<String> rows = data.keySet().stream().filter(k -> k.matches("UvDaten\\.\\d+\\.gefahrtarifstelle"))
                    .map(k -> k.substring(0, k.lastIndexOf('.') + 1)).sorted().collect(Collectors.toList());
            if (rows.isEmpty()) {
                error(r, "vorgangsID", "Der Lohnnachweis enthält keine Gefahrtarifstelle.");
            }
            for (String row : rows) {
                required(r, data, Arrays.asList(row + "gefahrtarifstelleBeitragspflEntgelte", row + "gefahrtarifstelleArbeitsstunden"));
                amounts(r, data, Arrays.asList(row + "gefahrtarifstelleBeitragspflEntgelte"));
                for (String count : Arrays.asList(row + "gefahrtarifstelleArbeitsstunden", row + "gefahrtarifstelleAnzahlVersicherte")) {
                    if (!Answers.isBlank(text(data, count)) && !text(data, count).matches("\\d{1,9}")) {
                        error(r, count, "Bitte eine ganze Zahl angeben.");
                    }
                }
            }
        }

        @Override
        void sent(Map<String, Object> data) {
            synchronized (dguv) {
                if (isTrue(data, "stornierung")) {
                    dguv.gesendet.remove(text(data, "vorgangsID"));
                } else {
                    dguv.gesendet.add(text(data, "vorgangsID"));
                }
            }
        }
    }

    /**
     * The master data service: member and PIN (404 unknown, 403 wrong PIN), the year (400 missing or in the future),
     * announcements numbered per member and year, their cancellation (404 unknown Vorgangs-ID).
     */
    public static class StammdatenResource implements IStammdatenabfrage {

        private final Dguv dguv;

        StammdatenResource(Dguv dguv) {
            this.dguv = dguv;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public StammdatenResponse holeStammdaten(StammdatenRequest request) {
            StammdatenAnfrage a = Answers.MAPPER.convertValue(request.getAnfrageStammData(), StammdatenAnfrage.class);
            StammdatenResponse r = new StammdatenResponse();
            Mitglied m = mitglied(r, a.getBbnrUv(), a.getMnr(), a.getPin());
            int jahr = a.getJahr() == null ? 0 : a.getJahr().getYear();
            if (m == null || !jahr(r, jahr)) {
                return r;
            }
            StammdatenAntwort antwort = new StammdatenAntwort();
            antwort.setUvName1(m.name);
            antwort.setUvOrt(m.ort);
            antwort.setBeitragsmassstab(m.beitragsmassstab);
            antwort.setMnrGueltigVon(date(jahr, 1, 1));
            antwort.setMnrGueltigBis(date(jahr, 12, 31));
            antwort.setVeranlagungen(veranlagungen(m, jahr));
            r.setAntwortStammdaten(antwort);
            return r;
        }

        @Override
        public StammdatenResponse kuendigeLohnsummenmeldungAn(StammdatenRequest request) {
            AnkuendigungAnfrage a = Answers.MAPPER.convertValue(request.getAnfrageStammData(), AnkuendigungAnfrage.class);
            StammdatenResponse r = new StammdatenResponse();
            Mitglied m = mitglied(r, a.getBbnrUv(), a.getMnr(), a.getPin());
            int jahr = a.getJahr() == null ? 0 : a.getJahr().getYear();
            if (m == null || !jahr(r, jahr)) {
                return r;
            }
            if (Answers.isBlank(a.getVorgangsId()) || dguv.find(a.getVorgangsId()) != null) {
                r.setError(400, "Die Vorgangs-ID fehlt oder ist bereits vergeben.");
                return r;
            }
            Ankuendigung0 neu = new Ankuendigung0();
            neu.key = a.getBbnrUv() + "." + a.getMnr();
            neu.bbnrLb = a.getBbnrLb();
            neu.vorgangsId = a.getVorgangsId();
            neu.jahr = jahr;
            synchronized (dguv) {
                neu.laufendeNummer = 1 + dguv.ankuendigungen.stream().filter(x -> x.key.equals(neu.key) && x.jahr == jahr)
                        .mapToInt(x -> x.laufendeNummer).max().orElse(0);
                dguv.ankuendigungen.add(neu);
            }
            AnkuendigungAntwort antwort = new AnkuendigungAntwort();
            antwort.setLaufendeNummer(neu.laufendeNummer);
            antwort.setUvName1(m.name);
            antwort.setUvOrt(m.ort);
            antwort.setBeitragsmassstab(m.beitragsmassstab);
            antwort.setMnrGueltigVon(date(jahr, 1, 1));
            antwort.setMnrGueltigBis(date(jahr, 12, 31));
            antwort.setVeranlagungen(veranlagungen(m, jahr));
            r.setAntwortStammdaten(antwort);
            return r;
        }

        @Override
        public StammdatenResponse storniereAnkuendigungFuerLohnsummenmeldung(StammdatenRequest request) {
            StornoAnfrage a = Answers.MAPPER.convertValue(request.getAnfrageStammData(), StornoAnfrage.class);
            StammdatenResponse r = new StammdatenResponse();
            Mitglied m = mitglied(r, a.getBbnrUv(), a.getMnr(), a.getPin());
            if (m == null) {
                return r;
            }
            Ankuendigung0 ank = a.getVorgangsId() == null ? null : dguv.find(a.getVorgangsId());
            if (ank == null || !ank.key.equals(a.getBbnrUv() + "." + a.getMnr()) || ank.storniert) {
                r.setError(404, "Zur Vorgangs-ID liegt keine stornierbare Ankündigung vor.");
                return r;
            }
            synchronized (dguv) {
                ank.storniert = true;
            }
            StornoAntwort antwort = new StornoAntwort();
            antwort.setLaufendeNummer(ank.laufendeNummer);
            antwort.setUvName1(m.name);
            antwort.setUvOrt(m.ort);
            antwort.setBeitragsmassstab(m.beitragsmassstab);
            antwort.setMnrGueltigVon(date(ank.jahr, 1, 1));
            antwort.setMnrGueltigBis(date(ank.jahr, 12, 31));
            r.setAntwortStammdaten(antwort);
            return r;
        }

        @Override
        public StammdatenResponse holeAnkuendigungsuebersicht(StammdatenRequest request) {
            UebersichtAnfrage a = Answers.MAPPER.convertValue(request.getAnfrageStammData(), UebersichtAnfrage.class);
            StammdatenResponse r = new StammdatenResponse();
            Mitglied m = mitglied(r, a.getBbnrUv(), a.getMnr(), a.getPin());
            if (m == null) {
                return r;
            }
            String key = a.getBbnrUv() + "." + a.getMnr();
            Ankuendigungen liste = new Ankuendigungen();
            synchronized (dguv) {
                for (Ankuendigung0 x : dguv.ankuendigungen) {
                    if (x.key.equals(key) && !x.storniert && (a.getBbnrLb() == null || a.getBbnrLb().equals(x.bbnrLb))) {
                        Ankuendigung ank = new Ankuendigung();
                        ank.setVorgangsId(x.vorgangsId);
                        ank.setJahr(year(x.jahr));
                        ank.setLaufendeNummer(x.laufendeNummer);
                        ank.setUebermittlungsweg(AUSFUELLHILFE);
                        liste.getAnkuendigung().add(ank);
                    }
                }
            }
            UebersichtAntwort antwort = new UebersichtAntwort();
            antwort.setUvName1(m.name);
            antwort.setUvOrt(m.ort);
            antwort.setAnkuendigungen(liste);
            r.setAntwortStammdaten(antwort);
            return r;
        }

        private Mitglied mitglied(StammdatenResponse r, String bbnrUv, String mnr, int pin) {
            Mitglied m = dguv.mitglieder.get(bbnrUv + "." + mnr);
            if (m == null) {
                r.setError(404, "Die Mitgliedsnummer ist beim Unfallversicherungsträger nicht bekannt.");
                return null;
            }
            if (!m.pin.equals(String.valueOf(pin))) {
                r.setError(403, "Die PIN passt nicht zur Mitgliedsnummer.");
                return null;
            }
            return m;
        }

        private static boolean jahr(StammdatenResponse r, int jahr) {
            if (jahr < 2000 || jahr > Calendar.getInstance().get(Calendar.YEAR)) {
                r.setError(400, "Das Meldejahr fehlt oder liegt in der Zukunft.");
                return false;
            }
            return true;
        }

        private static Veranlagungen veranlagungen(Mitglied m, int jahr) {
            Veranlagungen v = new Veranlagungen();
            for (String[] g : m.gts) {
                Veranlagung x = new Veranlagung();
                x.setBbnrGts(g[0]);
                x.setGtStelle(g[1]);
                x.setGtstName("Gefahrtarifstelle " + g[1]);
                x.setGtstGueltigVon(date(jahr, 1, 1));
                x.setGtstGueltigBis(date(jahr, 12, 31));
                v.getVeranlagung().add(x);
            }
            return v;
        }

        private static XMLGregorianCalendar date(int year, int month, int day) {
            try {
                return DatatypeFactory.newInstance().newXMLGregorianCalendarDate(year, month, day, DatatypeConstants.FIELD_UNDEFINED);
            } catch (DatatypeConfigurationException e) {
                throw new IllegalStateException(e);
            }
        }

        private static XMLGregorianCalendar year(int year) {
            return date(year, 1, 1);
        }
    }

    /** The backend's Vorgangs-IDs per company and user: stored at announcement, flagged when sent or cancelled. */
    public static class VorgangsIdResource implements IUvlVorgangsIdService {

        private final ServerState state;
        private final Map<String, VorgangsID> ids = new LinkedHashMap<>();

        @Context
        HttpHeaders headers;

        VorgangsIdResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public synchronized RestResponse saveVorgangsID(VorgangsIdRequest request) {
            Benutzer b = request.getBenutzer();
            if (b == null || Answers.isBlank(request.getVorgangsID())) {
                return Answers.failed(null);
            }
            VorgangsID v = new VorgangsID();
            v.setVorgangsID(request.getVorgangsID());
            v.setBnrFirma(b.getBnr());
            v.setName(b.getName());
            v.setErstelltAm(new Date());
            ids.put(v.getVorgangsID(), v);
            return Answers.ok(null, null);
        }

        @Override
        public synchronized RestResponse updateVorgangsID(VorgangsIdRequest request) {
            VorgangsID v = ids.get(request.getVorgangsID());
            if (v == null) {
                return Answers.failed(null);
            }
            v.setKennzeichen(request.isKennzeichen());
            v.setStornokennzeichen(request.isStornokennzeichen());
            return Answers.ok(null, null);
        }

        @Override
        public VorgangsIdResponse getVorgangsIdWithSentLohnnachweise() {
            return list(false);
        }

        @Override
        public VorgangsIdResponse getVorgangsIdsWithStorno() {
            return list(true);
        }

        /** The caller's company's Vorgangs-IDs with a sent report (or with a cancellation). */
        private synchronized VorgangsIdResponse list(boolean storno) {
            Benutzer caller = state.findByLogin(login());
            VorgangsIdResponse r = new VorgangsIdResponse();
            r.setVorgangsIDs(ids.values().stream()
                    .filter(v -> caller != null && caller.getBnr().equals(v.getBnrFirma()))
                    .filter(v -> storno ? v.getStornokennzeichen() : v.getKennzeichen()).collect(Collectors.toList()));
            return Answers.answer(r, de.privatra.svnet.common.rest.response.ResponseStatus.OK, null, null);
        }

        private String login() {
            String auth = headers == null ? null : headers.getHeaderString(HttpHeaders.AUTHORIZATION);
            if (auth == null || !auth.startsWith("Basic ")) {
                return null;
            }
            String decoded = new String(java.util.Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.ISO_8859_1);
            int colon = decoded.indexOf(':');
            try {
                return java.net.URLDecoder.decode(colon < 0 ? decoded : decoded.substring(0, colon), "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
