/*
 * Supplies the ALG EU specifics to the shared PDF preview base controller: the XSL print template
 * loaded from the classpath, the injected EU data provider and business logic, extra date element
 * names and the amount field names. The base class calls these overrides; the PDF business logic
 * is reached through the injected AlgEuBusinessLogic rather than injected directly.
 */
package de.privatra.svnet.fv.alg.ui.controller;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.services.IDataProvider;
import de.privatra.svnet.common.util.IOUtils;
import de.privatra.svnet.fv.alg.common.service.AlgEuDataProvider;
import de.privatra.svnet.fv.alg.ui.service.AlgEuBusinessLogic;
import de.privatra.svnet.fv.common.interfaces.IFvPdfBusinessLogic;

import java.io.InputStream;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Der PDF-Vorschau-Controller für das Verfahren ALG EU.
 * @see AbstractAlgPdfPreviewController
 *
 */
public final class AlgEuPdfPreviewController extends AbstractAlgPdfPreviewController {
    private static final Logger LOG = LoggerFactory.getLogger(AlgEuPdfPreviewController.class);

    /**
     * Classpath resource path, resolved by getResourceAsStream relative to the classpath root
     * because of the leading slash.
     */
    String printTemplatePath = "/print/printtemplate_eu.xsl";

    /**
     * Optional injection leaves the field null when the Eclipse context has no AlgEuDataProvider;
     * getFvDataProvider then hands back null.
     */
    @Inject
    @Optional
    AlgEuDataProvider dataProvider;

    @Inject
    @Optional
    AlgEuBusinessLogic businessLogic;

    @Override
    public String getPrintTemplate() {
        // Try-with-resources closes the template stream after reading; any failure while opening
        // or reading lands in the catch below.
        try (InputStream is = this.getClass().getResourceAsStream(printTemplatePath)) {
            return IOUtils.getContent(is);
        } catch (Exception e) {
            // Logs, then wraps the cause in an SvnetException carrying a fixed id so this failure
            // can be told apart from the NE controller's identical one.
            LOG.error("Fehler beim Lesen der Berichtsvorlage: {}", e);
            SvnetException svex = new SvnetException("Fehler beim Lesen der Berichtsvorlage", e, this);
            svex.setId("1473332682922");
            throw svex;
        }

    }

    @Override
    IDataProvider getFvDataProvider() {
        return dataProvider;
    }

    @Override
    protected Set<String> getDateElementNameSet() {
        // Extends the set returned by the base class instead of building a new one; because it is
        // a Set, names the base already holds are not added twice.
        final Set<String> list = super.getDateElementNameSet();
        list.add("beginnArbeitsverhaeltnis");
        list.add("aenderungDatumSteuereckdaten");
        list.add("knappschaftlRentenversicherungBeginn");
        list.add("aenderungPersGrpBeitrGrpBeginn");
        list.add("fehlzeitBeginn");
        list.add("fehlzeitEnde");
        list.add("beginnArbeitszeitaenderung");
        list.add("meldemonatBeginnEU");
        list.add("meldemonatEndeEU");
        list.add("endeArbeitsverhaeltnis");
        list.add("endeBeschaeftigungsverhaeltnis");
        list.add("urspruenglicheBefristungZum");
        list.add("unwiderruflFreistllungBeginn");
        list.add("beendigungArbeitsverhaeltnisAm");
        list.add("arbeitsentgeltUeberEndeBezahltBis");
        list.add("urlaubstageNachBeendigungBis");
        return list;
    }

    @Override
    protected IFvPdfBusinessLogic getPdfBusinessLogic() {
        // Depends on businessLogic having been injected; the PDF logic itself is created lazily
        // inside AlgEuBusinessLogic.
        return businessLogic.getPdfBusinessLogic();
    }

    @Override
    String[] getBetragFelder() {
        // A fresh array is built on every call, so callers may change it without affecting later
        // calls.
        return new String[] {
                "vereinbarteWochenZeit",
                "durchschnWoechentlArbeitszeitBeschaeftigung",
                "durchschnArbeitstageWocheBeschaeftigung",
                "laufendesSteuerpflichtBrutto",
                "sonstigesSteuerpflichtBrutto",
                "faktorSteuerberechnung",
                "kinderfreibetrag",
                "entlassungsentschaedBrutto",
                "hoeheUrlaubsabgeltung"
        };
    }
}
