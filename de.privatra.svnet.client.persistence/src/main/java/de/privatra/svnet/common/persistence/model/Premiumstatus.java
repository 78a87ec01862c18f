/*
 * Maps one row of the Premiumstatus table, which holds for a firm number the legitimation,
 * activation, validity, creation and trust-advance end dates, and implements the accessors of
 * IPremiumstatus. Its named queries select status rows by firm number, by an expiry window, or by
 * a missing legitimation or activation date, and one counts the rows still valid. The expiry query
 * skips status rows that a Premiumregistrierung in status '0' or '7' points at through
 * premiumstatusRsn. equals and hashCode use all seven fields, the generated id included.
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
 * Diese Klasse repräsentiert einen Eintrag der Datenbanktabelle Premiumstatus.
 * 
 */
@Table
@Entity
@NamedQueries({
        // Strictness differs between the queries: getUnfinishedRegistrations and countValid need
        // gueltigBis strictly after the parameter, while the expiry window includes both :low and
        // :high. A null gueltigBis fails every one of these comparisons. The expiry query joins
        // its string pieces into status='0' OR status='7', and DISTINCT returns each status row
        // once. findByBnr returns all rows of the firm.
        @NamedQuery(name = "Premiumstatus.findByBnr", query = "select p from Premiumstatus p where p.betriebsnummer = :bnr"),
        @NamedQuery(
                name = "Premiumstatus.getUnfinishedRegistrations",
                query =
                        "select p from Premiumstatus p where (p.gueltigBis > :gueltigBis) and (p.legitimiertAm is null or p.aktiviertAm is null) "),
        @NamedQuery(name = "Premiumstatus.getAll", query = "SELECT p from Premiumstatus p"),
        @NamedQuery(
                name = "Premiumstatus.getExpireringPremiumstatus",
                query =
                        "SELECT DISTINCT p"
                                + " FROM Premiumstatus p"
                                + " WHERE p.aktiviertAm != null AND p.gueltigBis >= :low AND p.gueltigBis <= :high"
                                + " AND ((SELECT count(subpr)"
                                + " from Premiumregistrierung subpr"
                                + " WHERE (subpr.status='0"
                                + "' OR subpr.status='"
                                + "7" + "'"
                                + ") AND subpr.premiumstatusRsn = p.premiumstatusRsn) = 0)"),
        @NamedQuery(name = "Premiumstatus.countValid", query = "SELECT COUNT(p.premiumstatusRsn) FROM Premiumstatus p"
                + " WHERE p.gueltigBis > :now")

})
public class Premiumstatus implements IPremiumstatus {

    private static final long serialVersionUID = 7216688968750924149L;

    // Identifikator des Datensatzes in der DB-Tabelle.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PremiumstatusRsn")
    private Long premiumstatusRsn;

    // Mit dem Status verbundene Betriebsnummer
    @Column(name = "FirmaBnr")
    private String betriebsnummer;

    // Zeitpunkt der Legitimation
    @Column(name = "LegitimiertAm")
    private Date legitimiertAm;

    // Wann wurde der Status aktiviert.
    @Column(name = "AktiviertAm")
    private Date aktiviertAm;

    // Zeitpunkt bis zu dem der Premium-Status gueltig ist
    @Column(name = "GueltigBis")
    private Date gueltigBis;

    // Wann wurde der Datensatz angelegt.
    @Column(name = "ErstelltAm")
    private Date erstelltAm;

    // Zeitpunkt bis zu dem der Premium-Status vorlaeufig ohne Zahlung gilt
    @Column(name = "VertrauensvorschussEndetAm")
    private Date vertrauensvorschussEndetAm;

    // JPA needs this no-argument constructor when it loads rows. The database assigns
    // premiumstatusRsn on insert, and every date starts null.
    public Premiumstatus() {

    }

    @Override
    public Long getPremiumstatusRsn() {
        return premiumstatusRsn;
    }

    // Premiumregistrierung rows refer to this key through their own premiumstatusRsn. The expiry
    // query's subquery matches on it, so changing the key decides which registrations count
    // against this row.
    @Override
    public void setPremiumstatusRsn(final Long premiumstatusRsn) {
        this.premiumstatusRsn = premiumstatusRsn;
    }

    @Override
    public String getBetriebsnummer() {
        return betriebsnummer;
    }

