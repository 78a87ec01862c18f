package de.privatra.svnet.fv.zsnr.common.service;

/**
 * Stellt die PDF-Erzeugung für das Verfahren ZAA_ZS bereit.
 */
public class ZaaZsPdfBusinessLogic extends AbstractZsnrPdfBusinessLogic {

    /**
     * ResourceBundle resolves the dotted base name as zs/verfahren on the classpath.
     */
    private static final String RESOURCEBUNDLE_NAME = "zs.verfahren";

    /**
     * Konstruktor
     * 
     * @param verfahrensId
     *            Id
     */
    public ZaaZsPdfBusinessLogic(String verfahrensId) {
        // Passes the ZAA_ZS bundle, so resource keys are looked up in zs.verfahren.
        super(verfahrensId, RESOURCEBUNDLE_NAME);
    }
}
