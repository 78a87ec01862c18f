/*
 * Supplies the ALG NE specifics to the shared PDF preview base controller: the NE XSL print
 * template from the classpath, the injected NE data provider, NE date element names and amount
 * field names. The PDF business logic comes from the injected AlgNeBusinessLogic, which creates it
 * lazily.
 */
package de.privatra.svnet.fv.alg.ui.controller;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.services.IDataProvider;
import de.privatra.svnet.common.util.IOUtils;
import de.privatra.svnet.fv.alg.common.service.AlgNeDataProvider;
import de.privatra.svnet.fv.alg.ui.service.AlgNeBusinessLogic;
import de.privatra.svnet.fv.common.interfaces.IFvPdfBusinessLogic;

import java.io.InputStream;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Der PDF-Vorschau-Controller für das Verfahren ALG NE.
 * @see AbstractAlgPdfPreviewController
 *
 */
public final class AlgNePdfPreviewController extends AbstractAlgPdfPreviewController {
    private static final Logger LOG = LoggerFactory.getLogger(AlgNePdfPreviewController.class);

    String printTemplatePath = "/print/printtemplate_ne.xsl";

    @Inject
    @Optional
    AlgNeDataProvider dataProvider;

    @Inject
    @Optional
    AlgNeBusinessLogic businessLogic;

    @Override
    public String getPrintTemplate() {
        // The stream is closed by try-with-resources whether reading succeeds or fails.
        try (InputStream is = this.getClass().getResourceAsStream(printTemplatePath)) {
            return IOUtils.getContent(is);
        } catch (Exception e) {
            // Failure is logged and rethrown as an SvnetException with an id distinct from the EU
            // controller's.
            LOG.error("Fehler beim Lesen der Berichtsvorlage: {}", e);
            SvnetException svex = new SvnetException("Fehler beim Lesen der Berichtsvorlage", e, this);
            svex.setId("1473332409169");
            throw svex;
        }

    }

    @Override
    IDataProvider getFvDataProvider() {
        return dataProvider;
    }

    @Override
    protected Set<String> getDateElementNameSet() {
        // Adds NE date element names to the set the base class returns; names already present are
        // ignored by the Set.
        final Set<String> list = super.getDateElementNameSet();
        list.add("beginnArbeitsverhaeltnis");
        list.add("knappschaftlRentenversicherungBeginn");
        list.add("endeArbeitsverhaeltnis");
        list.add("meldemonatBeginn");
        list.add("meldemonatEnde");
        list.add("einmalzahlungAnfang");
        list.add("einmalzahlungEnde");
        list.add("tagAusgabeHeimarbeit");
        list.add("tagAblieferungHeimarbeit");
        return list;
    }

    @Override
    protected IFvPdfBusinessLogic getPdfBusinessLogic() {
        // Requires businessLogic to have been injected.
        return businessLogic.getPdfBusinessLogic();
    }

    @Override
    String[] getBetragFelder() {
        // Builds a new array on each call, so changes by a caller do not carry over.
        return new String[] {
            "arbeitsstunden1KW",
            "arbeitsstunden2KW", "arbeitsstunden3KW", "arbeitsstunden4KW", "arbeitsstunden5KW", "arbeitsstunden6KW",
            "laufendesBruttoBeitragsbemessungsgrenze", "einmaligBrutto", "laufendesNetto",
            "einmaligNetto", "vereinbarteWochenarbeitszeit"
        };
    }
}
