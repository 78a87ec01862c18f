package de.privatra.svnet.fv.zsnr.common.service;

/**
 * Stellt die PDF-Erzeugung für das Verfahren ZAA_AS bereit.
 */
public class ZaaAsPdfBusinessLogic extends AbstractZsnrPdfBusinessLogic {

    /**
     * ResourceBundle resolves the dotted base name as as/verfahren on the classpath.
     */
    private static final String RESOURCEBUNDLE_NAME = "as.verfahren";

    /**
     * Konstruktor
     * 
     * @param verfahrensId
     *            Id
     */
    public ZaaAsPdfBusinessLogic(String verfahrensId) {
        // Passes the ZAA_AS bundle, so resource keys are looked up in as.verfahren.
        super(verfahrensId, RESOURCEBUNDLE_NAME);
    }
}
