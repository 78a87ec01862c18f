package de.privatra.svnet.common.controls.header;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface, um das Logo Bild im Header per OSGI Service zu konfigurieren
 *
 */
public interface ILogoProvider {

    /**
     * @return Ein {@link InputStream} auf eine InputStream für ein PNG-Bild
     * @throws IOException
     */
    InputStream openLogoStream() throws IOException;
}
