/*
 * Maps one row of the Premiumregistrierung table through JPA and declares the named queries that
 * find such rows by firm number, user, guid, id, invoice or status. A row refers to its
 * Premiumstatus row through premiumstatusRsn, but the two deadline queries join Premiumstatus on
 * the firm number instead, so every status row of that firm is matched. The copy constructor seeds
 * a new registration from an existing one. equals and hashCode compare every mapped field except
 * vomBenutzerAbgebrochen, and toString prints all of them.
 */
package de.privatra.svnet.common.persistence.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Diese Klasse repräsentiert einen Eintrag der Datenbanktabelle
 * Premiumregistrierung.
 * 
 */
@Table
@Entity
@NamedQueries({
    // Parameters are bound by name: :bnr is the firm number, :BenutzerId keeps its capital
    // letters, :status is a collection in the IN queries but a single value in getByStatus, and
    // :datum is a cut-off date. The list queries sort the newest erstelltAm first and break ties
    // by premiumstatusRsn ascending, except getByBenutzer, which breaks them descending.
    // getLastByBnr returns all rows of a firm, newest first. In getAllFinalyUnfinished the LEFT
    // JOIN lets a firm without a status row pass the aktiviertAm IS NULL test, and the subquery
    // takes the firm's latest document deadline outside the excluded status list.
    @NamedQuery(name = "Premiumregistrierung.getByBnr", query = "select p from Premiumregistrierung p where p.betriebsnummer = :bnr"),
    @NamedQuery(name = "Premiumregistrierung.getByBnrAndStatus", query = "select p from Premiumregistrierung p where p.betriebsnummer = :bnr and p.status IN :status  "
        + "ORDER BY p.erstelltAm DESC, p.premiumstatusRsn ASC"),
    @NamedQuery(name = "Premiumregistrierung.getByStatusList", query = "select p from Premiumregistrierung p where p.status IN :status  ORDER BY p.erstelltAm DESC, p.premiumstatusRsn ASC"),
    @NamedQuery(name = "Premiumregistrierung.getByBenutzer", query = "select p from Premiumregistrierung p where p.benutzerId = :BenutzerId "
        + "ORDER BY p.erstelltAm DESC, p.premiumstatusRsn DESC"),
    @NamedQuery(name = "Premiumregistrierung.getByBenutzerAndStatus", query = "select p from Premiumregistrierung p where p.benutzerId = :BenutzerId and p.status IN :status "
        + "ORDER BY p.erstelltAm DESC, p.premiumstatusRsn ASC"),
    @NamedQuery(name = "Premiumregistrierung.getByGuid", query = "select p from Premiumregistrierung p where p.guid = :guid"),
    @NamedQuery(name = "Premiumregistrierung.getById", query = "select p from Premiumregistrierung p where p.premiumregistrierungRsn = :id"),
    @NamedQuery(name = "Premiumregistrierung.getOpenRegistrations", query = "select p from Premiumregistrierung p where p.status='7' OR p.status='8'"),
    @NamedQuery(name = "Premiumregistrierung.getLastByBnr", query ="SELECT p "
    	+"FROM Premiumregistrierung p "
    	+"WHERE p.betriebsnummer = :bnr "
		+ "ORDER BY p.erstelltAm DESC"),
    @NamedQuery(name = "Premiumregistrierung.getByStatus", query ="SELECT p "
    	+"FROM Premiumregistrierung p "
    	+"WHERE p.status=:status"),
    @NamedQuery(name = "Premiumregistrierung.getByRechnungRsn", query ="SELECT p "
    	+"FROM Premiumregistrierung p "
    	+"WHERE p.rechnungRsn = :rechnungRsn"),
    @NamedQuery(name = "Premiumregistrierung.getAllForVertraunsvorschussAbgelaufen", query ="SELECT p "
        	+"from Premiumregistrierung p "
        	+"LEFT JOIN Premiumstatus s on s.betriebsnummer = p.betriebsnummer "
        	+"LEFT JOIN Benutzer b on b.id.bnr = s.betriebsnummer "
        	+"WHERE p.mitVertrauensvorschuss = '1' AND s.aktiviertAm IS NULL AND s.vertrauensvorschussEndetAm <= :datum AND b.rolle = 'ADMIN'"),
    @NamedQuery(
        name = "Premiumregistrierung.getAllFinalyUnfinished",
        query = "SELECT p "
            + "FROM Premiumregistrierung p "
            + "LEFT JOIN Premiumstatus s on s.betriebsnummer = p.betriebsnummer "
            + " WHERE s.aktiviertAm IS NULL AND "
            + "(SELECT MAX(px.dokumenteEinzureichenBis) "
            + "FROM Premiumregistrierung px "
            + " WHERE px.betriebsnummer = p.betriebsnummer AND px.status != '4"
            + "' AND px.status != '5"
            + "' AND px.status != '6"
            + "' AND px.status != '9"
            + "' AND px.status != '10"
            + "' AND px.status !='12"
            + "' AND px.status !='13"
            + "') <= :datum AND p.status != '4"
            + "' AND p.status != '5"
            + "' AND p.status != '6"
            + "' AND p.status != '9"
            + "' AND p.status != '10"
            + "' AND p.status !='12"
            + "' AND p.status !='13"
            + "' ORDER BY p.premiumregistrierungRsn DESC") })
