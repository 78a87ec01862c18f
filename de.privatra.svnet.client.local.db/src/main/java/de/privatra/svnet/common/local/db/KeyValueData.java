package de.privatra.svnet.common.local.db;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The Entity holding typed key value pairs.
 *
 */
@Entity
@Table(name = "SCHLUESSEL_WERT_DATEN")
@NamedQueries({
        // Results are ordered by id, so callers get a fixed key order without sorting.
        @NamedQuery(name = "KeyValueData.listByType", query = "select d from KeyValueData d where d.type = :type order by d.id"),
        @NamedQuery(name = "KeyValueData.listcountByType", query = "select count(d) from KeyValueData d where d.type = :type") })
public class KeyValueData {

    /** query strings */
    public static final String LISTBYTYPE = "KeyValueData.listByType";

    /** query strings */
    public static final String LISTCOUNTBYTYPE = "KeyValueData.listcountByType";

    /** the name of the column in the sql query */
    public static final String VAR_ID = "id";

    /** the name of the column in the sql query */
    public static final String VAR_VAL = "val";

    /** the name of the column in the sql query */
    public static final String VAR_TYPE = "type";

    // The VAR_* constants name these fields (id, val, type), not the columns RSN, WERT and TYP.
    // Renaming a field means changing the matching constant.
    @Id
    @Column(name = "RSN")
    private String id;
    @Column(name = "WERT")
    private String val;
    @Column(name = "TYP")
    private String type;
    @Column(name = "AENDERUNGSDATUM")
    @Temporal(TemporalType.TIMESTAMP)
    private Date editDate;

    // No-argument constructor as JPA requires; editDate stays null until set.
    public KeyValueData() {
    }

    /**
     * Constructor.
     *
     * @param id
     *        the name of the item
     * @param value
     *        the value of the item
     * @param type
     *        the type of the item
     */
    public KeyValueData(final String id, final String value, final String type) {

        this.id = id;
        this.val = value;
        this.type = type;
        // Stamps the creation time, so every entry built this way has a change date without the
        // caller setting one.
        this.editDate = new Date();
    }

    public String getId() {

        return id;
    }

    public void setId(final String id) {

        this.id = id;
    }

    public String getVal() {

        return val;
    }

    public void setVal(final String val) {

        this.val = val;
    }

    public String getType() {

        return this.type;
    }

    public void setType(final String type) {

        this.type = type;
    }

    public Date getEditDate() {

        return this.editDate;
    }

    public void setEditDate(final Date entryDate) {

        this.editDate = entryDate;
    }
}
