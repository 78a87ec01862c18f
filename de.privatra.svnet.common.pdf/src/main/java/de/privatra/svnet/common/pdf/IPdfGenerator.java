package de.privatra.svnet.common.pdf;

import java.io.InputStream;

/**
 * Interface for classes that support the generation of a PDF-document from
 * XML-data.
 */
public interface IPdfGenerator
{
    /**
     * Generates a PDF-document using the transmitted XML-data and the
     * specified template.
     *
     * @param xml      String representation of XML
     * @param template String representation of the XSLT
     * @return pdfDocument
     */
    byte[] generate(final String xml, String template) throws Exception;

    /**
     * Generates a PDF-document using the transmitted XML-data and the
     * specified template.
     *
     * @param xmlDocument The document to transform.
     * Document must provide a valid XML-document.
     * @param templateDocument streamdata providing a valid XSLT
     * @return pdfDocument
     */
    byte[] generate(final InputStream xmlDocument, final InputStream
        templateDocument) throws Exception;
}