public class Premiumregistrierung {

    // Identifikator des Datensatzes in der DB-Tabelle.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PremiumregistrierungRsn")
    private Long premiumregistrierungRsn;

    // Mit der Premiumregistrierung verbundene Betriebsnummer
    @Column(name = "FirmaBnr")
    private String betriebsnummer;

    // Mit dem einer Premiumregistrierung verbundene Premiumstatus
    @Column(name = "PremiumstatusRsn")
    private Long premiumstatusRsn;

    // Referenziert eine über diese Premiumregistrierung erstellte Rechnung
    @Column(name = "RechnungRsn")
    private Long rechnungRsn;

    // Mit dem Premium-Antrag verbundener Benutzer
    @Column(name = "BenutzerId")
    private Long benutzerId;

    // Guid des Premiumantrages
    @Column(name = "Guid")
    private String guid;
    
    // Wann der Antrag erstellt wurde
    @Column(name = "ErstelltAm")
    private Date erstelltAm;

    // Kommentar zum premiumantrag
    @Column(name = "Kommentar")
    private String kommentar;

    // Deadline zum Einreichen der Dokumente
    @Column(name = "DokumenteEinzureichenBis")
    private Date dokumenteEinzureichenBis;

    // Flag ob Hinweis bez. nachzureichender Dokumente angezeigt werden soll
    @Column(name = "ZeigeDokumentenHinweis")
    private String zeigeDokumentenHinweis;

    // Wann die Dokumente gesendet wurden
    @Column(name = "DokumenteGesendet")
    private Date dokumentGesendet;

    // Mit Vertrauensvorschuss?
    @Column(name = "MitVertrauensvorschuss")
    private String mitVertrauensvorschuss;

    // Premiumantrag vom Benutzer abgebrochen?
    @Column(name = "VomBenutzerAbgebrochen")
    private String vomBenutzerAbgebrochen;

    // Wann wurde dieser Premiumantrag legitimiert
    @Column(name = "LegitimiertAm")
    private Date legitimiertAm;

    // Status
    @Column(name = "Status")
    private PREMIUMREGISTRIERUNGSTATUS status;

    // JPA needs this no-argument constructor when it loads rows. All fields start null, and the
    // database assigns premiumregistrierungRsn on insert through identity generation.
    public Premiumregistrierung() {
    }

    // Carries over the firm number, status link, user, comment, creation date, deadline, hint
    // flag, trust-advance flag, abort flag and legitimation date. The Date objects are shared with
    // alt, not copied. The id, guid, invoice link, status and sent date stay null, so the copy
    // gets its own id on persist. Until a status is set, the copy matches none of the status
    // queries. A null alt throws NullPointerException.
    public Premiumregistrierung(Premiumregistrierung alt) {
        this.betriebsnummer = alt.getBetriebsnummer();
        this.premiumstatusRsn = alt.getPremiumstatusRsn();
        this.benutzerId = alt.getBenutzerId();
        this.erstelltAm = new Date(); // heute
        this.kommentar = alt.getKommentar();
        this.setErstelltAm(alt.getErstelltAm());
        this.dokumenteEinzureichenBis = alt.getDokumenteEinzureichenBis();
        this.zeigeDokumentenHinweis = alt.getZeigeDokumentenHinweis();
        this.mitVertrauensvorschuss = alt.getMitVertrauensvorschuss();
        this.vomBenutzerAbgebrochen = alt.getVomBenutzerAbgebrochen();
        this.legitimiertAm = alt.getLegitimiertAm();
    }

    public Long getPremiumregistrierungRsn() {
        return premiumregistrierungRsn;
    }

    // equals and hashCode include this id, so changing it changes the object's hash. Don't change
    // it while the object sits in a hash set or is a map key.
    public void setPremiumregistrierungRsn(final Long premiumregistrierungRsn) {
        this.premiumregistrierungRsn = premiumregistrierungRsn;
    }

    public String getBetriebsnummer() {
        return betriebsnummer;
    }

    public void setBetriebsnummer(final String betriebsnummer) {
        this.betriebsnummer = betriebsnummer;
    }

    public Long getPremiumstatusRsn() {
        return premiumstatusRsn;
    }

