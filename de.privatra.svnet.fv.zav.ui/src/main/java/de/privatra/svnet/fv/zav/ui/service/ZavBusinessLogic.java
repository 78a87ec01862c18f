/*
 * Supplies the "zav" procedure's settings to the shared form framework by overriding the hooks of
 * AbstractFvBusinessLogic: its id, a display name read from the "verfahren" resource bundle, form
 * and PDF logic objects, and the extension key lists for company and employee data. The resource
 * bundle and both logic objects are created on first use and kept in instance fields, so one
 * instance reuses them across calls. The name lookup falls back to the id when no name can be
 * read.
 */
package de.privatra.svnet.fv.zav.ui.service;

import de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic;
import de.privatra.svnet.fv.zav.common.service.ZavFormularBusinessLogic;
import de.privatra.svnet.fv.zav.common.service.ZavPdfBusinessLogic;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZavBusinessLogic extends AbstractFvBusinessLogic
{

    private static final Logger LOG = LoggerFactory.getLogger(ZavBusinessLogic.class);

    private static final String RESOURCEBUNDLE_NAME = "verfahren"; //$NON-NLS-1$

    private static final String RESOURCEBUNDLE_VERFAHRENSNAME_KEY = "verfahrensname"; //$NON-NLS-1$

    private ZavFormularBusinessLogic formularBusinessLogic;

    private ZavPdfBusinessLogic pdfBusinessLogic;

    private ResourceBundle resourceBundle;

    /**
     * Holds the locale the cached bundle was loaded for; only this one locale is remembered, so
     * alternating GERMAN, ENGLISH, GERMAN reloads the bundle on every call.
     */
    private Locale lastResourceBundleLocale;

    /**
     * The getter hands out this array itself, not a copy, so a caller that changes an element
     * changes what every later call sees; the same holds for the employee keys below.
     */
    private String[] firmaFvErweiterungKeys = new String[] {"firmaAnschriftenzusatz", //$NON-NLS-1$
                                                            "firmaLand" //$NON-NLS-1$
    };

    private String[] mitarbeiterFvErweiterungKeys = new String[] {"personVorsatz", //$NON-NLS-1$
                                                                  "personZusatz", //$NON-NLS-1$
                                                                  "personTitel", //$NON-NLS-1$
                                                                  "personGeschlecht", //$NON-NLS-1$
                                                                  "personStrasse", //$NON-NLS-1$
                                                                  "personHausnummer", //$NON-NLS-1$
                                                                  "personAnschriftenzusatz", //$NON-NLS-1$
                                                                  "personLand", //$NON-NLS-1$
                                                                  "personPostleitzahl", //$NON-NLS-1$
                                                                  "personOrt", //$NON-NLS-1$
                                                                  "betriebsnummerKrankenkasse" //$NON-NLS-1$
    };

    /*
     * (non-Javadoc)
     * @see de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic#getVerfahrensId()
     */
    @Override
    public String getVerfahrensId()
    {
        return "zav"; //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * @see de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic#getVerfahrensId(java.lang.String)
     */
    @Override
    public String getVerfahrensId(final String formId)
    {
        // The contributor id passed here is the name of this UI project.
        return identifyVerfahrensIdByContributor("de.privatra.svnet.fv.zav.ui", formId); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * @see de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic#getVerfahrensname(java.util.Locale)
     */
    @Override
    public String getVerfahrensname(final Locale locale)
    {
        try
        {
            // A null locale ends up in the catch block: with no bundle cached, getBundle throws,
            // and with one cached, locale.equals throws, so the method returns "zav" in both
            // cases.
            if (resourceBundle == null || !locale.equals(lastResourceBundleLocale))
            {
                resourceBundle = ResourceBundle.getBundle(RESOURCEBUNDLE_NAME, locale);
                lastResourceBundleLocale = locale;
            }

            // Checking the key first means a bundle without "verfahrensname" returns the id
            // instead of throwing MissingResourceException.
            if (resourceBundle.containsKey(RESOURCEBUNDLE_VERFAHRENSNAME_KEY))
            {
                return resourceBundle.getString(RESOURCEBUNDLE_VERFAHRENSNAME_KEY);
            }

        }
        catch (Exception px)
        {
            // This also covers a missing "verfahren" bundle, which getBundle reports by throwing;
            // the failure is logged and the id fallback below is used.
            LOG.warn("Der Verfahrensname konnte nicht ermittelt werden.", px);
        }

        // keine Verfahrensbezeichnung gefunden, also die Verfahrenskennung (Verfahrens-ID) zurückgeben
        return getVerfahrensId();
    }

    /*
     * (non-Javadoc)
     * @see de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic#getFormularBusinessLogic()
     */
    @Override
    public ZavFormularBusinessLogic getFormularBusinessLogic()
    {
        // The form logic is built once with the id "zav", and the same object is returned on every
        // later call.
        if (formularBusinessLogic == null)
        {
            formularBusinessLogic = new ZavFormularBusinessLogic(getVerfahrensId());
        }
        return formularBusinessLogic;
    }

    /*
     * (non-Javadoc)
     * @see de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic#getPdfBusinessLogic()
     */
    @Override
    public ZavPdfBusinessLogic getPdfBusinessLogic()
    {
        if (pdfBusinessLogic == null)
        {
            // The PDF logic is built the same way, once with "zav" and then reused.
            pdfBusinessLogic = new ZavPdfBusinessLogic(getVerfahrensId());
        }
        return pdfBusinessLogic;
    }

    /*
     * (non-Javadoc)
     * @see de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic#getFirmaFvErweiterungKeys()
     */
    @Override
    public String[] getFirmaFvErweiterungKeys()
    {
        return this.firmaFvErweiterungKeys;
    }

    /*
     * (non-Javadoc)
     * @see de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic#getMitarbeiterFvErweiterungKeys()
     */
    @Override
    public String[] getMitarbeiterFvErweiterungKeys()
    {
        return this.mitarbeiterFvErweiterungKeys;
    }

    /*
     * (non-Javadoc)
     * @see de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic#isDefaultBnrAllowed(java.lang.String)
     */
    @Override
    public boolean isDefaultBnrAllowed(final String formId)
    {
        // Returns false for every formId, including null.
        return false;
    }

}
