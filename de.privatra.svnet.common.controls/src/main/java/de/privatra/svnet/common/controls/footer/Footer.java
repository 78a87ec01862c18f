/*
 * Builds the footer as one centered line of HTML links, one for each contribution to the
 * footer-link extension point. init lays out the parent and creates the composite that holds the
 * link. recreateLinks fills that composite, and injection runs it again whenever the context
 * locale changes. buildLinkString turns each contribution into an anchor, resolving relative links
 * against the "http.host" system property in the RCP environment and translating the label through
 * the contributor's own resource bundle.
 */
package de.privatra.svnet.common.controls.footer;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.controls.Translator;
import de.privatra.svnet.common.controls.dialogs.FailedOpeningLinkListener;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.wiring.BundleWiring;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Footer-Komponente aus den Extensionpoints.
 */
public class Footer
{
	private static final Logger LOG = LoggerFactory.getLogger( Footer.class );

	/**
	 * The first %s receives the href and the second receives the visible label.
	 */
	private static final String LINK_TEMPLATE = "<a style=\"color:#58585A !important\" href=\"%s\" target=\"_blank\">%s</a>";

	private static final String LINK_DELIMITER = " | ";

	@Inject
	@Named( "org.eclipse.e4.core.locale" )
	private Locale currentLocale;

	@Inject
	private IExtensionRegistry registry;

	@Inject
	private IEclipseContext context;

	@Inject
	private IUiUtils uiUtils;

	private Composite linkComposite;

	/**
	 * Initialisiert den Footer.
	 *
	 * @param parent
	 *            Das Elternelement
	 */
	@PostConstruct
	public void init( Composite parent )
	{
		LOG.info( "PostConstruct Footer. Instanz: {}", this );

		int numCols = 1;

		GridLayoutFactory.swtDefaults()
		        .numColumns( numCols )
		        .applyTo( parent );

		linkComposite = new Composite( parent, SWT.NONE );
		GridLayout linkGridLayout = new GridLayout();
		GridData linkGridData = new GridData( SWT.CENTER, SWT.BEGINNING, true, true );
		linkComposite.setLayout( linkGridLayout );
		linkComposite.setLayoutData( linkGridData );

		// Method injection calls recreateLinks before @PostConstruct, while linkComposite is still
		// null, so the first real build happens here.
		recreateLinks( currentLocale );
	}

	@Inject
	@Optional
	private void recreateLinks( @Named( "org.eclipse.e4.core.locale" ) Locale newLocale )
	{
		// Guards against the early injection call and against a composite that has already been
		// disposed.
		if( linkComposite == null || linkComposite.isDisposed() )
		{
			return;
		}
		Control[] oldLinks = linkComposite.getChildren();
		// Removes the previous link widget so a locale change replaces the line instead of adding
		// a second one.
		for( int i = oldLinks.length - 1; i >= 0; i-- )
		{
			oldLinks[i].dispose();
		}
		StringBuilder sbLink = new StringBuilder();
		IConfigurationElement[] elements = registry.getConfigurationElementsFor( "de.privatra.svnet.footerlink" );
		for( IConfigurationElement element : elements )
		{
			sbLink.append( this.buildLinkString( element, newLocale ) );
			// The identity check against the last element puts the delimiter only between entries:
			// three contributions A, B and C give "A | B | C", and no contributions give an empty
			// link text.
			if( elements[elements.length - 1] != element )
			{
				sbLink.append( LINK_DELIMITER );
			}
		}
		// The listener receives the context's active shell, which is used if opening a link fails.
		uiUtils.createUiLink( linkComposite,
		        SWT.CENTER,
		        sbLink.toString(),
		        new FailedOpeningLinkListener( context.getActive( Shell.class ) ) );
	}

	private String buildLinkString( IConfigurationElement element,
	        Locale locale )
	{
		String label = element.getAttribute( "label" );
		String link = element.getAttribute( "link" );

		try
		{
			// relative links get scheme and host from the "http.host" property
			if( uiUtils.getEnvironment().equals( "RCP" )
					&& !link.startsWith( "http" )
					&& link.startsWith( "/" ) )
			{
				String connection = System.getProperty( "http.host" );
				if( connection != null )
				{
					String[] elements = connection.split( "/" );
					if( elements.length > 2 )
					{
						link = elements[0] + "//" + elements[2] + link;
					}
				}
			}
		}
		catch( Exception ex )
		{
			// Any exception in this step is logged, and the link attribute is then used unchanged.
			LOG.error( "Fehler beim Erzeugen des Impressum-Links", ex );
		}

		try
		{
			// The label attribute serves as a key into l10n.footer, loaded with the contributing
			// bundle's class loader for the given locale.
			BundleWiring bw = Translator.getBundleWiring( element );
			ResourceBundle rb = ResourceBundle.getBundle(
					"l10n.footer",
					locale,
					bw.getClassLoader() );
			label = rb.getString( label );
		}
		catch( MissingResourceException mrEx )
		{
			// If the bundle or the key is missing, the untranslated label attribute is used.
			LOG.warn( "l10n/footer.properties nicht gefunden. {} {}", element, mrEx );
		}
		return String.format( LINK_TEMPLATE, link, label );
	}
}
