// Stand-in for the server, written from the client's contracts (de.privatra.svnet.common rest.interfaces and their callers).
package de.privatra.svnet.stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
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
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.Benutzerrechte;
import de.privatra.svnet.common.persistence.model.Firma;
import de.privatra.svnet.common.persistence.model.PREMIUMREGISTRIERUNGSTATUS;
import de.privatra.svnet.common.persistence.model.Posteingang;
import de.privatra.svnet.common.persistence.model.Premiumaktion;
import de.privatra.svnet.common.persistence.model.Premiumregistrierung;
import de.privatra.svnet.common.persistence.model.Premiumstatus;
import de.privatra.svnet.common.persistence.model.Rechnung;
import de.privatra.svnet.common.persistence.model.Rechnungsanschrift;
import de.privatra.svnet.common.persistence.model.SVNETROLLE;
import de.privatra.svnet.common.persistence.model.VorschlagRechnungsanschrift;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.util.BenutzerTool;

/**
 * Everything the stand-in knows, in memory: companies, users, activation codes, failed logins,
 * premium registrations with their status and invoices, reports counted, inbox messages and insurance
 * numbers given, mails and exceptions received, the parameters and the sync data read from this
 * package's data files. The resource classes compute every answer from this state and the request.
 */
public class ServerState {

    /** A mail the server would have sent. */
    public static class Mail {
        public final String to;
        public final String subject;
        public final String text;

        Mail(String to, String subject, String text) {
            this.to = to;
            this.subject = subject;
            this.text = text;
        }

        @Override
        public String toString() {
            return to + ": " + subject;
        }
    }

    /** Length of the activation codes sent at registration (a 19-character code means an additional registration). */
    static final int ACT_CODE_LENGTH = 12;

    private final Properties settings = load("settings.properties");
    private final Map<String, String> parameters = new TreeMap<>();
    private final Properties syncData = load("sync.properties");
    private final Date dataDate = new Date();

    final Map<String, Firma> firmen = new LinkedHashMap<>();
    final List<Benutzer> benutzer = new ArrayList<>();
    final Map<Long, Date> purgeDates = new LinkedHashMap<>();
    final Map<Long, Integer> failedLogins = new LinkedHashMap<>();
    final Set<Long> agbConfirmed = new HashSet<>();
    final Map<Long, List<Benutzerrechte>> rechte = new LinkedHashMap<>();
    final List<Premiumregistrierung> premiumregistrierungen = new ArrayList<>();
    final Map<String, Premiumstatus> premiumstatus = new LinkedHashMap<>();
    final Map<Long, Rechnung> rechnungen = new LinkedHashMap<>();
    final Map<String, Rechnungsanschrift> rechnungsanschriften = new LinkedHashMap<>();
    final Map<String, VorschlagRechnungsanschrift> vorschlaege = new LinkedHashMap<>();
    final List<Posteingang> posteingang = new ArrayList<>();
    final Map<String, Integer> anzahlMeldungen = new LinkedHashMap<>();
    final Map<String, String> versicherungsnummern = new LinkedHashMap<>();
    final List<Mail> mails = new ArrayList<>();
    final List<Object> received = new ArrayList<>();

    private final AtomicLong ids = new AtomicLong(1000);

    public ServerState() {
        Properties p = load("parameters.properties");
        for (String key : p.stringPropertyNames()) {
            parameters.put(key, p.getProperty(key));
        }
    }

