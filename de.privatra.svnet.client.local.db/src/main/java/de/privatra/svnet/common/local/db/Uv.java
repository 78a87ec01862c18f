/*
 * Maps the UV table to an entity keyed by an embedded UvPk and holding name, address, limits for
 * member-number length, allowed characters and two flags. Three named queries, referenced through
 * the constants, select by BNR, count all rows and list all rows sorted by name. getKey returns
 * the BNR from the key and getBez returns the name, giving a key and description pair like other
 * entities in this package. Everything else is a plain field with its getter and setter.
 */
package de.privatra.svnet.common.local.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.model.IUV;
import de.privatra.svnet.common.persistence.model.IUvPk;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Keyed by BNR together with the validity start, so one BNR may have several rows, one per period.
 */
@Entity
@Table(name = "UV")
@JsonIgnoreProperties(ignoreUnknown = true)
@NamedQueries({ //
        // Query names are kept as constants so callers refer to exactly the strings registered
        // here.
        @NamedQuery(name = Uv.NQ_GET_BY_BNR, query = "select u from Uv u where u.id.bnrUv = :bnr"), //
        @NamedQuery(name = Uv.NQ_COUNT_ALL, query = "select count(u) from Uv u"), //
        @NamedQuery(name = Uv.NQ_GET_ALL_ORDERED_BY_NAME, query = "select u from Uv u order by lower(u.name) asc") //
})
public class Uv implements IUV, ISvEntity {

    // Binds :bnr and returns every period row of that BNR in no particular order, so the caller
    // must pick the row valid on the date it needs.
    public static final String NQ_GET_BY_BNR = "Uv.getByBnr";
    public static final String NQ_COUNT_ALL = "Uv.countAll";
    // Sorts on lower(name), so names that differ only in case sort together.
    public static final String NQ_GET_ALL_ORDERED_BY_NAME = "Uv.getAllOrderedByName";

    // The mapping annotations sit on fields, so JPA reads and writes the fields directly and the
    // accessors play no part in the mapping. For that reason the field name gueligBis and the
    // accessor names with gueltigBis differ without affecting the GUELTIGBIS column.
    @EmbeddedId
    private UvPk id;

    // This field is a primitive, so on a new instance it reads false rather than null, and the
    // same holds for teilnahmeElektrLohnNachw.
    @Column(name = "GTSFREMDARTIG")
    private boolean gtsFremdArtig;

    @Column(name = "BNRNACHF")
    private String bnrNachf;

    @Column(name = "UVTNR")
    private String uvTNr;

    // Stored as a date only, so any time of day is dropped.
    @Column(name = "GUELTIGBIS")
    @Temporal(TemporalType.DATE)
    private Date gueligBis;

    // The setters accept any short and both fields start at 0, so keeping the minimum at or below
    // the maximum is up to the caller.
    @Column(name = "MNRMAXLEN")
    private short mnrMaxLen;

    @Column(name = "MNRMINLEN")
    private short mnrMinLen;

    @Column(name = "NAME")
    private String name;

    @Column(name = "ORT")
    private String ort;

    @Column(name = "PLZ")
    private String plz;

    @Column(name = "STR")
    private String str;

    @Column(name = "ZULZEICHEN")
    private String zulZeichen;

    @Column(name = "TEILNAHMEELEKTRLOHNNACHW")
    private boolean teilnahmeElektrLohnNachw;


    public IUvPk getId() {
        return id;
    }


    // The cast accepts only UvPk; any other IUvPk implementation throws ClassCastException.
    @JsonDeserialize(as = UvPk.class)
    public void setId(IUvPk id) {
        this.id = (UvPk) id;
    }


    public boolean getGTSFremdArtig() {
        return gtsFremdArtig;
    }


    public void setGTSFremdArtig(boolean gtsFremdArtig) {
        this.gtsFremdArtig = gtsFremdArtig;
    }


    public String getBNrNachf() {
        return bnrNachf;
    }


    public void setBNrNachf(String bnrNachf) {
        this.bnrNachf = bnrNachf;
    }


    public String getUvTNr() {
        return uvTNr;
    }


    public void setUvTNr(String uvTNr) {
        this.uvTNr = uvTNr;
    }


    public Date getGueltigBis() {
        return gueligBis;
    }


    // This setter stores the given Date reference, so changes the caller later makes to that
    // object show up in this entity.
    public void setGueltigBis(Date gueltigBis) {
        gueligBis = gueltigBis;
    }


    public short getMNrMaxLen() {
        return mnrMaxLen;
    }


    public void setMNrMaxLen(short mnrMaxLen) {
        this.mnrMaxLen = mnrMaxLen;
    }


    public short getMNrMinLen() {
        return mnrMinLen;
    }


    public void setMNrMinLen(short mnrMinLen) {
        this.mnrMinLen = mnrMinLen;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getOrt() {
        return ort;
    }


    public void setOrt(String ort) {
        this.ort = ort;
    }


    public String getPlz() {
        return plz;
    }


    public void setPlz(String plz) {
        this.plz = plz;
    }


    public String getStr() {
        return str;
    }


    public void setStr(String str) {
        this.str = str;
    }


    public String getZulZeichen() {
        return zulZeichen;
    }


    public void setZulZeichen(String zulZeichen) {
        this.zulZeichen = zulZeichen;
    }


    @Override
    public boolean getTeilnahmeElektrLohnNachw() {
        return teilnahmeElektrLohnNachw;
    }


    public void setTeilnahmeElektrLohnNachw(boolean teilnahmeElektrLohnNachw) {
        this.teilnahmeElektrLohnNachw = teilnahmeElektrLohnNachw;
    }


    // Throws NullPointerException while no key is set.
    @Override
    public String getKey() {
        return getId().getBnrUv();
    }


    // Returns null while no name is set.
    public String getBez() {
        return getName();
    }
}
