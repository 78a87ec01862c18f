/*
 * Maps the TAETIGKEIT table to an entity whose only state is an embedded key made of a code and a
 * description. The named queries count rows and list them filtered on the code or the description,
 * sorted by code or by description in either direction. The two-argument constructor builds the
 * key, and getKey and getBez both read it back. Only the key field exists, so an instance is
 * usable only after a key has been set.
 */
package de.privatra.svnet.common.local.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.privatra.svnet.common.persistence.model.ITaetigkeit;
import de.privatra.svnet.common.persistence.model.ITaetigkeitPk;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Entity whose identity is the embedded key alone, so two rows with the same code but different
 * descriptions are distinct entries.
 */
@Entity
@Table(name = "TAETIGKEIT")
@JsonIgnoreProperties(ignoreUnknown = true)
@NamedQueries({ //
        // The filtered queries add no wildcards, so callers must put them in both parameters and
        // bind both. For example, binding :taetigkeit to "12%" matches codes starting with 12. The
        // code match is case-sensitive, while the description is compared in lower case on both
        // sides. A row is returned when either condition holds.
        @NamedQuery(name = "Taetigkeit.getCount", query = "SELECT count(t.id.taetigkeit) FROM Taetigkeit t"), //
        @NamedQuery(name = "Taetigkeit.getCountFiltered", query = "SELECT count(t.id.taetigkeit) FROM Taetigkeit t " +
                "WHERE t.id.taetigkeit LIKE :taetigkeit OR lower(t.id.bezeichnung) LIKE lower(:bezeichnung)"), //
        @NamedQuery(name = "Taetigkeit.filteredTaetASC", query = "SELECT t FROM Taetigkeit t WHERE t.id.taetigkeit LIKE :taetigkeit or " +
                "lower(t.id.bezeichnung) LIKE lower(:bezeichnung) ORDER BY t.id.taetigkeit ASC, lower(t.id.bezeichnung) ASC"), //
        @NamedQuery(name = "Taetigkeit.filteredTaetDESC", query = "SELECT t FROM Taetigkeit t WHERE t.id.taetigkeit LIKE :taetigkeit or " +
                "lower(t.id.bezeichnung) LIKE lower(:bezeichnung) ORDER BY t.id.taetigkeit DESC, lower(t.id.bezeichnung) DESC"), //
        @NamedQuery(name = "Taetigkeit.filteredBezASC", query = "SELECT t FROM Taetigkeit t WHERE t.id.taetigkeit LIKE :taetigkeit or " +
                "lower(t.id.bezeichnung) LIKE lower(:bezeichnung) ORDER BY lower(t.id.bezeichnung) ASC"), //
        @NamedQuery(name = "Taetigkeit.filteredBezDESC", query = "SELECT t FROM Taetigkeit t WHERE t.id.taetigkeit LIKE :taetigkeit or " +
                "lower(t.id.bezeichnung) LIKE lower(:bezeichnung) ORDER BY lower(t.id.bezeichnung) DESC") //
})
public class Taetigkeit implements ITaetigkeit {

    @EmbeddedId
    private TaetigkeitPk id;


    public Taetigkeit() {
        super();
    }


    public Taetigkeit(String taetigkeit, String bezeichnung) {
        this();
        // Goes through setId, so the cast there always succeeds for the TaetigkeitPk built here.
        this.setId(new TaetigkeitPk(taetigkeit, bezeichnung));
    }

    // Throws NullPointerException while no key is set, for example after the no-arg constructor.
    public String getKey() {
        return this.id.getTaetigkeit();
    }

    // Like getKey, this throws NullPointerException while no key is set.
    public String getBez() {
        return this.id.getBezeichnung();
    }

    @Override
    public ITaetigkeitPk getId() {
        return id;
    }

    // Only TaetigkeitPk is accepted; any other ITaetigkeitPk implementation fails with
    // ClassCastException.
    public void setId(ITaetigkeitPk id) {
        this.id = (TaetigkeitPk) id;
    }

}
