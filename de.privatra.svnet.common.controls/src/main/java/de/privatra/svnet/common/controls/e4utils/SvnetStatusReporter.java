/*
 * Implements the e4 status reporter: it turns severity, message and exception into statuses and
 * shows reported failures in a technical error dialog. createContent runs after injection and
 * stores the shell of the application's selected window, and report uses that shell for both
 * dialogs. report flattens Map entries from the extra information into "key: value" lines for the
 * log, then opens the error dialog with a close listener that asks the user to restart. newStatus
 * logs according to severity and turns any SvnetException into an ERROR status named after the
 * exception's bundle.
 */
package de.privatra.svnet.common.controls.e4utils;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.SvnetStatus;
import de.privatra.svnet.common.controls.wizards.techerror.TechErrorDialog;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.core.services.statusreporter.StatusReporter;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cutom UI-Reporter.
 */
public class SvnetStatusReporter extends StatusReporter
{
	private static final Logger LOG = LoggerFactory.getLogger( SvnetStatusReporter.class );

	protected static final int DEFAULT_MARGIN = 5;

	/**
	 * Set only in createContent; it stays null when no window is selected or the window's widget
	 * is not a Shell, and the dialogs then receive null.
	 */
	private Shell shell;

	@Inject
	private IEclipseContext context;

	@Translation
	@Inject
	private SvnetStatusReporterMessages messages;

	@Inject
	private IUiUtils uiUtils;

	/**
	 * Ermittelt die Shell des aktuell gewählten Fensters.
	 *
	 * @param injectedDisplay Display, dessen aktive Shell als Ersatz dient
	 * @param app Anwendung
	 */
	@PostConstruct
	public void createContent( Display injectedDisplay, MApplication app )
	{
		// The selected window decides which shell owns the dialogs.
		MWindow window = app.getSelectedElement();
		if( window == null )
		{
			return;
		}
		// Only a rendered Shell is kept, so other widget types leave the shell unset.
		Object widget = window.getWidget();
		if( widget == null || !( widget instanceof Shell ) )
		{
			return;
		}
		shell = (Shell) widget;

		if( shell == null )
		{
			shell = injectedDisplay.getActiveShell();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.e4.core.services.statusreporter.StatusReporter#report(org.eclipse.core.runtime.IStatus, int,
	 * java.lang.Object[])
	 */
	@SuppressWarnings( "unchecked" )
	@Override
	public void report( IStatus status, int style, Object... information )
	{
		StringBuilder sb = new StringBuilder();
		// The varargs array may be null and may mix types; only Map elements add lines, and all
		// other objects are ignored.
		if( information != null )
		{
			for( Object o : information )
			{
				if( o instanceof Map )
				{
					Map<?, ?> info = (Map<Object, Object>) o;
					for( Map.Entry<?, ?> entry : info.entrySet() )
					{
						// Null keys and values become empty strings, so an entry with a null key
						// and value 42 yields the line ": 42".
						String key = "";
						if( entry.getKey() != null )
						{
							key = entry.getKey().toString();
						}
						String val = "";
						if( entry.getValue() != null )
						{
							val = entry.getValue().toString();
						}
						sb.append( key ).append( ": " ).append( val ).append( "\n" );
					}
				}
			}
		}
		// The collected text only goes to the log; the dialog receives the status alone.
		String additionalInfo = sb.toString();

		LOG.error( "Show error dialog. {} {}", status.getException(), additionalInfo );

		// Handed to TechErrorDialog; whenever it fires, a restart prompt is shown on the same
		// shell.
		Listener closeListener = new Listener()
		{
			private static final long serialVersionUID = 9091138366567512781L;

			@Override
			public void handleEvent( Event event )
			{
				LOG.debug( "Technischer Fehler triggert Neustart." );

				// Both ways of leaving the prompt, close() and the window's close event, call
				// uiUtils.restart().
				BaseMessageDialog bmd = new BaseMessageDialog( shell )
				{
					/** serialVersionUID */
					private static final long serialVersionUID = 8155859480656235903L;

					@Override
					public boolean close()
					{
						LOG.debug( "close" );
						uiUtils.restart();
						return super.close();
					}

					@Override
					protected void handleShellCloseEvent()
					{
						LOG.debug( "handleShellCloseEvent" );
						super.handleShellCloseEvent();
						uiUtils.restart();
					}
				};
				bmd.open(
						4,
						messages.restartDialogTitle,
						messages.restartDialogMessage );
			}
		};

		TechErrorDialog dialog = new TechErrorDialog( shell, status, context, closeListener );
		dialog.open();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.e4.core.services.statusreporter.StatusReporter#newStatus(int, java.lang.String,
	 * java.lang.Throwable)
	 */
	@Override
	public IStatus newStatus( int severity, String message, Throwable exception )
	{
		// OK and INFO go to debug, ERROR logs the message with the exception's stack trace, and
		// WARNING, CANCEL and any other value go to warn.
		switch( severity )
		{
			case IStatus.OK:
			case IStatus.INFO:
			{
				LOG.debug(
						"newStatus {}, {}, {}",
						severity,
						message,
				        exception );
				break;
			}
			case IStatus.ERROR:
			{
				LOG.error( message, exception );
				break;
			}
			default:
			{
				LOG.warn(
						"newStatus {}, {}, {}",
				        severity,
				        message,
				        exception );
			}
		}
		// A SvnetException overrides the requested severity and always yields ERROR; for id 17 and
		// message "timeout" the text is "Fehler(17) :: timeout".
		if( exception instanceof SvnetException )
		{
			SvnetException ex = (SvnetException) exception;
			String bundleName = ex.getInfo( "Bundle-Name" );
			if( bundleName == null )
			{
				// The exception's info map lacks a bundle name, so the status plugin id falls back
				// to "UNKNOWN".
				bundleName = "UNKNOWN";
			}

			return new Status(
					IStatus.ERROR,
			        bundleName,
			        "Fehler(" + ex.getId() + ") :: " + ex.getMessage(),
			        ex );
		}
		// All other cases, including a null exception, keep the given severity, message and
		// exception.
		return new SvnetStatus( severity, message, exception );
	}
}
