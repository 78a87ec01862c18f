/*
 * Embeddable value holding the TAETIGKEIT and BEZEICHNUNG columns, read through the ITaetigkeitPk
 * getters; TaetigkeitComparator sorts by exactly these two values.
 */
package de.privatra.svnet.common.local.db;

import de.privatra.svnet.common.persistence.model.ITaetigkeitPk;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class TaetigkeitPk implements ITaetigkeitPk {

    @Column(name = "TAETIGKEIT")
    private String taetigkeit;

    @Column(name = "BEZEICHNUNG")
    private String bezeichnung;


    /**
     * No-argument constructor required by JPA to build the embeddable when loading rows.
     */
    public TaetigkeitPk() {
        super();
    }


    /**
     * Chains to the empty constructor, then sets both columns; neither argument is checked, so
     * nulls are stored as given.
     */
    public TaetigkeitPk(String taetigkeit, String bezeichnung) {
        this();
        this.taetigkeit = taetigkeit;
        this.bezeichnung = bezeichnung;
    }


    @Override
    public String getTaetigkeit() {
        return taetigkeit;
    }


    public void setTaetigkeit(String taetigkeit) {
        this.taetigkeit = taetigkeit;
    }


    @Override
    public String getBezeichnung() {
        return bezeichnung;
    }


    public void setBezeichnung(String bezeichnung) {
        this.bezeichnung = bezeichnung;
    }

}
