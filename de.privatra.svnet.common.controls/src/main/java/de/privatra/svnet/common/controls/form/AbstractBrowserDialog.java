package de.privatra.svnet.common.controls.form;

import de.privatra.svnet.common.controls.l10n.BrowserDialogMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstrakte Basisklasse fuer BrowserDialoge.
 */
public abstract class AbstractBrowserDialog extends Dialog
{
	/** Logger */
	private static final Logger LOG = LoggerFactory.getLogger(
			AbstractBrowserDialog.class );

	private List<Listener> okListeners = new ArrayList<>();

	private String targetControlId;

	private Button okButton;

	private Button cancelButton;

	@Inject
	@Named( "org.eclipse.e4.core.locale" )
	protected Locale currentLocale;

	@Inject
	@Translation
	private BrowserDialogMessages messages;

	/**
	 * @param parentShell Eltern-Shell
	 * @param targetControlId Id des Ziel-Controls
	 * @param okListener Listener fuer den "ok"-Button
	 */
	protected AbstractBrowserDialog( Shell parentShell,
	        String targetControlId,
	        Listener... okListener )
	{
		super( parentShell );

		this.targetControlId = targetControlId;
		// open() returns at once, so callers get the result through the ok listeners rather than
		// the return code.
		setBlockOnOpen( false );

		// A null varargs array is tolerated. Duplicates are dropped by addOkListener.
		if( okListener != null )
		{
			for( Listener listener : okListener )
			{
				addOkListener( listener );
			}
		}
	}

	/**
	 * @param context Kontext, aus dem die Shell stammt und mit dem injiziert wird
	 * @param targetControlId Id des Ziel-Controls
	 * @param okListener Listener fuer den "ok"-Button
	 */
	protected AbstractBrowserDialog( IEclipseContext context,
	        String targetControlId,
	        Listener... okListener )
	{
		// Only this constructor injects fields. With the Shell constructor, currentLocale and
		// messages stay unset unless the caller injects them.
		this( context.get( Shell.class ), targetControlId, okListener );
		ContextInjectionFactory.inject( this, context );
	}

	/**
	 * @param targetControlId the targetControlId to set
	 */
	public void setTargetControlId( String targetControlId )
	{
		this.targetControlId = targetControlId;
	}

	/**
	 * Fuegt einen Listener fuer den "ok"-Button hinzu.
	 *
	 * @param listener Listener, der zum Einsatz kommt
	 */
	public void addOkListener( Listener listener )
	{
		// Listeners are kept at most once each, compared with equals; a second add only logs a
		// warning.
		if( okListeners.contains( listener ) )
		{
			LOG.warn( "Versucht einen OkListener hinzuzufügen, der bereits enthalten ist." );
			return;
		}

		okListeners.add( listener );
	}

	/**
	 * Entfernt einen Listener fuer den "ok"-Button.
	 *
	 * @param listener Listener, der nicht mehr zum Einsatz kommen soll
	 */
	public void removeOkListener( Listener listener )
	{
		if( !okListeners.contains( listener ) )
		{
			LOG.warn( "Versucht nicht vorhandenen OkListener zu entfernen." );
			return;
		}

		okListeners.remove( listener );
	}

	/**
	 * {@link Dialog#okPressed()}
	 */
	@Override
	protected void okPressed()
	{
		LOG.debug( "Dialog beendet mit '{}'", getSelectedValue() );

		// Listeners receive targetControlId in data and the selected value in text. They run in
		// registration order before super.okPressed closes the dialog, so the dialog's widgets are
		// still alive.
		Event event = new Event();
		event.data = targetControlId;
		event.text = getSelectedValue();

		for( Listener listener : okListeners )
		{
			listener.handleEvent( event );
		}

		super.okPressed();
	}

	/**
	 * @see Dialog#isResizable()
	 */
	@Override
	protected boolean isResizable()
	{
		return true;
	}

	/**
	 * Gibt den ausgewählten Wert zurück.
	 *
	 * @return Auswahl als String
	 */
	public abstract String getSelectedValue();

	@Override
	protected void createButtonsForButtonBar( Composite parent )
	{
		// The button references are kept so translate can relabel them later.
		okButton = createButton(
				parent,
		        OK,
		        messages.okButtonText,
		        true );
		cancelButton = createButton(
				parent,
		        CANCEL,
		        messages.cancelButtonText,
		        false );
	}

	/**
	 * Called by injection on each locale or message change. It does nothing until the button bar
	 * exists, or after it is disposed.
	 */
	@Inject
	private void translate(
	        @Translation BrowserDialogMessages newMessages,
	        @Named( "org.eclipse.e4.core.locale" ) Locale newLocale )
	{
		if( cancelButton == null || cancelButton.isDisposed() )
		{
			return;
		}
		okButton.setText( messages.okButtonText );
		cancelButton.setText( messages.cancelButtonText );
	}
}