    private static Properties load(String name) {
        Properties p = new Properties();
        try (InputStream in = ServerState.class.getResourceAsStream(name)) {
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    p.load(r);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Datendatei " + name + " nicht lesbar", e);
        }
        return p;
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    String setting(String key) {
        return settings.getProperty(key, "");
    }

    int intSetting(String key) {
        return Integer.parseInt(setting(key).trim());
    }

    // ---- parameters and sync data

    synchronized Map<String, String> getParameters() {
        return new TreeMap<>(parameters);
    }

    synchronized String getParameter(String key) {
        return parameters.get(key);
    }

    /** The sync task types the server has data for, each with the date its data last changed. */
    List<String> getSyncTypes() {
        return Arrays.stream(setting("sync.types").split(",")).map(String::trim).filter(s -> !s.isEmpty())
                .collect(Collectors.toList());
    }

    Date getDataDate() {
        return dataDate;
    }

    /** The rows of a sync type as a JSON array, or null if the server has no such type. */
    String getSyncData(String type) {
        return getSyncTypes().contains(type) ? syncData.getProperty(type, "[]") : null;
    }

    // ---- companies and users

    synchronized Firma getFirma(String bnr) {
        return bnr == null ? null : firmen.get(bnr);
    }

    synchronized Benutzer findBenutzer(String bnr, String name) {
        for (Benutzer b : benutzer) {
            if (b.getBnr().equals(bnr) && b.getName().equalsIgnoreCase(name == null ? "" : name)) {
                return b;
            }
        }
        return null;
    }

    synchronized Benutzer findBenutzer(Long id) {
        for (Benutzer b : benutzer) {
            if (b.getBenutzerId().equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** The user whose basic-auth name is bnr+name, as the client's provider encodes it. */
    synchronized Benutzer findByLogin(String login) {
        for (Benutzer b : benutzer) {
            if ((b.getBnr() + b.getName()).equals(login)) {
                return b;
            }
        }
        return null;
    }

    synchronized List<Benutzer> getBenutzerOfFirma(String bnr) {
        return benutzer.stream().filter(b -> b.getBnr().equals(bnr)).collect(Collectors.toList());
    }

    synchronized Benutzer getAdmin(String bnr) {
        return getBenutzerOfFirma(bnr).stream().filter(b -> SVNETROLLE.ADMIN.toString().equals(b.getRolle()))
                .findFirst().orElse(null);
    }

    /** Who answers for the company: its administrator, or without premium (no administrator) its first user. */
    synchronized Benutzer getContact(String bnr) {
        Benutzer admin = getAdmin(bnr);
        List<Benutzer> users = getBenutzerOfFirma(bnr);
        return admin != null || users.isEmpty() ? admin : users.get(0);
    }

    static boolean isActivated(Benutzer b) {
        return b.getAccept() != null && !"N".equalsIgnoreCase(b.getFrei());
    }

    synchronized boolean isBlacklisted(String bnr) {
        return bnr != null && Arrays.asList(setting("blacklist").split(",")).contains(bnr);
    }

    synchronized boolean isLocked(Benutzer b) {
        return failedLogins.getOrDefault(b.getBenutzerId(), 0) >= intSetting("login.maxFailed");
    }

    /** Counts a wrong password; returns true when the account is locked now. */
    synchronized boolean countFailedLogin(Benutzer b) {
        failedLogins.merge(b.getBenutzerId(), 1, Integer::sum);
        return isLocked(b);
    }

    synchronized void resetFailedLogins(Benutzer b) {
        failedLogins.remove(b.getBenutzerId());
    }

    /** True if the client's clock is within the allowed distance of the server's. */
    boolean isSystemTimeInRange(LocalDateTime clientTime) {
        if (clientTime == null) {
            return true;
        }
        long minutes = Math.abs(Duration.between(clientTime, LocalDateTime.now()).toMinutes());
        return minutes <= intSetting("login.maxClockSkewMinutes");
    }

    /** The lowest client version the server accepts, as x.y.z. */
    String getMinClientVersion() {
        return setting("client.minVersion");
    }

    /** The lowest client version packed as the client compares it: two digits per part. */
    String getPackedMinClientVersion() {
        int[] v = parseVersion(getMinClientVersion());
        return String.valueOf(v[0] * 10000 + v[1] * 100 + v[2]);
    }

    static int[] parseVersion(String version) {
        int[] v = new int[3];
        String[] parts = version == null ? new String[0] : version.trim().split("\\.");
        for (int i = 0; i < 3 && i < parts.length; i++) {
            try {
                v[i] = Integer.parseInt(parts[i].replaceAll("\\D.*", ""));
            } catch (NumberFormatException e) {
                v[i] = 0;
            }
        }
        return v;
    }

    static int compareVersions(String a, String b) {
        int[] x = parseVersion(a);
        int[] y = parseVersion(b);
        return Integer.compare(x[0] * 10000 + x[1] * 100 + x[2], y[0] * 10000 + y[1] * 100 + y[2]);
    }

    /** Creates a user that still has to be activated with the code returned in its actCode. */
    synchronized Benutzer addBenutzer(String bnr, String name, String email, String plainPassword, SVNETROLLE rolle,
            String vorname, String nachname) throws Exception {
        Benutzer b = new Benutzer();
        b.setBenutzerId(nextId());
        b.setBnr(bnr);
        b.setName(name);
        b.setEmail(email);
        b.setVorname(vorname);
        b.setNachname(nachname);
        b.setRolle(rolle.toString());
        b.setFrei("J");
        b.setPremiumfreischaltung("0");
        b.setComponent("P");
        b.setAngelegt(new Date());
        setPassword(b, plainPassword);
        b.setActCode(randomCode(ACT_CODE_LENGTH));
        benutzer.add(b);
        rechte.put(b.getBenutzerId(), new ArrayList<>());
        return b;
    }

    /** Stores only the salted hash, as the client's Benutzer computes it; the plain text is not kept. */
    static void setPassword(Benutzer b, String plainPassword) throws Exception {
        b.setPasswordFromPlain(plainPassword);
        b.setKlartextPasswort(null);
    }

    static String randomCode(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(BenutzerTool.generateNewPwd().replaceAll("[^0-9A-Za-z]", ""));
        }
        return sb.substring(0, length).toUpperCase();
    }

    synchronized Firma addFirma(String bnr, String name, String strasse, String plz, String ort) {
        Firma f = new Firma();
        f.setId(String.valueOf(nextId()));
        f.setBnr(bnr);
        f.setName1(name);
        f.setStrasse(strasse);
        f.setPlz(plz);
        f.setOrt(ort);
        f.setErfassungsDatum(new Date());
        f.setAenderungsDatum(new Date());
        firmen.put(bnr, f);
        return f;
    }

    /** Marks a user for deletion: it stays until the purge date, then it is gone. */
    synchronized void markForDeletion(Benutzer b) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, intSetting("user.purgeDays"));
        purgeDates.put(b.getBenutzerId(), c.getTime());
        b.setFrei("N");
    }

    synchronized Date getPurgeDate(Benutzer b) {
        return purgeDates.get(b.getBenutzerId());
    }

    synchronized void removeBenutzer(Benutzer b) {
        benutzer.remove(b);
        purgeDates.remove(b.getBenutzerId());
        failedLogins.remove(b.getBenutzerId());
        agbConfirmed.remove(b.getBenutzerId());
        rechte.remove(b.getBenutzerId());
    }

    synchronized void sendMail(String to, String subject, String text) {
        mails.add(new Mail(to, subject, text));
        // The stand-in sends no mail; its console shows what would go out (e.g. the activation code).
        System.out.println("Mail an " + to + ": " + subject + System.lineSeparator() + text);
    }

    synchronized void receive(Object o) {
        received.add(o);
    }

    // ---- premium

    synchronized boolean isPremium(String bnr) {
        Premiumstatus ps = premiumstatus.get(bnr);
        return ps != null && ps.getAktiviertAm() != null && ps.getGueltigBis() != null
                && ps.getGueltigBis().after(new Date());
    }

    synchronized List<Premiumregistrierung> getPremiumregistrierungen(String bnr) {
        return premiumregistrierungen.stream().filter(p -> p.getBetriebsnummer().equals(bnr)).collect(Collectors.toList());
    }

    /** Opens a premium registration: status, an unpaid invoice and the registration itself. */
    synchronized Premiumregistrierung addPremiumregistrierung(String bnr, Long benutzerId, Rechnungsanschrift anschrift) {
        Date now = new Date();
        Premiumstatus ps = premiumstatus.get(bnr);
        if (ps == null) {
            ps = new Premiumstatus();
            ps.setPremiumstatusRsn(nextId());
            ps.setBetriebsnummer(bnr);
            ps.setErstelltAm(now);
            // the client reads a valid-until date on every status (StatusViewController); unpaid it ends at once
            ps.setGueltigBis(now);
            premiumstatus.put(bnr, ps);
        }
        Calendar vorschuss = Calendar.getInstance();
        vorschuss.add(Calendar.DAY_OF_MONTH, Integer.parseInt(getParameter("Regstelle.VertrauensvorschussInTagen")));
        ps.setVertrauensvorschussEndetAm(vorschuss.getTime());

        Rechnung r = new Rechnung();
        r.setRechnungRsn(nextId());
        r.setBetriebsnummer(bnr);
        r.setRechnungsNr("R" + r.getRechnungRsn());
        r.setRechnungsbetrag(new BigDecimal(setting("premium.preis")));
        r.setZahlbetrag(BigDecimal.ZERO);
        r.setRechnungsdatum(now);
        r.setErstelltAm(now);
        rechnungen.put(r.getRechnungRsn(), r);
        rechnungsanschriften.put(bnr, anschrift);

        Premiumregistrierung p = new Premiumregistrierung();
        p.setPremiumregistrierungRsn(nextId());
        p.setBetriebsnummer(bnr);
        p.setBenutzerId(benutzerId);
        p.setPremiumstatusRsn(ps.getPremiumstatusRsn());
        p.setRechnungRsn(r.getRechnungRsn());
        p.setGuid(java.util.UUID.randomUUID().toString());
        p.setErstelltAm(now);
        Calendar frist = Calendar.getInstance();
        frist.add(Calendar.DAY_OF_MONTH, Integer.parseInt(getParameter("Regstelle.FristUnterlagen")));
        p.setDokumenteEinzureichenBis(frist.getTime());
        p.setZeigeDokumentenHinweis("1");
        p.setMitVertrauensvorschuss("1");
        p.setVomBenutzerAbgebrochen("0");
        p.setStatus(PREMIUMREGISTRIERUNGSTATUS.IN_BEARBEITUNG);
        premiumregistrierungen.add(p);
        return p;
    }

    /**
     * Test hook: the invoices of the company are paid, its registrations are legitimised and its
     * premium status is active for the premium period; the user who registered becomes the
     * company's administrator with premium activation (a former administrator a premium user).
     * Nothing else calls this.
     */
    public synchronized void setPaid(String bnr) {
        Date now = new Date();
        for (Rechnung r : rechnungen.values()) {
            if (r.getBetriebsnummer().equals(bnr)) {
                r.setZahlbetrag(r.getRechnungsbetrag());
            }
        }
        for (Premiumregistrierung p : getPremiumregistrierungen(bnr)) {
            p.setStatus(PREMIUMREGISTRIERUNGSTATUS.FERTIG);
            p.setLegitimiertAm(now);
            p.setZeigeDokumentenHinweis("0");
            p.setVomBenutzerAbgebrochen(null);
        }
        Premiumstatus ps = premiumstatus.get(bnr);
        if (ps != null) {
            Calendar bis = Calendar.getInstance();
            bis.add(Calendar.DAY_OF_MONTH, intSetting("premium.laufzeitTage"));
            ps.setLegitimiertAm(now);
            ps.setAktiviertAm(now);
            ps.setGueltigBis(bis.getTime());
        }
        Premiumregistrierung last = getPremiumregistrierungen(bnr).stream()
                .max(java.util.Comparator.comparing(Premiumregistrierung::getPremiumregistrierungRsn)).orElse(null);
        for (Benutzer b : getBenutzerOfFirma(bnr)) {
            if (last != null && b.getBenutzerId().equals(last.getBenutzerId())) {
                b.setRolle(SVNETROLLE.ADMIN.toString());
                b.setPremiumfreischaltung("1");
            } else if (SVNETROLLE.ADMIN.toString().equals(b.getRolle())) {
                b.setRolle(SVNETROLLE.PREMIUMNUTZER.toString());
            }
        }
    }

    synchronized Premiumaktion getCurrentPremiumaktion() {
        Premiumaktion a = new Premiumaktion();
        a.setAktionsbezeichung(setting("premiumaktion.bezeichnung"));
        a.setAnzahlZusatzmonate(intSetting("premiumaktion.zusatzmonate"));
        a.setVon(dataDate);
        Calendar bis = Calendar.getInstance();
        bis.setTime(dataDate);
        bis.add(Calendar.YEAR, 1);
        a.setBis(bis.getTime());
        a.setMaximaleLaufzeit(bis.getTime());
        a.setErstelltAm(dataDate);
        return a;
    }

    // ---- reports and inbox

    /** The fields that name a report's receiver, the sender of the message about it. */
    static final List<String> RECEIVERS = Arrays.asList("betriebsnummerKrankenkasse", "betriebsnummerEmpfaenger",
            "betriebsnummerUV", "betriebsnummerBV");

    /**
     * A report was accepted with the TAN in r: it counts for the sender's company, whose inbox gets one message about
     * it, computed from the report: the procedure (the request's type), the TAN, the company and person it names, the
     * day it came in; the receiver it names sends the message (its name from the insurer list). Warnings it was sent
     * with come back as errors of the receiver's processing ("Fehler" in the subject); a person it names with birth
     * date but without insurance number is given one (versNr, type V).
     */
    synchronized void accepted(Object request, Benutzer benutzer, Map<String, Object> data, RueckMeldung r) {
        if (benutzer == null || benutzer.getBnr() == null) {
            return;
        }
        anzahlMeldungen.merge(benutzer.getBnr(), 1, Integer::sum);
        String verfahren = request.getClass().getSimpleName().replaceFirst("Request$", "").toUpperCase();
        String versNr = versicherungsnummer(data);
        Posteingang p = new Posteingang(versNr == null ? "R" : "V", r.getTan(), verfahren);
        p.setUid(String.valueOf(nextId()));
        p.setRegBN(benutzer.getBnr());
        p.setName(benutzer.getName());
        p.setBbnr(FormChecks.text(data, "firmaBetriebsnummer"));
        p.setEingangsdatum(new Date());
        p.setKasseBNR(RECEIVERS.stream().map(f -> FormChecks.text(data, f)).filter(v -> !Answers.isBlank(v)).findFirst()
                .orElse(null));
        p.setKassename(kassename(p.getKasseBNR()));
        p.setVersNr(versNr);
        p.setBetreff((r.hasWarnings() ? "Fehler in der Meldung " : "Eingangsbest\u00e4tigung ") + verfahren + ", TAN "
                + r.getTan());
        List<String> lines = new ArrayList<>();
        lines.add("Verfahren: " + verfahren + ", Formular " + FormChecks.text(data, "metainf.formID"));
        lines.add("TAN: " + r.getTan());
        lines.add("Eingang: " + new SimpleDateFormat("dd.MM.yyyy HH:mm").format(p.getEingangsdatum()));
        String firma = join(p.getBbnr(), FormChecks.text(data, "firmaName1"));
        if (!firma.isEmpty()) {
            lines.add("Firma: " + firma);
        }
        String person = join(FormChecks.text(data, "personVorname"), FormChecks.text(data, "personName"));
        if (!person.isEmpty()) {
            String vsnr = FormChecks.text(data, "personVersicherungsnummer");
            lines.add("Person: " + person + (Answers.isBlank(vsnr) ? "" : ", Versicherungsnummer " + vsnr));
        }
        if (r.hasWarnings()) {
            lines.add("Bei der Verarbeitung wurden Fehler festgestellt:");
            r.getWarnungen().forEach(w -> lines.add(w.getFeldName() + ": " + w.getText()));
        } else {
            lines.add("Die Meldung wurde angenommen.");
        }
        if (versNr != null) {
            lines.add("Vergebene Versicherungsnummer: " + versNr);
        }
        p.setNachricht(String.join("\n", lines));
        posteingang.add(p);
    }

    private static String join(String... parts) {
        return Arrays.stream(parts).filter(s -> !Answers.isBlank(s)).collect(Collectors.joining(" "));
    }

    /** The name of the insurer with the company number in the insurer list (sync type Bn), or null. */
    private String kassename(String bnr) {
        for (Object row : Answers.read(syncData.getProperty("Bn", "[]"), List.class)) {
            Map<?, ?> kasse = (Map<?, ?>) row;
            if (bnr != null && bnr.equals(((Map<?, ?>) kasse.get("id")).get("bnr"))) {
                return (String) kasse.get("name");
            }
        }
        return null;
    }

    /**
     * The insurance number of a person the report names with birth date but without one: the same person keeps the
     * number once given. Area number (setting), birth date as ddMMyy, first letter of the birth name, a serial
     * number (from 50 for women) and the check digit.
     */
    private String versicherungsnummer(Map<String, Object> data) {
        Date born = FormChecks.date(FormChecks.text(data, "personGeburtsdatum"), "yyyyMMdd");
        String name = Answers.isBlank(FormChecks.text(data, "personGeburtsName")) ? FormChecks.text(data, "personName")
                : FormChecks.text(data, "personGeburtsName");
        String letter = name == null ? "" : Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("[^A-Za-z]", "");
        if (born == null || letter.isEmpty() || !Answers.isBlank(FormChecks.text(data, "personVersicherungsnummer"))) {
            return null;
        }
        String person = FormChecks.text(data, "personVorname") + "|" + name + "|"
                + FormChecks.text(data, "personGeburtsdatum");
        String prefix = setting("versicherungsnummer.bereich") + new SimpleDateFormat("ddMMyy").format(born)
                + Character.toUpperCase(letter.charAt(0));
        if (!versicherungsnummern.containsKey(person)) {
            long given = versicherungsnummern.values().stream().filter(v -> v.startsWith(prefix)).count();
            boolean woman = "W".equals(FormChecks.text(data, "personGeschlecht"));
            String number = prefix + String.format("%02d", given + (woman ? 50 : 0));
            versicherungsnummern.put(person, number + pruefziffer(number));
        }
        return versicherungsnummern.get(person);
    }

    /**
     * The check digit of an insurance number's first eleven characters: the letter as its two-digit place in the
     * alphabet, the twelve digits weighted 2,1,2,5,7,1,2,1,2,1,2,1, the digit sums of the products added, modulo 10.
     */
    static int pruefziffer(String number) {
        String digits = number.substring(0, 8) + String.format("%02d", number.charAt(8) - 'A' + 1)
                + number.substring(9, 11);
        int[] weights = { 2, 1, 2, 5, 7, 1, 2, 1, 2, 1, 2, 1 };
        int sum = 0;
        for (int i = 0; i < weights.length; i++) {
            int product = (digits.charAt(i) - '0') * weights[i];
            sum += product / 10 + product % 10;
        }
        return sum % 10;
    }

    // ---- what tests read

    public synchronized List<Mail> getMails() {
        return new ArrayList<>(mails);
    }

    public synchronized List<Object> getReceived() {
        return new ArrayList<>(received);
    }
}