    @Override
    public void setBetriebsnummer(final String betriebsnummer) {
        this.betriebsnummer = betriebsnummer;
    }

    @Override
    public Date getLegitimiertAm() {
        return legitimiertAm;
    }

    @Override
    public void setLegitimiertAm(final Date legitimiertAm) {
        this.legitimiertAm = legitimiertAm;
    }

    @Override
    public Date getAktiviertAm() {
        return aktiviertAm;
    }

    // A null activation date lets a still-valid row into getUnfinishedRegistrations. It also lets
    // the firm's registrations pass the aktiviertAm IS NULL test in both deadline queries of
    // Premiumregistrierung.
    @Override
    public void setAktiviertAm(final Date aktiviertAm) {
        this.aktiviertAm = aktiviertAm;
    }

    @Override
    public Date getGueltigBis() {
        return gueltigBis;
    }

    // The expiry window, getUnfinishedRegistrations and countValid all filter on this date, and a
    // null value keeps the row out of all three.
    @Override
    public void setGueltigBis(final Date gueltigBis) {
        this.gueltigBis = gueltigBis;
    }

    @Override
    public Date getErstelltAm() {
        return erstelltAm;
    }

    @Override
    public void setErstelltAm(final Date erstelltAm) {
        this.erstelltAm = erstelltAm;
    }

    @Override
    public Date getVertrauensvorschussEndetAm() {
        return vertrauensvorschussEndetAm;
    }

    // Premiumregistrierung's trust-advance query selects registrations whose joined status row has
    // this date on or before its :datum, so a later date delays that selection.
    @Override
    public void setVertrauensvorschussEndetAm(final Date vertrauensvorschussEndetAm) {
        this.vertrauensvorschussEndetAm = vertrauensvorschussEndetAm;
    }

    // Uses the same 31-based fold as Premiumregistrierung over all seven fields. Because the id is
    // included, the value changes once the database assigns it.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((aktiviertAm == null) ? 0 : aktiviertAm.hashCode());
        result = prime * result + ((betriebsnummer == null) ? 0 : betriebsnummer.hashCode());
        result = prime * result + ((erstelltAm == null) ? 0 : erstelltAm.hashCode());
        result = prime * result + ((gueltigBis == null) ? 0 : gueltigBis.hashCode());
        result = prime * result + ((legitimiertAm == null) ? 0 : legitimiertAm.hashCode());
        result = prime * result + ((premiumstatusRsn == null) ? 0 : premiumstatusRsn.hashCode());
        result =
                prime
                        * result
                        + ((vertrauensvorschussEndetAm == null) ? 0 : vertrauensvorschussEndetAm.hashCode());
        return result;
    }

    // Checks field by field the same seven fields that hashCode uses, and instanceof admits
    // subclasses. Two unsaved rows with equal dates and firm number compare equal, because both
    // ids are null.
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Premiumstatus)) {
            return false;
        }
        final Premiumstatus other = (Premiumstatus) obj;
        if (aktiviertAm == null) {
            if (other.aktiviertAm != null) {
                return false;
            }
        } else if (!aktiviertAm.equals(other.aktiviertAm)) {
            return false;
        }
        if (betriebsnummer == null) {
            if (other.betriebsnummer != null) {
                return false;
            }
        } else if (!betriebsnummer.equals(other.betriebsnummer)) {
            return false;
        }
        if (erstelltAm == null) {
            if (other.erstelltAm != null) {
                return false;
            }
        } else if (!erstelltAm.equals(other.erstelltAm)) {
            return false;
        }
        if (gueltigBis == null) {
            if (other.gueltigBis != null) {
                return false;
            }
        } else if (!gueltigBis.equals(other.gueltigBis)) {
            return false;
        }
        if (legitimiertAm == null) {
            if (other.legitimiertAm != null) {
                return false;
            }
        } else if (!legitimiertAm.equals(other.legitimiertAm)) {
            return false;
        }
        if (premiumstatusRsn == null) {
            if (other.premiumstatusRsn != null) {
                return false;
            }
        } else if (!premiumstatusRsn.equals(other.premiumstatusRsn)) {
            return false;
        }
        if (vertrauensvorschussEndetAm == null) {
            if (other.vertrauensvorschussEndetAm != null) {
                return false;
            }
        } else if (!vertrauensvorschussEndetAm.equals(other.vertrauensvorschussEndetAm)) {
            return false;
        }
        return true;
    }

}
