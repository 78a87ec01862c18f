/*
 * JPA entity for the POSTEINGANG table, one row per inbox message, with betreff and nachricht held
 * as LOBs. It also stores sender and receipt data, a TAN (transnr), a guid and a read timestamp.
 * The named queries cover several lookups. They count or list messages whose lesedatum is null and
 * count all rows. They find the latest eingangsdatum for a regBN and lower-cased name, and they
 * look messages up by TAN or guid. Setting lesedatum takes a message out of both unread queries.
 * versNr is never persisted, and the attachment accessors are kept out of JSON.
 */
package de.privatra.svnet.common.local.db;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.privatra.svnet.common.persistence.model.IPosteingang;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * LATEST_DATE_BY_BNR_USER lowercases only the stored name, so :username must already be lower case
 * to match. If no row matches, max yields null.
 */
@Entity
@Table(name = "POSTEINGANG")
@NamedQueries({@NamedQuery(name = Posteingang.UNREAD_COUNT,
        query = "select count(p) from Posteingang p where p.lesedatum is null"),
        @NamedQuery(name = Posteingang.UNREAD_LIST, query = "select p from Posteingang p where p.lesedatum is null"),
        @NamedQuery(name = Posteingang.LIST_COUNT, query = "SELECT count(v.uid) FROM Posteingang v"),
        @NamedQuery(name = Posteingang.LATEST_DATE_BY_BNR_USER,
                query = "select max(p.eingangsdatum) from Posteingang p "
                        + "where p.regBN = :bnr and lower(p.name) = :username"),
        @NamedQuery(name = Posteingang.LIST_BY_TAN, query = "select p from Posteingang p where p.transnr = :tan"),
        @NamedQuery(name = Posteingang.LIST_BY_GUID,
                query = "select p from Posteingang p where p.guid = :guid") })
public class Posteingang implements IPosteingang {

    /** the number of unread messages */
    public static final String UNREAD_COUNT = "Posteingang.countUnread";

    /** a list of unread messages */
    public static final String UNREAD_LIST = "Posteingang.getUnread";

    // Query name for counting rows by the uid key. A primary key is never null, so this equals the
    // total number of messages.
    public static final String LIST_COUNT = "Posteingang.getPostEingangListCount";

    // Query name for the newest eingangsdatum of one regBN and user, bound through the parameters
    // bnr and username.
    public static final String LATEST_DATE_BY_BNR_USER = "Posteingang.getLatest";

    /** query strings */
    public static final String LIST_BY_TAN = "Posteingang.getByTan";

    // Query name for looking messages up by the guid field (column SGUID) through the parameter
    // guid.
    public static final String LIST_BY_GUID = "Posteingang.getByGuid";

    /** the name of the column in the sql query */
    public static final String VAR_NAME_TAN = "transnr";

    /** the name of the column in the sql query */
    public static final String VAR_NAME_NACHRICHT = "nachricht";

    /** the name of the column in the sql query */
    public static final String VAR_NAME_KASSENAME = "kassename";

    /** the name of the column in the sql query */
    public static final String VAR_NAME_BETREFF = "betreff";

    // RSN is a string primary key with no generator declared, so the caller assigns it.
    @Id
    @Column(name = "RSN")
    private String uid;

    @Column(name = "BBNR")
    private String bbnr;

    // @Lob lets betreff, and nachricht below, be mapped as large text instead of a length-limited
    // column.
    @Lob
    @Column(name = "BETREFF")
    private String betreff;

    @Column(name = "EINGANGSDATUM")
    @Temporal(TemporalType.TIMESTAMP)
    private Date eingangsdatum;

    @Column(name = "KASSEBNR")
    private String kasseBNR;

    @Column(name = "KASSENNAME")
    private String kassename;

    @Lob
    @Column(name = "NACHRICHT")
    private String nachricht;

    @Column(name = "NAME")
    private String name;

    @Column(name = "REGBN")
    private String regBN;

    // transnr is an Integer rather than an int, so a missing TAN stays null. LIST_BY_TAN compares
    // this field with :tan.
    @Column(name = "TRANSNR")
    private Integer transnr;

    @Column(name = "LFDNR")
    private Integer lfdnr;

    @Column(name = "VERFAHREN")
    private String verfahren;

    // @Transient keeps versNr in memory only: it is never written to or read from the table.
    @Transient
    private String versNr;

    @Column(name = "SGUID")
    private String guid;

    @Column(name = "TYP")
    private String typ;

    /** Date and time, when the mail was read. If it was not read, this is null */
    @Column(name = "LESEDATUM")
    private Date lesedatum;

    // Unlike Meldung, which maps its PDF as byte[], this entity stores the PDF column as a String.
    @Column(name = "PDF")
    private String pdf;

    public Date getLesedatum() {
        return this.lesedatum;
    }

    public void setLesedatum(final Date lesedatum) {
        this.lesedatum = lesedatum;
    }

    public String getBbnr() {
        return this.bbnr;
    }

    public void setBbnr(final String bbnr) {
        this.bbnr = bbnr;
    }

    public String getBetreff() {
        return this.betreff;
    }

    public void setBetreff(final String betreff) {
        this.betreff = betreff;
    }

    public Date getEingangsdatum() {
        return this.eingangsdatum;
    }

    public void setEingangsdatum(final Date eingangsdatum) {
        this.eingangsdatum = eingangsdatum;
    }

    // Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
    // calls. Pattern dd.MM.yyy HH:mm gives two-digit day and month, then the full year (three y
    // letters format as the full year), then 24-hour time. @JsonIgnore keeps this derived string
    // out of JSON.
    @JsonIgnore
    public String getEingangsdatumStr() {
        return new SimpleDateFormat("dd.MM.yyy HH:mm").format(eingangsdatum);
    }

    public String getKasseBNR() {
        return this.kasseBNR;
    }

    public void setKasseBNR(final String kasseBNR) {
        this.kasseBNR = kasseBNR;
    }

    public String getKassename() {
        return this.kassename;
    }

    public void setKassename(final String kassename) {
        this.kassename = kassename;
    }

    public String getNachricht() {
        return this.nachricht;
    }

    public void setNachricht(final String nachricht) {
        this.nachricht = nachricht;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getRegBN() {
        return this.regBN;
    }

    public void setRegBN(final String regBN) {
        this.regBN = regBN;
    }

    public Integer getTransnr() {
        return this.transnr;
    }

    public void setTransnr(final Integer transnr) {
        this.transnr = transnr;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(final String uid) {
        this.uid = uid;
    }

    public Integer getLfdnr() {
        return lfdnr;
    }

    public void setLfdnr(final Integer lfdnr) {
        this.lfdnr = lfdnr;
    }

    public String getVerfahren() {
        return verfahren;
    }

    public void setVerfahren(final String verfahren) {
        this.verfahren = verfahren;
    }

    public String getVersNr() {
        return versNr;
    }

    public void setVersNr(final String versNr) {
        this.versNr = versNr;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(final String guid) {
        this.guid = guid;
    }

    public String getTyp() {
        return typ;
    }

    public void setTyp(final String typ) {
        this.typ = typ;
    }

    // The entity has no attachment field. The getter yields null, the setter below discards its
    // argument, and @JsonIgnore keeps both out of JSON.
    @JsonIgnore
    public Object getAttachment() {
        return null;
    }

    @JsonIgnore
    public void setAttachment(Object attachment) {

    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

}
