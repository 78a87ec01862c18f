package de.privatra.svnet.common.controls.html;

/**
 * Liefert HTML Inhalt
 */
public interface IHtmlProvider {


    /**
     * Liest den HTML Inhalt ein. Der interne Eclipse Content muss verfügbar sein.
     * @return Den Inhalt als String
     */
    String generateHtml();
}
