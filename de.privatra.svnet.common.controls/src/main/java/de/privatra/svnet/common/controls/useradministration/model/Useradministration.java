/*
 * Plain holder for the user list mask: the current user, the company and the list of Benutzer. It
 * fires no change events. The list starts empty, and setBenutzer stores the given list itself, so
 * later changes to that list show up here.
 */
package de.privatra.svnet.common.controls.useradministration.model;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.IFirma;

import java.util.ArrayList;
import java.util.List;

public class Useradministration {

    private IBenutzer aktuellerBenutzer;

    private List<Benutzer> benutzer = new ArrayList<>();

    private IFirma firma;

    public List<Benutzer> getBenutzer() {
        return benutzer;
    }

    public void setBenutzer(List<Benutzer> benutzer) {
        this.benutzer = benutzer;
    }

    public IBenutzer getAktuellerBenutzer() {
        return aktuellerBenutzer;
    }

    public void setAktuellerBenutzer(IBenutzer aktuellerBenutzer) {
        this.aktuellerBenutzer = aktuellerBenutzer;
    }

    public IFirma getFirma() {
        return firma;
    }

    public void setFirma(IFirma firma) {
        this.firma = firma;
    }
}