    // Only the raw key of the Premiumstatus row is stored here; the entity maps no relation to
    // that class.
    public void setPremiumstatusRsn(final Long premiumstatusRsn) {
        this.premiumstatusRsn = premiumstatusRsn;
    }

    public Long getRechnungRsn() {
        return rechnungRsn;
    }

    // getByRechnungRsn finds the registration by this key, and a null value is matched by no query
    // parameter.
    public void setRechnungRsn(final Long rechnungRsn) {
        this.rechnungRsn = rechnungRsn;
    }

    public Long getBenutzerId() {
        return benutzerId;
    }

    public void setBenutzerId(final Long benutzerId) {
        this.benutzerId = benutzerId;
    }

    public String getGuid() {
        return guid;
    }

    // getByGuid looks rows up by this value. The copy constructor leaves it null, so a copied
    // registration needs its own guid before it can be found that way.
    public void setGuid(String guid) {
        this.guid = guid;
    }

    public Date getErstelltAm() {
        return erstelltAm;
    }

    // The Date object itself is stored, so later changes to the passed Date also change this
    // entity's creation time and hash code.
    public void setErstelltAm(final Date erstelltAm) {
        this.erstelltAm = erstelltAm;
    }

    public PREMIUMREGISTRIERUNGSTATUS getStatus() {
        return status;
    }

    // The queries compare status against literals such as '7' and '8', so the stored form of this
    // value is what they match. A null status matches none of them.
    public void setStatus(final PREMIUMREGISTRIERUNGSTATUS status) {
        this.status = status;
    }

    public String getKommentar() {
        return kommentar;
    }

    public void setKommentar(final String kommentar) {
        this.kommentar = kommentar;
    }

    public Date getDokumenteEinzureichenBis() {
        return dokumenteEinzureichenBis;
    }

    // getAllFinalyUnfinished takes the maximum of this date over a firm's registrations. A later
    // deadline on any one of them therefore keeps all of that firm's registrations out of its
    // result.
    public void setDokumenteEinzureichenBis(final Date dokumenteEinzureichenBis) {
        this.dokumenteEinzureichenBis = dokumenteEinzureichenBis;
    }

    public String getZeigeDokumentenHinweis() {
        return zeigeDokumentenHinweis;
    }

    public void setZeigeDokumentenHinweis(final String zeigeDokumentenHinweis) {
        this.zeigeDokumentenHinweis = zeigeDokumentenHinweis;
    }

    public Date getDokumentGesendet() {
        return dokumentGesendet;
    }

    public void setDokumentGesendet(final Date dokumentGesendet) {
        this.dokumentGesendet = dokumentGesendet;
    }

    public String getMitVertrauensvorschuss() {
        return mitVertrauensvorschuss;
    }

    // Stored as a string. The trust-advance query selects only rows where this value is exactly
    // '1'.
    public void setMitVertrauensvorschuss(final String mitVertrauensvorschuss) {
        this.mitVertrauensvorschuss = mitVertrauensvorschuss;
    }

    public Date getLegitimiertAm() {
        return legitimiertAm;
    }

    public void setLegitimiertAm(final Date legitimiertAm) {
        this.legitimiertAm = legitimiertAm;
    }

    public String getVomBenutzerAbgebrochen() {
        return vomBenutzerAbgebrochen;
    }

    // This flag is the one mapped field left out of equals and hashCode, so changing it never
    // changes equality or the hash.
    public void setVomBenutzerAbgebrochen(final String vomBenutzerAbgebrochen) {
        this.vomBenutzerAbgebrochen = vomBenutzerAbgebrochen;
    }

