package de.privatra.svnet.app;

/**
 * Konstanten.
 */
public final class SvnetClientAppConstants {
  /** ID des LoginParts. */
  public static final String LOGIN_PART_ID = "de.privatra.svnet.app.login"; //$NON-NLS-1$

  /** ID des Stacks, der alle Perspektiven enthält. */
  public static final String PERSPECTIVE_STACK_ID = "de.privatra.svnet.app.perspective.stack"; //$NON-NLS-1$

  /** Proxyeinstellungen. */
  public static final String PERSPECTIVE_PROXY_SETTINGS = "de.privatra.svnet.client.app.perspective.Proxy"; //$NON-NLS-1$

  /** Perspektive für die Registrierung. */
  public static final String PERSPECTIVE_REGISTRATION_ID = "de.privatra.svnet.app.perspective.Registration"; //$NON-NLS-1$

  /** Perspektive für Statusanzeigen zu einer Registrierung. */
  public static final String PERSPECTIVE_REGISTRATION_STATUS_ID = "de.privatra.svnet.app.perspective.RegistrationStatus";

  /** Link zu den Nutzungsbedingungen (PDF). */
  public static final String NUTZUNGSBEDINGUNG_PDF_LINK = "https://docs.example/infoSeiten/Nutzungsbedingungen.pdf";

  /**
   * Hier besondere Layout Elemente, die manuell ein- oder ausgeblendet werden können.
   */
  public interface Layout {
    /** ID des ErrorParts. */
    String ERRORPART_ID = "de.privatra.svnet.app.partstack.fehlersystem.ErrorView"; //$NON-NLS-1$

    /** ID des Breadcrumb Control Toolbars im Ribbon. */
    String BREADCRUMBS_ID = "de.privatra.svnet.app.toolcontrol.breadcrumbs"; //$NON-NLS-1$

    /** Ribbon Layout. */
    String RIBBON_ID = "de.privatra.svnet.app.toolcontrol.ribbon"; //$NON-NLS-1$
  }

  /**
   * Vordefinierte Events.
   */
  public interface Events {
    /** Topic für benutzerdefiniertes Postfacheingang Ereignis. */
    String SELECT_TABLE_ROW_EVENT_POSTEINGANG = "SELECT_TABLE_ROW_EVENT_POSTEINGANG"; //$NON-NLS-1$

    /** Topic für benutzerdefiniertes Gesendet Ereignis. */
    String SELECT_TABLE_ROW_EVENT_GESENDETE = "SELECT_TABLE_ROW_EVENT_GESENDETE"; //$NON-NLS-1$
  }
}
