/*
 * Prepares the ab form's data for the PDF preview and supplies the XSL print template as a string.
 * The inherited addValueDescriptions formats amounts and adds value descriptions. This override
 * then rewrites one year-month field. The lists of date and amount fields, the data provider and
 * the PDF business logic fill the hooks that the base classes call.
 */
package de.privatra.svnet.fv.alg.ui.controller;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.services.IDataProvider;
import de.privatra.svnet.common.util.IOUtils;
import de.privatra.svnet.fv.alg.common.service.AlgAbDataProvider;
import de.privatra.svnet.fv.alg.ui.service.AlgAbBusinessLogic;
import de.privatra.svnet.fv.common.interfaces.IFvPdfBusinessLogic;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.di.annotations.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

 /**
  * This class is responsible for generating the PDF preview page and returns it as a string.
  */
public final class AlgAbPdfPreviewController extends AbstractAlgPdfPreviewController {

    /** The logger used. */
    private static final Logger LOG = LoggerFactory.getLogger(AlgAbPdfPreviewController.class);

    /** The path to the print template. */
    String printTemplatePath = "/print/printtemplate_ab.xsl";

    /** The data service to retrieve the label data from. */
    @Inject
    @Optional
    AlgAbDataProvider dataProvider;

    /** The businessLogic on which the AL ab logic is based. */
    @Inject
    @Optional
    AlgAbBusinessLogic businessLogic;

    /**
     * Return the pdf print template as a String.
     * @return The print template as a String.
     */
    public String getPrintTemplate() {
        // The leading slash resolves the template from the classpath root. Try-with-resources
        // closes the stream. Any failure while opening or reading it is logged and rethrown as an
        // SvnetException with a fixed id.
        try (InputStream input = this.getClass().getResourceAsStream(printTemplatePath)) {
            return IOUtils.getContent(input);
        }
        catch (Exception e) {
            LOG.error("Fehler beim Lesen der Berichtsvorlage: {}", e);
            SvnetException svex = new SvnetException("Fehler beim Lesen der Berichtsvorlage", e, this);
            svex.setId("1473333128782");
            throw svex;
        }
    }

    @Override
    protected void addValueDescriptions(final IConfigurationElement ce, final Map<String, Object> dataMap,
        final Locale locale) {
        // The base pass runs first, so amounts and descriptions are already set. The base class
        // reaches nested list entries through this overridable method, so their maps also pass
        // through the loop below.
        super.addValueDescriptions(ce, dataMap, locale);
        // special case with string put correctly in print
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            // The raw key is compared exactly, without the normalizing that strips everything up
            // to the last dot.
            if (!"letzteVollstEntgeltabrVorBeschEnde".equals(entry.getKey())) {
                continue;
            }
            final Object valRaw = entry.getValue();
            if (valRaw == null) {
                continue;
            }
            String val = valRaw.toString();
            // Only a six-character value is rewritten; values of any other length, such as an
            // already formatted one, stay as they are.
            if (val.length() != 6) {
                continue;
            }
            // The first four characters are read as the year and the last two as the month, e.g.
            // "201703" becomes "03/2017". setValue only replaces the value, so changing it while
            // iterating the entry set is allowed.
            entry.setValue(String.format("%s/%s", val.substring(4, 6), val.substring(0, 4)));
        }
    }

    @Override
    IDataProvider getFvDataProvider() {
        // The base class asks this provider, for each field that is neither a list nor an amount,
        // whether a data service exists for it. If one does, it looks up the key's description
        // there.
        return dataProvider;
    }

    @Override
    protected Set<String> getDateElementNameSet() {
        // The ab form's date fields are added to the set the superclass returns, and that same set
        // is returned.
        Set<String> list = super.getDateElementNameSet();
        list.add("beginnArbeitsverhaeltnis");
        list.add("aenderungDatumSteuereckdaten");
        list.add("knappschaftlRentenversicherungBeginn");
        list.add("aenderungPersGrpBeitrGrpBeginn");
        list.add("beginnAenderungArbeitszeit");
        list.add("meldemonatBeginn");
        list.add("meldemonatEnde");
        list.add("beginnMinderung");
        list.add("endeMinderung");
        list.add("fehlzeitBeginn");
        list.add("fehlzeitEnde");
        list.add("endeArbeitsverhaeltnis");
        list.add("endeBeschaeftigungsverhaeltnis");
        list.add("urspruenglBefristungZum");
        list.add("abschlussBefrArbeitsvertragAm");
        list.add("letzteVerlaengerungArbeitsvertrag");
        list.add("entlassungAufhebungsvertragAm");
        list.add("beginnUnwiderruflFreistel");
        list.add("abmahnungDatum");
        list.add("kuendigungAusgesprochenAm");
        list.add("kuendigungAusgesprochenZum");
        list.add("arbeitsentgeltUeberEndeBezahltBis");
        list.add("urlaubsdauerNachBeendigungBis");
        list.add("vorruhestandsleistungBeginn");
        list.add("befrArbeitsvertragZuletztVerlaengertBis");
        return list;
    }

    protected IFvPdfBusinessLogic getPdfBusinessLogic() {
        // Delegates to the injected ab business logic.
        return businessLogic.getPdfBusinessLogic();
    }

    @Override
    String[] getBetragFelder() {
        // The base class matches these ids against the key part after the last dot and formats
        // their values with replaceBetragIfNeeded. For example, "38.5" becomes "38,50", but
        // "kinderfreibetrag" keeps one digit, so "1.5" becomes "1,5". Values that already contain
        // a comma are left unchanged.
        return new String[] { "vereinbWochenarbeitszeitStunden",
            "durschnArbeitszeitVergleichbVollzeitbesch", "laufendesSozialversBrutto", "einmaligesSozialversBrutto",
            "fiktivesBrutto", "imBruttoEnthaltenesUrlaubsentgelt", "faktorSteuerberechnung", "kinderfreibetrag",
            "hoeheEntlassungsentschaed", "vorruhestandsgeldBeendigungVH" };
    }
}