    // Folds 14 fields with the multiply-by-31 scheme, counting a null field as 0. For example,
    // with only benutzerId = 5 set the result is 36 * 31^13, which is 31^14 + 5 * 31^13 in int
    // arithmetic, and overflow wraps silently. Because the generated id and the mutable Dates are
    // included, the value changes when the row gets its id or a date is modified.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((benutzerId == null) ? 0 : benutzerId.hashCode());
        result = prime * result + ((betriebsnummer == null) ? 0 : betriebsnummer.hashCode());
        result = prime * result + ((dokumentGesendet == null) ? 0 : dokumentGesendet.hashCode());
        result = prime * result + ((dokumenteEinzureichenBis == null) ? 0 : dokumenteEinzureichenBis.hashCode());
        result = prime * result + ((erstelltAm == null) ? 0 : erstelltAm.hashCode());
        result = prime * result + ((guid == null) ? 0 : guid.hashCode());
        result = prime * result + ((kommentar == null) ? 0 : kommentar.hashCode());
        result = prime * result + ((legitimiertAm == null) ? 0 : legitimiertAm.hashCode());
        result = prime * result + ((mitVertrauensvorschuss == null) ? 0 : mitVertrauensvorschuss.hashCode());
        result = prime * result + ((premiumregistrierungRsn == null) ? 0 : premiumregistrierungRsn.hashCode());
        result = prime * result + ((premiumstatusRsn == null) ? 0 : premiumstatusRsn.hashCode());
        result = prime * result + ((rechnungRsn == null) ? 0 : rechnungRsn.hashCode());
        result = prime * result + ((status == null) ? 0 : status.hashCode());
        result = prime * result + ((zeigeDokumentenHinweis == null) ? 0 : zeigeDokumentenHinweis.hashCode());
        return result;
    }

    // Checks the same fields as hashCode, which keeps the two consistent. A null field matches
    // only null, and instanceof lets subclass instances compare equal. Two copies of the same
    // registration compare equal to each other until one of them gets an id.
    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Premiumregistrierung))
            return false;
        final Premiumregistrierung other = (Premiumregistrierung) obj;
        if (benutzerId == null) {
            if (other.benutzerId != null)
                return false;
        }
        else if (!benutzerId.equals(other.benutzerId))
            return false;
        if (betriebsnummer == null) {
            if (other.betriebsnummer != null)
                return false;
        }
        else if (!betriebsnummer.equals(other.betriebsnummer))
            return false;
        if (dokumentGesendet == null) {
            if (other.dokumentGesendet != null)
                return false;
        }
        else if (!dokumentGesendet.equals(other.dokumentGesendet))
            return false;
        if (dokumenteEinzureichenBis == null) {
            if (other.dokumenteEinzureichenBis != null)
                return false;
        }
        else if (!dokumenteEinzureichenBis.equals(other.dokumenteEinzureichenBis))
            return false;
        if (erstelltAm == null) {
            if (other.erstelltAm != null)
                return false;
        }
        else if (!erstelltAm.equals(other.erstelltAm))
            return false;
        if (guid == null) {
            if (other.guid != null)
                return false;
        }
        else if (!guid.equals(other.guid))
            return false;
        if (kommentar == null) {
            if (other.kommentar != null)
                return false;
        }
        else if (!kommentar.equals(other.kommentar))
            return false;
        if (legitimiertAm == null) {
            if (other.legitimiertAm != null)
                return false;
        }
        else if (!legitimiertAm.equals(other.legitimiertAm))
            return false;
        if (mitVertrauensvorschuss == null) {
            if (other.mitVertrauensvorschuss != null)
                return false;
        }
        else if (!mitVertrauensvorschuss.equals(other.mitVertrauensvorschuss))
            return false;
        if (premiumregistrierungRsn == null) {
            if (other.premiumregistrierungRsn != null)
                return false;
        }
        else if (!premiumregistrierungRsn.equals(other.premiumregistrierungRsn))
            return false;
        if (premiumstatusRsn == null) {
            if (other.premiumstatusRsn != null)
                return false;
        }
        else if (!premiumstatusRsn.equals(other.premiumstatusRsn))
            return false;
        if (rechnungRsn == null) {
            if (other.rechnungRsn != null)
                return false;
        }
        else if (!rechnungRsn.equals(other.rechnungRsn))
            return false;
        // status is compared by reference rather than with equals, so two instances match only if
        // they hold the same status object.
        if (status != other.status)
            return false;
        if (zeigeDokumentenHinweis == null) {
            if (other.zeigeDokumentenHinweis != null)
                return false;
        }
        else if (!zeigeDokumentenHinweis.equals(other.zeigeDokumentenHinweis))
            return false;
        return true;
    }

    // Lists every mapped field, vomBenutzerAbgebrochen included. Dates print through
    // Date.toString, and null fields print as "null".
    @Override
    public String toString() {
        return new StringBuilder().append("Premiumregistrierung [premiumregistrierungRsn=").append(premiumregistrierungRsn)
                .append(", betriebsnummer=").append(betriebsnummer).append(", premiumstatusRsn=")
                .append(premiumstatusRsn).append(", rechnungRsn=").append(rechnungRsn).append(", benutzerId=")
                .append(benutzerId).append(", guid=").append(guid).append(", erstelltAm=").append(erstelltAm)
                .append(", kommentar=").append(kommentar).append(", dokumenteEinzureichenBis=")
                .append(dokumenteEinzureichenBis).append(", zeigeDokumentenHinweis=")
                .append(zeigeDokumentenHinweis).append(", dokumentGesendet=").append(dokumentGesendet)
                .append(", mitVertrauensvorschuss=").append(mitVertrauensvorschuss)
                .append(", vomBenutzerAbgebrochen=").append(vomBenutzerAbgebrochen).append(", legitimiertAm=")
                .append(legitimiertAm).append(", status=").append(status).append("]").toString();
    }

}
