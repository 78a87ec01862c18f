package de.privatra.svnet.common.pdf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.events.Event;
import org.apache.fop.events.EventFormatter;
import org.apache.fop.events.EventListener;
import org.apache.fop.events.model.EventSeverity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Handles the generation of a PDF-document from XML. During this process an
 * intermediary FO-document will be generated.
 *
 */
public class PdfHandler implements IPdfGenerator
{
    private static final Logger LOG = LoggerFactory.getLogger(PdfHandler.class);
    /**
     * The log level for the generated u. intern fop logging informations such
     * as warning, information, error, ...
     */
    private Level level = null;

    /** Wanted name space for common fop messages. */
    public static final String LOG_FOP_GLOBAL = "FOP";
    /** Wanted name space for fop internal messages. */
    public static final String LOG_FOP = "org.apache.fop";
    /** Wanted name space for fop renderer messages. */
    public static final String LOG_FOP_RENDERER = "org.apache.fop.render";

    public PdfHandler()
    {
        super();
        // By default, FOP's java.util.logging output is switched off on every generate call. Only
        // events routed through FopEventListener still reach the class logger.
        level = Level.OFF;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] generate(final String xmlDocument, final String
        templateXsltDocument) throws Exception
    {
        // The XML is encoded as UTF-8 to match the decoding in the stream overload.
        try (InputStream streamXmlDoc =
                 new ByteArrayInputStream(xmlDocument.getBytes(StandardCharsets.UTF_8));
             InputStream streamXslDoc = new ByteArrayInputStream(templateXsltDocument
                 .getBytes(StandardCharsets.UTF_8)))
        {
            return generate(streamXmlDoc, streamXslDoc);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] generate(final InputStream xmlDocument, final InputStream
        templateDocument) throws Exception
    {
        // Closing this reader also closes the caller's xmlDocument, but templateDocument stays
        // open. The Reader fixes the decoding to UTF-8, regardless of any encoding named in the
        // XML declaration.
        try (InputStreamReader isr = new InputStreamReader(xmlDocument,
            StandardCharsets.UTF_8))
        {
            return generate(isr, templateDocument);
        }
    }

    /**
     * Generates a PDF-document using the transmitted XML-data and the
     * specified XSL-Template.
     *
     * @param xmlDoc
     *            Xml-Document as String.
     * @param templateUrl
     *            Url of the xsl-style-sheet.
     * @return PdfDocument
     */
    @SuppressWarnings("ucd")
    public byte[] generate(final String xmlDoc, final URL templateUrl) throws
        Exception
    {
        try
        (
            final InputStream is = templateUrl.openConnection().getInputStream();
            final StringReader reader = new StringReader(xmlDoc)
        )
        {
            return generate(reader, is);
        }
    }

    /**
     * Generates a PDF-document using the transmitted XML-data and the
     * specified template.
     *
     * @param xmlReader Reader
     * @param templateStream InputStream
     * @return End-Result as byte[].
     * @throws FOPException Exception thrown by fop.
     * @throws TransformerException Exception thrown by transformer.
     * @throws IOException IOException that occurs during in-/out stream
     *         closings
     */
    private byte[] generate(final Reader xmlReader,
                            final InputStream templateStream) throws
        FOPException, TransformerException, IOException
    {
        // A new factory and user agent are created on each call, so no state or listeners carry
        // over between calls.
        final FopFactory fopFactory = FopFactory.newInstance();
        FOUserAgent foUserAgent = fopFactory.newFOUserAgent();
        foUserAgent.getEventBroadcaster().addEventListener(new
                                                               FopEventListener());

        try (ByteArrayOutputStream out = new ByteArrayOutputStream())
        {
            // The Fop must exist before the SAXResult is built, because its default handler
            // receives the generated FO. PDF bytes are written to out only while transform runs.
            final Fop fop = fopFactory.newFop("application/pdf",
                foUserAgent, out);

            // Setup XSLT
            final TransformerFactory factory = TransformerFactory.newInstance();
            // Two separate registrations are needed. The factory listener receives problems found
            // while compiling the template, and the transformer listener receives problems found
            // during the transformation. All three callbacks only log.
            factory.setErrorListener(defaultErrorListener);
            final Transformer transformer = factory.newTransformer(
                new SAXSource(createXmlReader(), new InputSource(templateStream)));
            transformer.setErrorListener(defaultErrorListener);

            // Setup input for XSLT transformation
            final InputSource xmlSource = new InputSource(xmlReader);
            // The input document gets its own reader with the same entity and DTD settings. The
            // template's reader was already consumed by newTransformer.
            final SAXSource src = new SAXSource(createXmlReader(), xmlSource);

            // Resulting SAX events (the generated FO) must be piped through to FOP
            final Result res = new SAXResult(fop.getDefaultHandler());

            // Set interne logging level to fop
            if (level != null)
            {
                // These are JVM-wide java.util.logging loggers, so the level also affects every
                // other FOP user in the process. A null level leaves them unchanged.
                redefineLoggingLevel(level);
            }

            // Start XSLT transformation and FOP processing
            transformer.transform(src, res);

            // Result processing
            return out.toByteArray();
        }
    }

    /**
     * Creates a namespace aware XML reader that does not resolve external
     * entities or load external DTDs.
     *
     * @return XMLReader
     * @throws TransformerException if the reader cannot be configured.
     */
    private static XMLReader createXmlReader() throws TransformerException
    {
        try
        {
            final SAXParserFactory spf = SAXParserFactory.newInstance();
            // Namespace awareness is required so that XSLT and FO elements are recognised by their
            // namespace URIs.
            spf.setNamespaceAware(true);
            // These settings apply to both the template and the input document, because both are
            // parsed through readers from this method. If a parser does not recognise a feature,
            // the resulting SAXException becomes a TransformerException, and generation fails
            // instead of parsing without the setting.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return spf.newSAXParser().getXMLReader();
        }
        catch (ParserConfigurationException | SAXException e)
        {
            throw new TransformerException(e);
        }
    }

    /**
     * Allows to transmit the generated log level of FOP intern logging
     * messages.
     *
     * @param level
     *            The log level.
     */
    @SuppressWarnings("ucd")
    public void setFopInternLogLevel(final Level level)
    {
        this.level = level;
    }

    /**
     * Sets the defined level as new level for each given loggername.
     *
     * @param level
     *            Logginglevel to set.
     */
    private void redefineLoggingLevel(final Level level)
    {
        // Each name is set explicitly, so a child logger still gets this level even if it already
        // had its own.
        for (final String logNamespace : new String[]
            {
                    LOG_FOP_GLOBAL,
                    LOG_FOP,
                    LOG_FOP_RENDERER
            })
        {
            final java.util.logging.Logger logger = java.util.logging
                    .Logger.getLogger(logNamespace);
            logger.setLevel(level);
        }
    }

    /**
     * Default errorlistener.
     */
    private ErrorListener defaultErrorListener = new ErrorListener()
    {
        @Override
        public void warning(TransformerException exception) throws
            TransformerException
        {
            LOG.warn("Problem bei der Transformation von XML zu PDF.",
                exception);
        }

        @Override
        public void fatalError(TransformerException exception) throws
            TransformerException
        {
            LOG.error("Fehler bei der Transformation von XML zu PDF.",
                exception);
        }

        @Override
        public void error(TransformerException exception) throws
            TransformerException
        {
            LOG.error("Fehler bei der Transformation von XML zu PDF.",
                exception);
        }
    };

    /**
     * Listens to fop internal events and passes them to the class logger.
     *
     */
    private class FopEventListener implements EventListener
    {
        /**
         * {@inheritDoc}
         */
        @Override
        public void processEvent(Event event)
        {
            // FopEventListener logs to SLF4J, so it ignores the level set in redefineLoggingLevel.
            // Events with any other severity are dropped.
            final String msg = EventFormatter.format(event);
            if (event.getSeverity() == EventSeverity.INFO)
            {
                LOG.info(msg);
            }
            else if (event.getSeverity() == EventSeverity.WARN)
            {
                LOG.warn(msg);
            }
            else if (event.getSeverity() == EventSeverity.ERROR
                    || event.getSeverity() == EventSeverity.FATAL)
            {
                LOG.error(msg);
            }
        }
    }
}
