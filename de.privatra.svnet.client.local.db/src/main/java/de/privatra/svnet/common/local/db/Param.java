package de.privatra.svnet.common.local.db;

import de.privatra.svnet.common.persistence.model.IParam;

import java.util.Date;

/**
 * Parameter
 *
 *
 */
public class Param implements IParam {

    /**
     * Plain value object, not a JPA entity. key is exposed as both getKey and getSchluessel.
     */
    private String key;
    private String val;
    private Date geaendertAm;

    /**
     * Constructor.
     *
     * @param key
     *        type of parameter
     * @param val
     *        value
     */
    public Param(String key, String val) {
        // The two-argument constructor leaves geaendertAm null.
        this.key = key;
        this.val = val;
    }

    /**
     * Constructor with modification date.
     *
     * @param key
     *        type of parameter
     * @param val
     *        value
     * @param geaendertAm
     *        date of the last change
     */
    public Param(String key, String val, Date geaendertAm) {
        this(key, val);
        this.geaendertAm = geaendertAm;
    }

    /**
     * getBez and getWert both return val.
     */
    public String getBez() {
        return val;
    }

    public String getKey() {
        return this.key;
    }

    public String getSchluessel() {
        return this.key;
    }

    public String getWert() {
        return this.val;
    }

    /**
     * This also changes what getKey returns, since both read key.
     */
    public void setSchluessel(String schluessel) {
        this.key = schluessel;
    }

    public void setWert(String wert) {
        this.val = wert;
    }

    public Date getGeaendertAm() {
        return this.geaendertAm;
    }

    public void setGeaendertAm(Date date) {
        this.geaendertAm = date;
    }

}
