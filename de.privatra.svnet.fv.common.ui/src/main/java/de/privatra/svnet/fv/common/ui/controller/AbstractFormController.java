/*
 * Drives HTML form views through server validation, sending, PDF preview and local storage of sent
 * Meldungen, as a base class for concrete form controllers. A send starts in save: it checks the
 * Meldungen quota and looks for updates. It then reads the nested form JSON from the current
 * IHtmlFormView and flattens it. Next it runs the local and Betriebsnummer checks through a chain
 * of listeners and calls the subclass's validate and send. After a send with a TAN it builds and
 * stores the PDF. validateAndPreview runs the same local chain and server validation without
 * sending, and shows a PDF preview. The latest RueckMeldung is shared through the window's Eclipse
 * context, where enableButton reads it to set toolbar states, and helper methods find or create
 * Firma and Mitarbeiter records and persist form-specific extension data through
 * IFormDataDSService.
 */
package de.privatra.svnet.fv.common.ui.controller;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.update.IUpdateService;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.JSon2Xml;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.RestErrorType;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.WebRequestException;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.controls.controller.AbstractBaseController;
import de.privatra.svnet.common.controls.dialogs.LabeledBaseMessageDialog;
import de.privatra.svnet.common.controls.dialogs.LinkDialog;
import de.privatra.svnet.common.controls.support.StaticUiUtils;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.FirmaFvErweiterung;
import de.privatra.svnet.common.persistence.model.FormularFirma;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.persistence.model.Mitarbeiter;
import de.privatra.svnet.common.persistence.model.MitarbeiterFvErweiterung;
import de.privatra.svnet.common.persistence.model.SVNETROLLE;
import de.privatra.svnet.common.persistence.services.DefaultDataProviderManager;
import de.privatra.svnet.common.persistence.services.IDataProvider;
import de.privatra.svnet.common.persistence.services.IMeldungService;
import de.privatra.svnet.common.persistence.services.IParamService;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.rest.response.RueckmeldungsFehlerWarnungInfos;
import de.privatra.svnet.common.service.IFormDataDSService;
import de.privatra.svnet.common.service.IPremiumaktivierungService;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.util.ExtensionUtil;
import de.privatra.svnet.common.util.PremiumaktivierungsUtil;
import de.privatra.svnet.fv.common.EntwurfType;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;
import de.privatra.svnet.fv.common.model.BaseFormular;
import de.privatra.svnet.fv.common.services.IEntwurfService;
import de.privatra.svnet.fv.common.ui.IHtmlFormView;
import de.privatra.svnet.fv.common.ui.data.FormularFirmaSearchData;
import de.privatra.svnet.fv.common.ui.data.MitarbeiterSearchData;
import de.privatra.svnet.fv.common.ui.l10n.Messages;
import de.privatra.svnet.fv.common.ui.validation.BnValidation;
import de.privatra.svnet.fv.common.utils.VersicherungsnummerUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Basis fuer die Controller der konkreten Formulare.
 */
public abstract class AbstractFormController extends AbstractBaseController implements IFormController {

    /** Instance of a logger for logging information. */
    private static final Logger LOG = LoggerFactory.getLogger(AbstractFormController.class);

    /** Zeugs fuer Html-Script. */
    public static final String FILL_COMPANY_DATA = "fillCompanyData"; //$NON-NLS-1$
    /** Zeugs fuer Html-Script. */
    protected static final String SEND = "send"; //$NON-NLS-1$
    /** Zeugs fuer Html-Script. */
    protected static final String SEND_ANYWAY = "sendAnyway"; //$NON-NLS-1$
    /** Zeugs fuer Html-Script. */
    protected static final String VALIDATE = "validate"; //$NON-NLS-1$

    /**
     * Key looked up in the flattened form data. When it is present, whatever its value,
     * isStornierungDuplicate still reports the duplicate but does not show the information dialog.
     */
    static final String DO_NOT_SHOW_STORNO_DUPL_DIALOG = "dontShowStornoDuplDialog";

    /**
     * Formatter fuer das Format <code>yyyyMMdd</code>.
     */
    protected static final ThreadLocal<DateFormat> DATE_FORMAT = new ThreadLocal<DateFormat>() {
        // SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance on the
        // first get(); a date formats as eight digits, year, then month, then day.
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMdd"); //$NON-NLS-1$
        }
    };

    /** Shell wird vom Workbench-Framework gesetzt. */
    @Inject
    @Optional
    @Named("activeShell")
    Shell parentShell;

    /** Wird vom Workbench-Framework gesetzt. */
    @Inject
    @Optional
    protected IClientSession clientSession;

    /** Wird vom Workbench-Framework gesetzt. */
    @Inject
    @Optional
    protected IEclipseContext context;

    /** Wird vom Workbench-Framework gesetzt. */
    @Inject
    @Optional
    protected IEventBroker eventBroker;

    /** Wird vom Workbench-Framework gesetzt. */
    @Inject
    @Optional
    protected EPartService partService;

    /** UI-Utils. */
    @Inject
    @Optional
    protected IUiUtils uiUtils;

    /** Messages. */
    @Translation
    @Inject
    @Optional
    protected AbstractFormControllerMessages abstractFormControllerMessages;

    /** MWindow. */
    @Inject
    @Optional
    protected MWindow window;

    /** MPart. */
    @Inject
    @Optional
    @Named("itsgSelectedContentPart")
    protected MPart contentPart;

    /** Prueft auf Updates. */
    @Inject
    @Optional
    protected IUpdateService updateService;

    /** Wird fuer Umgang mit Entwuerfen benoetigt. */
    @Inject
    @Optional
    protected IEntwurfService entwurfService;

    /** Speichert erweiterte Firmen- und Mitarbeiterdaten. */
    @Inject
    @Optional
    protected IFormDataDSService formDataService;

    /** Messages. */
    @Translation
    @Inject
    Messages messages;

    /** Lokalisierung. */
    @Inject
    @Named("org.eclipse.e4.core.locale")
    @Optional
    Locale currentLocale;

    /** DataProviderManager. */
    @Inject
    DefaultDataProviderManager dataProviderManager;

    /** Hilfsklasse zum Speichern einer Meldung in der DB. */
    @Inject
    private IMeldungService meldungService;

    /** Session. */
    @Inject
    private IClientSession session;

    /** Parameterservice. */
    @Inject
    private IParamService paramService;

    /** PartViewController. */
    @Inject
    private IPartViewController pvc;

    /** Extension-Registry. */
    @Inject
    private IExtensionRegistry registry;

    /** WebProxy-Service. */
    @Inject
    private IWebProxyService webProxyService;

    /** ConfigurationElement (wird mit PDF-Erzeugung benoetigt). */
    @Inject
    private IConfigurationElement configurationElement;

    /** Premiumaktivierung-Service. */
    @Inject
    private IPremiumaktivierungService premiumaktivierungService;

    /** Steuert, ob das Formular nach dem erfolgreichen Senden geschlossen werden soll. */
    protected boolean closeAfterSend = false;

    /** Controller des PDF-Previews. */
    private PdfPreviewController ppc = null;

    /**
     * SHA-256 digest, kept as a String, of the raw form JSON of the last send that got a TAN. save
     * compares against it to ask before sending identical data again. It is set only on the
     * success path, so failed or rejected sends keep the previous value.
     */
    private String lastProcessedData = ""; //$NON-NLS-1$

    /**
     * Betriebsnummer check used by internValidateLocalSide. The same instance is injected into the
     * current context again before every check, so it always sees the current injectables.
     */
    protected BnValidation bnValidation = new BnValidation();

    /**
     * Konstruktor.
     */
    public AbstractFormController() {
        // Injected fields are filled by the e4 injector only after construction, so nothing in a
        // constructor may use them.
        super();
    }

    /**
     * Konstruktor.
     * 
     * @param formDataService Formulardaten-Service.
     * @param meldungService Meldungsservice.
     */
    public AbstractFormController(IFormDataDSService formDataService, IMeldungService meldungService) {
        // Sets only these two services. Every other field, including session, paramService and the
        // PDF preview controller, stays null until it is injected or a context arrives through
        // handleContextChange.
        this.formDataService = formDataService;
        this.meldungService = meldungService;
    }

    @Override
    public String getContextName() {
        // The context name keys data providers, stored Meldungen and extension records, so it must
        // stay stable for a form. It is the Verfahrens-Id when business logic is available, else
        // the canonical class name.
        IFvBusinessLogic logic = getFvBusinessLogic();
        if (logic == null) {
            return this.getClass().getCanonicalName();
        } else {
            return logic.getVerfahrensId();
        }
    }

    /**
     * Setzt den PdfPreviewController, damit er bei einem Kontextwechsel um die Injectables aktualisiert wird.
     * 
     * @param newContext Der neue Kontext.
     */
    @Inject
    protected void handleContextChange(@Optional IEclipseContext newContext) {
        // e4 calls this @Inject method at injection time and again whenever the injected context
        // value changes. A null value leaves the current preview controller and the window context
        // as they are.
        if (newContext == null) {
            return;
        }
        if (this.ppc != null) {
            // Um das alte Objekt freizuraeumen.
            try {
                // The old preview controller is uninjected before it is replaced, so it no longer
                // receives context updates. A failure here is only logged, so the new controller
                // is still created.
                ContextInjectionFactory.uninject(this.ppc, newContext);
            } catch (RuntimeException ex) {
                LOG.error("Fehler beim uninjecten", ex); //$NON-NLS-1$
            }
        }

        // createPdfPreviewController comes from the subclass. createPdf and validateAndPreview use
        // the resulting controller, so at least one non-null context must have arrived before
        // either of them is called.
        this.ppc = createPdfPreviewController(newContext);

        // Den Kontext beim Initialisieren des Views mit der Rueckmeldung aus dem Posteingang befuellen
        updateContextWithRueckMeldungFromPosteingang();
    }

    /**
     * Erzeugt den PdfPreviewController.
     * 
     * @param newContext Der neue Kontext.
     * @return den neu erzeugten Pdf-Preview-Controller.
     */
    protected abstract PdfPreviewController createPdfPreviewController(IEclipseContext newContext);

    /**
     * Liefert den zum Kontext passenden DataProvider fuer eine Firma.
     * 
     * @return DataProvider
     */
    @Override
    public List<IDataProvider> getDataProvider() {
        // Providers are looked up by getContextName, so controllers with the same Verfahrens-Id
        // get the same providers.
        return this.dataProviderManager.getDataProviders(this.getContextName());
    }

    /**
     * Prueft auf der Anzahl der Meldungen.
     * 
     * @throws WebRequestException
     */
    private void createMaxMeldungenHint() throws WebRequestException {

        // Requires a Benutzer under SESSION_BENUTZER. Only users whose role string equals STANDARD
        // or STANDARD_INAKTIV get a hint; any other role returns before any server request is
        // made.
        Benutzer benutzer = (Benutzer) this.session.getValue("SESSION_BENUTZER");

        if (!benutzer.getRolle().equals(SVNETROLLE.STANDARD.toString())
            && !benutzer.getRolle().equals(SVNETROLLE.STANDARD_INAKTIV.toString())) {
            return;
        }
        int anzahlMeldungen = -1;
        try {
            // Any failure of the count request becomes a WebRequestException. prepareView only
            // logs it, so no hint appears when the request fails.
            anzahlMeldungen = StaticUiUtils.getNumberOfAnzahlMeldungen(benutzer, this.webProxyService, this.context);
        } catch (Exception ex) {
            throw new WebRequestException("Abfrage getNumberOfAnzahlMeldungen fehlgeschlagen", ex);
        }
        Integer count = anzahlMeldungen;
        // The quota comes from the parameter Regstelle.maxMeldungen and must parse as an integer;
        // otherwise a NumberFormatException propagates to the caller.
        Integer max =
            Integer.parseInt(this.paramService.getParameter("Regstelle.maxMeldungen").getWert());

        // There are two thresholds: reaching the maximum shows the premium hint with its link, and
        // reaching 80 percent shows a plain notice. With max 50, a count of 50 gives the premium
        // hint. A count of 40 gives 50*0.8 = 40.0 <= 40 and shows the notice. A count of 39 shows
        // nothing.
        if (max <= count) {
            showPremiumHintDialog(this.messages.hintOverMaxHeadline,
                                  String.format(this.messages.hintOverMax, count, max));
        } else if ((max * 0.8) <= count) {
            // With setBlockOnOpen(false), open returns at once instead of running a modal loop
            // until the dialog closes, so the caller continues while the notice is visible.
            BaseMessageDialog dialog = new BaseMessageDialog(this.parentShell);
            dialog.setBlockOnOpen(false);
            dialog.openInformation(this.messages.hintLastFifthHeadline,
                                   String.format(this.messages.hintLastFifth, count, max));
        }
    }

    /**
     * Shows the quota hint only once premium activation is active according to the
     * Regstelle.startdatum parameter. Failed count requests are logged and never shown to the
     * user.
     */
    public void prepareView() {
        try {
            if (PremiumaktivierungsUtil.isActive(this.paramService.getParameter("Regstelle.startdatum")
                    .getWert())) {
                this.createMaxMeldungenHint();
            }
        } catch (WebRequestException wre) {
            LOG.error("Keine Internetverbindung beim Start des Formulars", wre); //$NON-NLS-1$
        }
    }

    /**
     * Wird auf dem gueltigen Formular ausgefuehrt und fuehrt fuer die Meldungen einen Validierungslauf incl. Speichern
     * durch.
     */
    @Override
    public void save() {
        this.save(null);
    }

    @Override
    public void save(Listener finishedListener) {
        this.save(false, finishedListener);
    }

    @Override
    public void saveWithWarnings(Listener finishedListener) {
        // Follows the same flow as save with allowWarnings set. Results with warnings but no
        // errors are sent, and the question about unchanged data is skipped.
        this.save(true, finishedListener);
    }

    private IEclipseContext getPartContext() {
        // Returns null when no part is active, and the caller then does nothing.
        MPart part = this.partService.getActivePart();
        if (part == null) {
            return null;
        }

        return part.getContext();
    }

    private void updateContextWithRueckMeldungFromPosteingang() {
        IEclipseContext partContext = getPartContext();
        if (partContext == null) {
            return;
        }

        // The active part's context may hold a map under INITIAL_PARAMETERS_KEY. When its
        // RM_FROM_POSTEINGANG entry is a RueckMeldung, that result is copied into the window
        // context, where enableButton and the error views read RueckMeldung.class. A form opened
        // from the inbox therefore starts with that response.
        Object initParamKeysObj = partContext.get("INITIAL_PARAMETERS_KEY");
        if (initParamKeysObj instanceof Map<?, ?>) {

            Object rueckMeldungObj = ((Map<?, ?>) initParamKeysObj).get("RM_FROM_POSTEINGANG");
            if (rueckMeldungObj instanceof RueckMeldung && this.window != null) {

                IEclipseContext windowContext = this.window.getContext();
                if (windowContext == null) {
                    return;
                }

                windowContext.set(RueckMeldung.class, (RueckMeldung) rueckMeldungObj);
            }
        }

    }

    /**
     * Prueft, ob das Maximum der Meldungen ueberschritten wurde.
     * 
     * @return true, wenn das Maximum der Meldungen ueberschritten wurde, sonst false
     * @throws WebRequestException
     */
    private boolean checkMaxMeldungenExceeded() throws WebRequestException {
        Benutzer benutzer = (Benutzer) this.session.getValue("SESSION_BENUTZER");

        // Unlike createMaxMeldungenHint, the user category here is decided by
        // premiumaktivierungService.isStandardUser, not by comparing role strings.
        if (this.premiumaktivierungService.isStandardUser(benutzer)) {
            int anzahlMeldungen = -1;
            try {
                anzahlMeldungen = StaticUiUtils.getNumberOfAnzahlMeldungen(benutzer, this.webProxyService,
                                                                           this.context);
            } catch (Exception ex) {
                // Count failures are rethrown, so save can stop and report that the quota check
                // failed instead of continuing without it.
                WebRequestException wre = new WebRequestException("Abfrage getNumberOfAnzahlMeldungen fehlgeschlagen",
                    ex);
                throw wre;
            }

            Integer max =
                Integer.parseInt(this.paramService.getParameter("Regstelle.maxMeldungen").getWert());
            Integer count = anzahlMeldungen;

            // At or over the quota the send is blocked, because returning true makes save stop
            // before the form is read. With max 50, a count of 50 blocks and 49 continues.
            if (count >= max) {

                LabeledBaseMessageDialog baseMessageDialog =
                    new LabeledBaseMessageDialog(this.parentShell, new String[] {this.messages.hintOverLink,
                        this.messages.hintOverNo
                    }) {

                        @Override
                        public boolean close() {
                            // Because the dialog does not block, the reaction to the chosen button
                            // lives in close(). Return code 0 is the first button, hintOverLink,
                            // which opens the premium registration landing page.
                            if (this.getReturnCode() == 0) {
                                AbstractFormController.this.pvc.openView(ExtensionUtil.findNavNodeExtension(AbstractFormController.this.registry,
                                                                                                            "premiumregistrationLandingpage_viewEntry"));
                            }
                            return super.close();
                        }
                    };

                baseMessageDialog.setBlockOnOpen(false);
                baseMessageDialog.openInformation(this.messages.hintOverMaxHeadline,
                                                  String.format(this.messages.hintOverMax, count, max));

                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for null input, for JSON that cannot be flattened and for a form that is not a
     * Storno. It returns true only when the Meldung service already holds sent Meldungen for this
     * JSON and this context name.
     */
    boolean isStornierungDuplicate(String jsonFormData) {
        boolean isStornierungDuplicate = false;
        if (jsonFormData == null) {
            return isStornierungDuplicate;
        }

        Map<String, String> dataMap = null;
        try {
            // Flattening turns the nested browser JSON into string entries, so the business logic
            // can test for a Storno and the suppress key can be looked up.
            dataMap = new JSon2Xml().getFlat(jsonFormData);
        } catch (IOException | ParserConfigurationException ioe) {
            LOG.error("Konnte JSON beim Checken, ob eine Stornierung f\u00fcr eine Meldung bereits abgegeben wurde, nicht deserialisieren.",
                      ioe);

            return isStornierungDuplicate;
        }

        if (dataMap == null) {
            return isStornierungDuplicate;
        }

        // getFvBusinessLogic must be non-null here, because unlike getContextName this method does
        // not check it.
        if (getFvBusinessLogic().getFormularBusinessLogic().isStornierung(dataMap)) {
            List<IGesendeteMeldung> meldungenWithProvidedJson = this.meldungService.getMeldungen(jsonFormData,
                                                                                                 this.getContextName());

            // The service is queried with the raw JSON and the context name, and any non-empty
            // list marks a duplicate.
            isStornierungDuplicate = (meldungenWithProvidedJson != null) && (meldungenWithProvidedJson.size() > 0);

            // The flag returned does not depend on the dialog. The dialog only shows for
            // duplicates whose data lacks the suppress key.
            if (isStornierungDuplicate && !dataMap.containsKey(DO_NOT_SHOW_STORNO_DUPL_DIALOG)) {
                BaseMessageDialog stornoDuplicateDialog = new BaseMessageDialog(this.parentShell);
                stornoDuplicateDialog.setBlockOnOpen(false);
                stornoDuplicateDialog.openInformation(this.messages.hintStornoDuplicateHeadline,
                                                      this.messages.hintStornoDuplicateInfo);
            }
        }

        return isStornierungDuplicate;
    }

    /**
     * - Fuehrt einen Validierungslauf incl. Speichern der Meldungen durch. - Erzeugt fuer die Meldungen eine PDF-Datei
     * und speichert sie ebenfalls.
     * 
     * @param allowWarnings Wenn true wird ohne Berueksichtigung etwaiger Warnungen gesendet.
     * @param finishedListener Listener.
     */
    private final void save(boolean allowWarnings, Listener finishedListener) {

        LOG.info("Starte Sendevorgang."); //$NON-NLS-1$

        // The quota check comes first, so a blocked or failed check stops the send before the
        // update check runs or the form is read.
        try {
            if (this.checkMaxMeldungenExceeded()) {
                return;
            }
        } catch (WebRequestException wre) {
            BaseMessageDialog bmd = new BaseMessageDialog(this.parentShell);
            bmd.setBlockOnOpen(false);
            bmd.openInformation(this.messages.checkAnzahlMeldungenFailedTitle,
                                this.messages.checkAnzahlMeldungenFailedText);
            return;
        }

        // Start time for the overall duration that is logged after the validation chain returns.
        long startSend = System.currentTimeMillis();

        // Without a current HTML form view there is nothing to send. This also covers a content
        // part that holds a different kind of view.
        IHtmlFormView view = this.getCurrentContentView();
        if (view == null) {
            return;
        }

        // The wrapped listener goes to generateAndSendPdf and on to openSuccessDialog. That dialog
        // fires it when it closes after a send with a TAN.
        Listener wrappedListener = this.getSaveFinishedListener(finishedListener);

        // Zuerst Checken, ob es ein Update gibt
        try {
            // Any exception from the update check aborts the send with an information dialog.
            // Without an update service the check does nothing.
            this.checkForUpdates(true);
        } catch (Exception ex) {
            BaseMessageDialog bmd = new BaseMessageDialog(this.parentShell);
            bmd.setBlockOnOpen(false);
            bmd.openInformation(this.messages.checkUpdateFailedTitle, this.messages.checkUpdateFailedText);
            return;
        }

        // Daten aus Formular lesen
        LOG.info("Hole die Daten aus dem Formular."); //$NON-NLS-1$
        // getFormDataAsJson(false) supplies the nested browser JSON. A null result aborts the send
        // without any message.
        String fetchedData = view.getFormDataAsJson(false);
        if (fetchedData == null) {
            return;
        }

        // A Storno already sent ends save here, with at most the information dialog shown.
        if (!this.isStornierungDuplicate(fetchedData)) {

            String currentHashedData;
            try {
                // The digest is taken over the raw JSON, not the flattened form. Identical input
                // always gives the same digest, so a repeated send of unchanged data can be
                // detected.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                messageDigest.update(fetchedData.getBytes());
                currentHashedData = new String(messageDigest.digest());
            } catch (NoSuchAlgorithmException e) {
                SvnetException svex = new SvnetException("Hashalgorithmus nicht gefunden", e, this);
                svex.setId("1487159354858");
                throw svex;

            }

            // unchanged is fixed at this point. lastProcessedData changes only after a successful
            // send, inside validatedListener.
            boolean unchanged = currentHashedData.equals(this.lastProcessedData);

            // Final link of the chain, which receives the flattened JSON in event.data after the
            // local and Betriebsnummer checks. It runs server validation and, when the rules
            // allow, the send. An empty string is used when no data arrives.
            Listener validatedListener = new Listener() {

                @Override
                public void handleEvent(Event event) {
                    RueckMeldung result;
                    String formData;
                    if (event.data != null) {
                        formData = event.data.toString();
                    } else {
                        formData = ""; //$NON-NLS-1$
                    }
                    try {
                        long start = System.currentTimeMillis();
                        LOG.info("Starte Validierung."); //$NON-NLS-1$

                        // validate is the subclass's server call. Its result goes into the window
                        // context at once, so the toolbar and error views reflect it even when
                        // later steps stop.
                        result = AbstractFormController.this.validate(formData);

                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Validierung beendet. Dauer: {}", System.currentTimeMillis() - start);//$NON-NLS-1$
                        }

                        AbstractFormController.this.updateRueckMeldungInContext(result);
                    } catch (Exception e1) {
                        // Any exception during validation re-enables the view and shows a
                        // technical error dialog. That dialog can offer to save the event's data
                        // as a draft of type TECHERROR.
                        view.setEnabled(true);
                        // TECHERROR
                        BaseMessageDialog bmd = new BaseMessageDialog(AbstractFormController.this.parentShell) {
                            @Override
                            protected void createButtonsForButtonBar(Composite parent) {
                                super.createButtonsForButtonBar(parent);
                                AbstractFormController.this.createDraftButtonIfServiceExists(this, parent, formData,
                                                                                             EntwurfType.TECHERROR);
                            }
                        };
                        bmd.setBlockOnOpen(false);
                        bmd.openInformation(AbstractFormController.this.messages.techErrorValidationDialogTitle,
                                            AbstractFormController.this.messages.techErrorValidationDialogText);
                        return;
                    }

                    // Defaultmaessig gehts nur weiter, wenn keine Fehler oder Warnungen in
                    // der Rueckmeldung vom Server kamen
                    if (result.getStatus() == ResponseStatus.FAILED) {
                        // A FAILED status chooses its text in order: fixed texts for a program
                        // version mismatch and for a Betriebsnummer or quota mismatch, then the
                        // server's Hinweis when present, else the generic REST message.
                        view.setEnabled(true);

                        Object responseResult = result.getResult();
                        String errText = AbstractFormController.this.messages.restServiceErrorMessage;
                        if (RestErrorType.UNEQUAL_PROGRAM_VERSION.toString().equals(responseResult)) {
                            errText = AbstractFormController.this.abstractFormControllerMessages.errProgramVersion;
                        } else if (RestErrorType.UNEQUAL_BNR_OR_MAX_MELDUNGEN_EXCEEDED.toString()
                                .equals(responseResult)) {
                            errText = AbstractFormController.this.abstractFormControllerMessages.errUnequalBnrOrMaxMeldungenExceeded;
                            // Dialog anzeigen
                            Integer max =
                                Integer.parseInt(AbstractFormController.this.paramService.getParameter("Regstelle.maxMeldungen")
                                        .getWert());
                            // In the Betriebsnummer or quota case only the premium hint is shown
                            // and the REST error dialog is skipped. The template receives the
                            // quota twice, for example 50 and 50.
                            showPremiumHintDialog(AbstractFormController.this.messages.restServiceHintMessageTitle,
                                                  String.format(errText, max, max));

                            return;
                        } else if ((result.getRestResponseFailData() != null)
                            && (result.getRestResponseFailData().getHinweis() != null)) {
                            errText = result.getRestResponseFailData().getHinweis();
                        }

                        // RESTERROR
                        BaseMessageDialog bmd = new BaseMessageDialog(AbstractFormController.this.parentShell) {

                            @Override
                            protected void createButtonsForButtonBar(Composite parent) {
                                super.createButtonsForButtonBar(parent);
                                AbstractFormController.this.createDraftButtonIfServiceExists(this, parent, formData,
                                                                                             EntwurfType.TECHERROR);
                            }
                        };
                        bmd.setBlockOnOpen(false);
                        bmd.openError(AbstractFormController.this.messages.restServiceErrorMessageTitle, errText);
                        return;
                    }

                    // Pruefen, ob die Uebertragung der Meldung fehlgeschlagen ist
                    if (result.hasMessageTransferFailed()) {
                        // A failed message transfer re-enables the view and throws SvnetException,
                        // which leaves the listener without showing a dialog here.
                        view.setEnabled(true);

                        SvnetException svEx = new SvnetException("Fehler bei der Validierung des Formulars.");
                        svEx.setId("1424772072579");
                        throw svEx;

                    } else {

                        if (result != null) {
                            // Warnings without errors lock the form. This is the state in which
                            // enableButton can enable send-anyway, which needs a disabled view and
                            // a stored result with warnings only.
                            if (result.hasWarnings() && !result.hasErrors()) {
                                // Formular sperren
                                view.setEnabled(false);
                            }

                            // Errors never send. Warnings send only when allowWarnings is true,
                            // and a clean result always sends. With allowWarnings false and only
                            // warnings, the else-if branch below shows the warnings text instead.
                            if (!result.hasErrors() && (allowWarnings || !result.hasWarnings())) {
                                // no errors and warnings are allowed or none exists
                                String sendDate = null;
                                try {
                                    LOG.info("Starte Sendevorgang."); //$NON-NLS-1$
                                    long start = System.currentTimeMillis();
                                    // send is the subclass's transmission. Its result replaces the
                                    // validation result in the context.
                                    result = AbstractFormController.this.send(formData);
                                    if (LOG.isDebugEnabled()) {
                                        LOG.debug("Sendevorgang durchgef\u00fchrt. Dauer: {}", System.currentTimeMillis()//$NON-NLS-1$
                                            - start);
                                    }
                                    AbstractFormController.this.updateRueckMeldungInContext(result);

                                    // A FAILED send shows the generic REST error with a draft
                                    // button and leaves the view's enabled state as it was.
                                    if (result.getStatus() == ResponseStatus.FAILED) {
                                        // RESTERROR
                                        BaseMessageDialog bmd = new BaseMessageDialog(AbstractFormController.this.parentShell) {
                                            @Override
                                            protected void createButtonsForButtonBar(Composite parent) {
                                                super.createButtonsForButtonBar(parent);
                                                AbstractFormController.this.createDraftButtonIfServiceExists(this,
                                                                                                             parent,
                                                                                                             formData,
                                                                                                             EntwurfType.TECHERROR);
                                            }
                                        };
                                        bmd.setBlockOnOpen(false);
                                        bmd.openError(AbstractFormController.this.messages.restServiceErrorMessageTitle,
                                                      AbstractFormController.this.messages.restServiceErrorMessage);
                                        return;
                                    }

                                    // sendDate is set only after a send that did not fail, so
                                    // generateAndSendPdf always receives a formatted
                                    // day.month.year time string.
                                    Date date = new Date();
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                                    sendDate = sdf.format(date);

                                } catch (Exception e1) {
                                    // Exceptions from send or from the context update re-enable
                                    // the view and offer a draft of type TECHERROR.
                                    view.setEnabled(true);
                                    // TECHERROR
                                    BaseMessageDialog bmd = new BaseMessageDialog(AbstractFormController.this.parentShell) {
                                        @Override
                                        protected void createButtonsForButtonBar(Composite parent) {
                                            super.createButtonsForButtonBar(parent);
                                            AbstractFormController.this.createDraftButtonIfServiceExists(this,
                                                                                                         parent,
                                                                                                         formData,
                                                                                                         EntwurfType.TECHERROR);
                                        }
                                    };
                                    bmd.setBlockOnOpen(false);
                                    bmd.openInformation(AbstractFormController.this.messages.techErrorSendDialogTitle,
                                                        AbstractFormController.this.messages.techErrorSendDialogText);
                                    return;
                                }

                                if (result.hasMessageTransferFailed()) {
                                    view.setEnabled(true);

                                    SvnetException svEx =
                                        new SvnetException("Fehler beim Senden des Formulars.",
                                            this.getClass());
                                    svEx.setId("1424772175616");
                                    throw svEx;
                                }

                                // The error and warning rule is applied again, now to the send
                                // result. If the result fails it, only the view is re-enabled.
                                if (!result.hasErrors() && (allowWarnings || !result.hasWarnings())) {
                                    // With TAN 0 no PDF or Meldung is stored and lastProcessedData
                                    // keeps its value. Any other TAN leads to the hash update, the
                                    // PDF and local storage.
                                    if (result.getTan() == 0) {
                                        // Es wurde keine TAN zurueckgegeben
                                        // -> Kein weiterer Datenaustausch gewuenscht bzw.
                                        // moeglich
                                        // -> Abbruch
                                        BaseMessageDialog bmd = new BaseMessageDialog(AbstractFormController.this.parentShell);
                                        bmd.setBlockOnOpen(false);
                                        bmd.openError(AbstractFormController.this.abstractFormControllerMessages.fachlicherFehlerTANHeader,
                                                      AbstractFormController.this.abstractFormControllerMessages.fachlicherFehlerTAN);

                                        view.setEnabled(true);
                                        return;
                                    } else {
                                        // allow the form to be changed now
                                        view.setEnabled(true);
                                        // The hash is stored before the PDF step, so the next send
                                        // of the same data asks for confirmation even if PDF
                                        // storage throws.
                                        AbstractFormController.this.lastProcessedData = currentHashedData;
                                        // no errors and warnings are allowed or none exists
                                        LOG.info("Erzeuge PDF."); //$NON-NLS-1$
                                        long start = System.currentTimeMillis();

                                        // PDF creation, local storage and the success dialog all
                                        // happen inside this call.
                                        AbstractFormController.this.generateAndSendPdf(result, sendDate, wrappedListener);
                                        if (LOG.isDebugEnabled()) {
                                            LOG.debug("PDF erzeugt. Dauer: {}", System.currentTimeMillis() - start);//$NON-NLS-1$
                                        }

                                        // Delete Draft after successfully sending data
                                        if (AbstractFormController.this.entwurfService != null) {
                                            // The draft is deleted only after a send with a TAN. A
                                            // failed deletion throws even though the Meldung is
                                            // already stored.
                                            try {
                                                AbstractFormController.this.entwurfService.deleteEntwurf(AbstractFormController.this.context);
                                            } catch (Exception e) {
                                                SvnetException svex =
                                                    new SvnetException("Fehler beim L\u00f6schen eines Entwurfs", e, this);
                                                svex.setId("1491831487190");
                                                throw svex;
                                            }
                                        }

                                        if (AbstractFormController.this.closeAfterSend) {
                                            // closeAfterSend defaults to false. When it is set,
                                            // the form part is hidden after success, and force
                                            // true removes it.
                                            AbstractFormController.this.partService.hidePart(view.getPart(), true);

                                        }
                                    }

                                } else {
                                    view.setEnabled(true);
                                }

                            } else if (!result.hasErrors() && !allowWarnings && result.hasWarnings()) {
                                // warnings exist, but we don't allow any
                                // Hier Warnungen ausgeben aber keinen fortfahren-Button
                                // anzeigen
                                AbstractFormControllerMessages afcm = AbstractFormController.this.getDialogMessages(result);

                                // The dialog only informs the user. Sending these data needs a
                                // further call with warnings allowed, such as saveWithWarnings.
                                BaseMessageDialog bmd = new BaseMessageDialog(AbstractFormController.this.parentShell);
                                bmd.setBlockOnOpen(false);

                                bmd.openInformation(AbstractFormController.this.abstractFormControllerMessages.sendWarningsHeader,
                                                    afcm.sendWarnings);

                            }
                        }

                    }
                }
            };

            // Flattens the JSON and clears the previous RueckMeldung, so stale results cannot
            // enable buttons. It then starts the local validation chain, which ends in
            // validatedListener.
            Listener unchangedCheckedListener = new Listener() {

                @Override
                public void handleEvent(Event event) {
                    LOG.debug("Wandle json-Daten in flaches json um."); //$NON-NLS-1$
                    String data = AbstractFormController.this.convertToFlatJSON(fetchedData);
                    LOG.debug("Alte R\u00fcckmeldungen entfernen."); //$NON-NLS-1$
                    AbstractFormController.this.updateRueckMeldungInContext(null);

                    AbstractFormController.this.internValidateLocalSide(data, validatedListener);
                    LOG.info("Sendevorgang beendet.");//$NON-NLS-1$
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Dauer Sendevorgang {}", System.currentTimeMillis() - startSend);//$NON-NLS-1$
                    }
                }
            };

            // One empty event is shared. The listener ignores it and works on the fetchedData
            // captured here.
            Event unchangedCheckedListenerEventData = new Event();

            // Bei unveraenderten Daten nachfragen, ob erneut gesendet werden soll
            if (!allowWarnings && unchanged) {
                // Data unchanged since the last successful send triggers a yes/no question. Return
                // code 0 in close() continues the send, and any other answer drops it.
                BaseMessageDialog bmd = new BaseMessageDialog(this.parentShell) {
                    @Override
                    public boolean close() {
                        if (getReturnCode() == 0) {
                            unchangedCheckedListener.handleEvent(unchangedCheckedListenerEventData);
                        }
                        return super.close();
                    }
                };
                bmd.setBlockOnOpen(false);
                bmd.openQuestion(this.abstractFormControllerMessages.alreadySendFormWarningTitle,
                                 this.abstractFormControllerMessages.alreadySendFormWarningText);

            } else {
                // Just send the thing, data is being checked in
                // unchangedCheckedListener
                unchangedCheckedListener.handleEvent(unchangedCheckedListenerEventData);
            }
        }
    }

    /**
     * Non-blocking confirm dialog whose first button, hintOverLink, opens the premium registration
     * landing page when the dialog closes. The second button only closes it.
     */
    private void showPremiumHintDialog(String title, String message) {
        BaseMessageDialog baseMessageDialog =
            new LabeledBaseMessageDialog(this.parentShell, new String[] {this.messages.hintOverLink,
                this.messages.hintOverNo
            }) {

                @Override
                public boolean close() {
                    if (this.getReturnCode() == 0) {
                        AbstractFormController.this.pvc.openView(ExtensionUtil.findNavNodeExtension(AbstractFormController.this.registry,
                                                                                                    "premiumregistrationLandingpage_viewEntry"));
                    }
                    return super.close();
                }
            };
        baseMessageDialog.setBlockOnOpen(false);
        baseMessageDialog.openConfirm(title, message);
    }

    /**
     * Check and (if desired) update application.
     * 
     * @param askForUpdate Nutzer gefragt werden soll.
     */
    protected void checkForUpdates(boolean askForUpdate) {
        // Without an update service the check is skipped. askForUpdate is passed on to the service
        // together with the context.
        if (this.updateService != null) {
            LOG.info("Pr\u00fcfe auf Aktualisierungen."); //$NON-NLS-1$
            this.updateService.checkAndUpdateApp(this.context, askForUpdate);
        }
    }

    /**
     * Generiert ein Preview.
     * 
     * @param finishedListener fertig.
     */
    @Override
    public void validateAndPreview(Listener finishedListener) {

        // Preview skips the quota check, the Storno duplicate check and the unchanged-data
        // question, but shares the update check and the local validation chain with save.
        IHtmlFormView view = this.getCurrentContentView();
        if (view == null) {
            return;
        }

        Listener wrappedListener = this.getPreviewFinishedListener(finishedListener);

        // Zuerst Checken, ob es ein Update gibt
        try {
            this.checkForUpdates(true);
        } catch (Exception ex) {
            BaseMessageDialog bmd = new BaseMessageDialog(this.parentShell);
            bmd.setBlockOnOpen(false);
            bmd.openInformation(this.messages.checkUpdateFailedTitle, this.messages.checkUpdateFailedText);
            return;
        }

        // Daten Aus Formular lesen
        String fetchedData = view.getFormDataAsJson(false);

        if (fetchedData == null) {
            return;
        }

        // The flattened data, with the original under ORG, is what the local checks receive here.
        String formData = this.convertToFlatJSON(fetchedData);

        LOG.debug("Validate and print! Context: {}", this.context.toString()); //$NON-NLS-1$

        // Context zuruecksetzen
        this.updateRueckMeldungInContext(null);

        Listener validatedListener = new Listener() {

            @Override
            public void handleEvent(Event event) {
                RueckMeldung rueckmeldung = null;
                try {
                    // The catch block below sees the outer formData, the flattened JSON, because
                    // this inner variable exists only inside the try block. A draft saved from
                    // that dialog therefore gets the flattened data.
                    String formData = ""; //$NON-NLS-1$
                    if (event.data != null) {
                        formData = event.data.toString();
                    }

                    rueckmeldung = AbstractFormController.this.validate(formData);
                    AbstractFormController.this.updateRueckMeldungInContext(rueckmeldung);
                } catch (Exception e) {
                    // TECHERROR
                    BaseMessageDialog bmd = new BaseMessageDialog(AbstractFormController.this.parentShell) {

                        @Override
                        protected void createButtonsForButtonBar(Composite parent) {
                            super.createButtonsForButtonBar(parent);
                            AbstractFormController.this.createDraftButtonIfServiceExists(this, parent, formData,
                                                                                         EntwurfType.TECHERROR);
                        }

                    };
                    bmd.setBlockOnOpen(false);
                    bmd.openInformation(AbstractFormController.this.messages.techErrorValidationDialogTitle,
                                        AbstractFormController.this.messages.techErrorValidationDialogText);
                    return;
                }

                // Defaultmaessig gehts nur weiter, wenn keine Fehler oder Warnungen in der Rueckmeldung
                // vom Server kamen
                if (rueckmeldung != null) {
                    // Uses the same FAILED handling as save, but without re-enabling the view,
                    // since this method never disables it.
                    if (rueckmeldung.getStatus() == ResponseStatus.FAILED) {

                        Object responseResult = rueckmeldung.getResult();
                        String errText = AbstractFormController.this.messages.restServiceErrorMessage;
                        if (RestErrorType.UNEQUAL_PROGRAM_VERSION.toString().equals(responseResult)) {
                            errText = AbstractFormController.this.abstractFormControllerMessages.errProgramVersion;
                        } else if (RestErrorType.UNEQUAL_BNR_OR_MAX_MELDUNGEN_EXCEEDED.toString()
                                .equals(responseResult)) {
                            errText = AbstractFormController.this.abstractFormControllerMessages.errUnequalBnrOrMaxMeldungenExceeded;
                            // Dialog anzeigen
                            Integer max =
                                Integer.parseInt(AbstractFormController.this.paramService.getParameter("Regstelle.maxMeldungen")
                                        .getWert());
                            showPremiumHintDialog(AbstractFormController.this.messages.restServiceHintMessageTitle,
                                                  String.format(errText, max, max));

                            return;
                        } else if ((rueckmeldung.getRestResponseFailData() != null)
                            && (rueckmeldung.getRestResponseFailData().getHinweis() != null)) {
                            errText = rueckmeldung.getRestResponseFailData().getHinweis();
                        }

                        // RESTERROR
                        BaseMessageDialog bmd = new BaseMessageDialog(AbstractFormController.this.parentShell) {
                            @Override
                            protected void createButtonsForButtonBar(Composite parent) {
                                super.createButtonsForButtonBar(parent);
                                AbstractFormController.this.createDraftButtonIfServiceExists(this, parent, formData,
                                                                                             EntwurfType.TECHERROR);
                            }

                        };
                        bmd.setBlockOnOpen(false);
                        bmd.openError(AbstractFormController.this.messages.restServiceErrorMessageTitle, errText);
                        return;
                    } else if (rueckmeldung.hasErrors()) {
                        // Fehler vorhanden.

                        if (wrappedListener != null) {
                            // With errors the result stays in the context for the error views. The
                            // finished listener receives an empty event with no data.
                            wrappedListener.handleEvent(new Event());
                        }

                    } else {

                        // no errors, create PDF
                        try {
                            // The PDF is built from the data returned by validation.
                            // openSuccessDialog chooses the preview filename unless the result
                            // carries a positive TAN.
                            byte[] pdf =
                                AbstractFormController.this.ppc.generatePDF(AbstractFormController.this.configurationElement,
                                                                            rueckmeldung.getData());

                            Map<String, Object> dataMap =
                                (Map<String, Object>) JSonMapper.deserialize(rueckmeldung.getData(), Map.class);
                            AbstractFormController.this.openSuccessDialog(AbstractFormController.this.configurationElement,
                                                                          rueckmeldung, dataMap, pdf, wrappedListener);

                        } catch (Exception e) {
                            // Any failure in PDF creation, deserialization or dialog setup is
                            // rethrown from the listener as SvnetException.
                            SvnetException ex =
                                new SvnetException("Fehler beim Erzeugen der PDF-Datei!", e, this.getClass());
                            ex.setId("1413377004978");
                            throw ex;
                        }
                    }
                }
            }
        };

        this.internValidateLocalSide(formData, validatedListener);
    }

    /**
     * Wandelt das komplexe JSON-String aus dem Browser in einen flachen-Namensstring um, welcher der Client-/Server-API
     * entspricht.
     * 
     * @param data String in JSON im komplex Struktur, so wie es der Browser liefert.
     * @return Flacher String in JSON.
     */
    protected String convertToFlatJSON(String data) {
        try {
            JSon2Xml toFlat = new JSon2Xml();
            // Nested values become single string entries. The whole input string is then added
            // under ORG, so updateBetriebsnummer can later rebuild and flatten the original again,
            // and an ORG key produced by flattening is overwritten.
            Map<String, String> map = toFlat.getFlat(data);
            map.put("ORG", data); //$NON-NLS-1$
            String formData = JSonMapper.serialize(map);
            return formData;
        } catch (Exception ex) {
            LOG.error("Fehler beim Erstellen des Formular-JSON-Strings.", ex); //$NON-NLS-1$
            SvnetException svEx = new SvnetException("Fehler beim Erstellen des Formular-JSON-Strings.", ex);
            svEx.setId("1432629625350");
            throw svEx;
        }
    }

    /**
     * Generiert ein PDF.
     * 
     * @param ce Konfig.
     * @param jsonData Daten des Formulars in JSON.
     * @return Daten des PDFs.
     * @throws Exception Fehler beim Generieren.
     */
    @Override
    public byte[] createPdf(IConfigurationElement ce, String jsonData) throws Exception {
        // Needs the preview controller from handleContextChange; the field stays null until a
        // non-null context has arrived.
        return (this.ppc.generatePDF(ce, jsonData));
    }

    /**
     * Erzeugt ein PDF zusaetzlich zum REST-call (lokale Speicherung).
     * 
     * @param result Rueckmeldung.
     * @param sendDate Datum des Versands.
     * @param finished Listener.
     */
    protected void generateAndSendPdf(RueckMeldung result, String sendDate, Listener finished) {
        try {
            // The server's result data gets the send date as both senddate and createdate. The PDF
            // and the stored Meldung use this enriched JSON, while saveSelectableData receives the
            // unenriched result data.
            Map<String, Object> dataMap = (Map<String, Object>) JSonMapper.deserialize(result.getData(), Map.class);
            dataMap.put("senddate", sendDate); //$NON-NLS-1$
            dataMap.put("createdate", sendDate); //$NON-NLS-1$
            String data = JSonMapper.serialize(dataMap);

            byte[] pdf = this.createPdf(this.configurationElement, data);

            this.saveMeldung(result.getTan(), data, pdf);

            // The timer starts after saveMeldung, so the logged duration covers only
            // saveSelectableData.
            long start = System.currentTimeMillis();

            this.saveSelectableData(result.getData());

            LOG.info("Dauer lokale Speicherung: {}", System.currentTimeMillis() - start); //$NON-NLS-1$

            this.openSuccessDialog(this.configurationElement, result, dataMap, pdf, finished);
        } catch (Exception e) {
            // Failures are wrapped with one id. The Meldung may already be stored when a later
            // step fails.
            SvnetException svEx = new SvnetException("Fehler beim Erzeugen und Speichern des PDFs.", e, this);
            svEx.setId("1416847221550");
            throw svEx;
        }
    }

    /**
     * Speichert die Meldung in der Datenbank.
     * 
     * @param tan TAN.
     * @param data Daten.
     * @param pdfData PDF.
     */
    protected void saveMeldung(int tan, String data, byte[] pdfData) {
        // Reads the company from clientSession, the optional session field, not from session.
        // SESSION_FIRMA must hold an IFirma, or the cast or getId fails.
        IFirma firma = (IFirma) this.clientSession.getValue("SESSION_FIRMA");
        this.meldungService.save(tan, this.getContextName(), firma.getId(), data, pdfData);
    }

    /**
     * Liefert abhaengig von der Parametrisierung die Firmendaten zurueck.
     * 
     * @param firmaSearchData Suchdaten.
     * 
     * @return Firma.
     */
    protected FormularFirma retrieveFormularFirma(FormularFirmaSearchData firmaSearchData) {
        // Null search data is rejected at once with a NullPointerException carrying this message.
        Objects.requireNonNull(firmaSearchData, "Parameter firmaSearchData darf nicht null sein!");

        // Define the various predicates based on the search data:
        Predicate<FormularFirma> sameBnPred = f -> f.getBnr().equals(firmaSearchData.getFirmaBN());
        Predicate<FormularFirma> sameBnName1Pred = f -> sameBnPred.test(f)
            && f.getName1().equals(firmaSearchData.getFirmaName1());
        Predicate<FormularFirma> sameBnName123Pred = f -> sameBnName1Pred.test(f)
            && f.getName2().equals(firmaSearchData.getFirmaName2()) && f.getName3().equals(firmaSearchData.getFirmaName3());

        // Predicates run from most to least specific: Betriebsnummer with all three names, then
        // with Name1 only, then Betriebsnummer alone. A stored record with matching Betriebsnummer
        // and Name1 but another Name2 misses the first test and is found by the second.
        List<Predicate<FormularFirma>> predList = Arrays.asList(sameBnName123Pred, sameBnName1Pred, sameBnPred);

        // Try to find Firma record based on the search predicates:
        FormularFirma dbFirma = null;
        int counter = 0;
        // The loop stops at the first non-null result. An exception from the service is logged as
        // a warning and counts as no match, so the next predicate is tried.
        do {
            try {
                dbFirma = this.formDataService.getFormularFirma(predList.get(counter++));
            } catch (Exception e) {
                LOG.warn("Keine eindeutige Firma gefunden! Normal fortfahren.", e); // otherwise, do nothing
            }
        } while ((dbFirma == null) && (counter < predList.size()));

        // if no Firma record is found yet: Create one with the search data:
        if (dbFirma == null) {
            dbFirma = new FormularFirma();
        }

        // set the relevant Firma related data in the found or new record:
        dbFirma.setBnr(firmaSearchData.getFirmaBN());
        dbFirma.setName1(firmaSearchData.getFirmaName1());
        dbFirma.setName2(firmaSearchData.getFirmaName2());
        dbFirma.setName3(firmaSearchData.getFirmaName3());

        return dbFirma;
    }

    /**
     * Liefert abhaengig von der Parametrisierung den Mitarbeiter.
     * 
     * @param mitarbeiterSearchData Suchdaten.
     * 
     * @return Mitarbeiter.
     */
    protected Mitarbeiter retrieveMitarbeiter(MitarbeiterSearchData mitarbeiterSearchData) {
        Objects.requireNonNull(mitarbeiterSearchData, "Parameter mitarbeiterSearchData darf nicht null sein!");

        // Search data as variables:
        String mitarbFirmaRSN = mitarbeiterSearchData.getFirmaRSN();
        String mitarbVorname = mitarbeiterSearchData.getVorname();
        String mitarbNachname = mitarbeiterSearchData.getNachname();
        String mitarbVersNr = mitarbeiterSearchData.getVersicherungsnummer();
        String mitarbGebDatString = mitarbeiterSearchData.getGeburtsdatum();

        // Define the various predicates based on the search data:
        Predicate<Mitarbeiter> sameFirmaPred = m -> m.getFirmaId().equals(mitarbFirmaRSN);
        Predicate<Mitarbeiter> sameVorNachNamePred = m -> m.getVorname().equals(mitarbVorname)
            && m.getNachname().equals(mitarbNachname);
        Predicate<Mitarbeiter> sameFirmaVorNachNamePred = m -> sameFirmaPred.test(m)
            && sameVorNachNamePred.test(m);
        // A Versicherungsnummer match needs a non-empty search number. With an empty or null
        // number, both number-based predicates fail and only the birth-date predicate can match.
        Predicate<Mitarbeiter> sameFirmaVersNrPred = m -> sameFirmaPred.test(m) && StringUtils.isNotEmpty(mitarbVersNr)
            && mitarbVersNr.equals(m.getSvNummer());
        Predicate<Mitarbeiter> sameFirmaVorNachNameVersNrPred = m -> sameFirmaVersNrPred.test(m)
            && sameVorNachNamePred.test(m);
        // First company and both names must match. Then the search birth date is compared, or,
        // when it is null, a date derived from the Versicherungsnummer. If neither gives a value,
        // the record does not match.
        Predicate<Mitarbeiter> sameFirmaGebDatPred = m -> {
            if (!sameFirmaVorNachNamePred.test(m)) {
                return false;
            } else {
                if (mitarbGebDatString != null) {
                    return mitarbGebDatString.equals(m.getGeburtsDatum());
                } else if (mitarbVersNr != null) {
                    String gebDatumStringFromVersNr =
                        VersicherungsnummerUtils.extractGeburtsdatumAsJsonFormattedString(mitarbVersNr);
                    if (gebDatumStringFromVersNr != null) {
                        return gebDatumStringFromVersNr.equals(m.getGeburtsDatum());
                    }
                }

                return false;
            }
        };

        // Order: company with number and names, company with number only, then company with names
        // and birth date. The first non-null lookup wins.
        List<Predicate<Mitarbeiter>> predList = Arrays.asList(sameFirmaVorNachNameVersNrPred, sameFirmaVersNrPred,
                                                              sameFirmaGebDatPred);

        // Try to find Mitarbeiter record based on the search predicates:
        Mitarbeiter mitarbeiter = null;
        int counter = 0;
        do {
            try {
                mitarbeiter = this.formDataService.getMitarbeiter(predList.get(counter++));
            } catch (Exception e) {
                LOG.warn("Keinen eindeutigen Mitarbeiter gefunden! Normal fortfahren.", e); // otherwise, do nothing
            }
        } while ((mitarbeiter == null) && (counter < predList.size()));

        // if no Mitarbeiter record is found yet: Create one with the search data:
        if (mitarbeiter == null) {
            mitarbeiter = new Mitarbeiter();
        }

        // set the relevant Mitarbeiter related data in the found or new record:
        mitarbeiter.setFirmaId(mitarbFirmaRSN);
        mitarbeiter.setVorname(mitarbVorname);
        mitarbeiter.setNachname(mitarbNachname);
        mitarbeiter.setSvNummer(mitarbVersNr);
        mitarbeiter.setGeburtsDatum(mitarbGebDatString);

        return mitarbeiter;
    }

    /**
     * Merges the first map of the stored extension JSON into dataMap and overwrites keys that
     * already exist; later maps in the list are ignored. Null arguments or empty JSON leave
     * dataMap unchanged.
     */
    protected void updateDataMapWithFirmaFvErwData(FirmaFvErweiterung firmaFvErw, Map<String, String> dataMap) {
        if ((firmaFvErw == null) || (dataMap == null)) {
            return; // nothing to do
        }

        // Get fachverfahrenspezifische Zusatzdaten aus JSON deserialisieren:
        String firmaFvErwJson = firmaFvErw.getFvErwJSON();
        if (StringUtils.isEmpty(firmaFvErwJson)) {
            return; // nothing to do
        }

        try {
            @SuppressWarnings("unchecked")
            List<Map<String, String>> fvErwDatenMapList =
                (List<Map<String, String>>) JSonMapper.deserialize(firmaFvErwJson, List.class);
            if (!fvErwDatenMapList.isEmpty()) {
                dataMap.putAll(fvErwDatenMapList.get(0));
            }
        } catch (IOException e) {
            SvnetException svEx = new SvnetException("Konnte erweiterte fachverfahrenspezifische Daten nicht deserialisieren!",
                e, this);
            svEx.setId("1490176389433");
            throw svEx;
        }
    }

    /**
     * Rejects a null id or map with a warning and stores nothing. Otherwise it merges or appends
     * the data into the company's extension JSON and saves it.
     */
    protected void saveFirmaErweiterung(String firmaId, Map<String, String> currentFvErwDatenMap,
                                        boolean allowMultiJsonArrays) throws IOException {

        if ((firmaId == null) || (currentFvErwDatenMap == null)) {
            LOG.warn("Es werden keine Zusatzinformationen f\u00fcr eine Firma gespeichert. Firma-Id: '{}', Daten: {}.",
                     firmaId, currentFvErwDatenMap);
            return;
        }

        LOG.debug("Speichere erweiterte Firmendaten: {}", currentFvErwDatenMap.keySet()); //$NON-NLS-1$

        // Entries with a null key or value are dropped first, because Collectors.toMap throws a
        // NullPointerException on a null value.
        Map<String, String> currFvErwDatenCleanMap =
            currentFvErwDatenMap.entrySet().stream().filter(e -> (e.getKey() != null) && (e.getValue() != null))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

        if (this.formDataService == null) {
            LOG.debug("FormDataService ist nicht verf\u00fcgbar. Es werden keine erweiterten Firmendaten gespeichert.");
        } else {
            // Firma holen oder neu anlegen, damit der Parameter zum Speichern stets persistiert ist:
            FirmaFvErweiterung ffe = formDataService.getFirmaFvErweiterung(firmaId);
            // A missing record is created with the company id and typed with the context name
            // before data is added, so the later save always has a record.
            if (ffe == null) {
                ffe = new FirmaFvErweiterung();
                ffe.setFirmaId(firmaId);
                ffe.setTyp(this.getContextName());
            }

            // Get bereits gespeicherte fachverfahrenspezifische Zusatzdaten und JSON deserialisieren,
            // um dann die neuen Daten daran anhaengen zu koennen:
            List<Map<String, String>> fvErwDatenPersistedMapList;

            String fvErwJsonPersisted = ffe.getFvErwJSON();
            // allowMultiJsonArrays chooses between merge and append. Stored [{a=1}] with new {b=2}
            // gives [{a=1, b=2}] when false and [{a=1}, {b=2}] when true. With no stored JSON,
            // both give [{b=2}].
            if (StringUtils.isEmpty(fvErwJsonPersisted)) {
                fvErwDatenPersistedMapList = new ArrayList<>();
                fvErwDatenPersistedMapList.add(currFvErwDatenCleanMap);
            } else {
                fvErwDatenPersistedMapList = (List<Map<String, String>>) JSonMapper.deserialize(fvErwJsonPersisted, List.class);
                if (!allowMultiJsonArrays) {
                    if (fvErwDatenPersistedMapList.isEmpty() || (fvErwDatenPersistedMapList.get(0) == null)) {
                        fvErwDatenPersistedMapList.add(currFvErwDatenCleanMap);
                    } else {
                        fvErwDatenPersistedMapList.get(0).putAll(currFvErwDatenCleanMap);
                    }
                } else {
                    fvErwDatenPersistedMapList.add(currFvErwDatenCleanMap);
                }
            }

            ffe.setFvErwJSON(JSonMapper.serialize(fvErwDatenPersistedMapList));

            // The whole list is serialized and saved, so each call rewrites the complete extension
            // JSON of the company's record.
            this.formDataService.saveFirmaErweiterung(ffe);
        }
    }

    /**
     * Picks the entries of dataMap whose keys appear in fieldIdList and stores them through the
     * map overload. Listed keys that are absent from dataMap are simply left out.
     */
    protected void saveFirmaErweiterung(String firmaId, List<String> fieldIdList,
                                        Map<String, String> dataMap, boolean allowMultiJsonArrays) throws IOException {
        if ((fieldIdList == null) || (dataMap == null)) {
            LOG.debug("Could not save additional information for Firma-ID = '{}' since list with field ids or data map is missing.",
                      firmaId);
            return;
        } else {
            // Map, die die aktuellen fachverfahrenspezifischen Daten in unveraenderter Form enthaelt:
            Map<String, String> currentFvErwDatenMap =
                dataMap.entrySet().stream().filter(e -> fieldIdList.contains(e.getKey()))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
            if (currentFvErwDatenMap == null) {
                LOG.debug("Could not save additional information for Firma-ID = '{}' since there is no data to save.",
                          firmaId);
                return;
            }

            // Speichere neue Daten:
            saveFirmaErweiterung(firmaId, currentFvErwDatenMap, allowMultiJsonArrays);
        }
    }

    /**
     * Stores one key and value per Mitarbeiter. An existing record for the id and key is updated,
     * otherwise a new one typed with the context name is created, and a null argument or a missing
     * service only logs at debug level.
     */
    protected void saveMitarbeiterErweiterung(String mitarbeiterId, String key, String val) {
        if ((mitarbeiterId == null) || (key == null) || (val == null)) {
            LOG.debug("Could not save additional information for Mitarbeiter-ID = '{}': key = '{}', value = '{}'.",
                      mitarbeiterId, key, val);
        } else {
            if (this.formDataService == null) {
                LOG.debug("FormDataService ist nicht verf\u00fcgbar. Es werden keine erweiterten Mitarbeiterdaten gespeichert.");
            } else {
                MitarbeiterFvErweiterung mfe =
                    this.formDataService.getMitarbeiterFvErweiterung(mitarbeiterId, key);
                if (mfe == null) {
                    mfe = new MitarbeiterFvErweiterung();
                    mfe.setMitarbeiterId(mitarbeiterId);
                    mfe.setTyp(this.getContextName());
                }
                mfe.setSchluessel(key);
                mfe.setWert(val);
                this.formDataService.saveMitarbeiterErweiterung(mfe);
            }
        }
    }

    /**
     * Oeffnet einen Dialog bei erfolgreichem Versand.
     * 
     * @param ce ConfigurationElement.
     * @param result Ruckmeldung.
     * @param dataMap Daten.
     * @param pdf PDF.
     * @param finishedListener Listener.
     */
    protected void openSuccessDialog(IConfigurationElement ce, RueckMeldung result, Map<String, Object> dataMap,
                                     byte[] pdf, Listener finishedListener) {

        // PDF-Dateinamen bestimmen:
        BaseFormular form = new BaseFormular();
        // The result data fills a BaseFormular so the PDF business logic can build the filename. A
        // positive TAN gives the save name with that TAN, otherwise the preview name is used.
        getFvBusinessLogic().getFormularBusinessLogic().fillObjectByJson(result.getData(), form);
        String filename = (""); //$NON-NLS-1$
        if (result.getTan() > 0) {
            filename = getFvBusinessLogic().getPdfBusinessLogic().getSaveFilename(this.currentLocale, form, result.getTan());
        } else {
            filename = getFvBusinessLogic().getPdfBusinessLogic().getPreviewFilename(this.currentLocale, form);
        }

        // uiUtils must be present, because the PDF bytes are turned into the download link shown
        // in the dialog.
        String downloadUrl = this.uiUtils.getDownloadLink(pdf, filename).toString();

        AbstractFormControllerMessages afcm = this.getDialogMessages(result);

        Benutzer benutzer = (Benutzer) this.session.getValue("SESSION_BENUTZER");
        LinkDialog dialog;

        // Standard users get a second button. Both dialog variants open the premium landing page
        // on return code 1.
        if (this.premiumaktivierungService.isStandardUser(benutzer)) {

            dialog = new LinkDialog(this.parentShell, this.uiUtils, new String[] {afcm.sendSuccessOk,
                afcm.sendSuccessStartLink
            }) {

                @Override
                public boolean close() {
                    // Fires on every close, whatever button was chosen, but only for results with
                    // a positive TAN, so previews never notify the listener here. event.data
                    // carries dataMap and event.text the raw result JSON.
                    if ((result.getTan() > 0) && (finishedListener != null)) {
                        Event event = new Event();
                        event.data = dataMap;
                        event.text = result.getData();
                        finishedListener.handleEvent(event);
                    }

                    if (this.getReturnCode() == 1) {
                        AbstractFormController.this.pvc.openView(ExtensionUtil.findNavNodeExtension(AbstractFormController.this.registry,
                                                                                                    "premiumregistrationLandingpage_viewEntry"));
                    }
                    return super.close();
                }

            };
        } else {
            dialog = new LinkDialog(this.parentShell, this.uiUtils, new String[] {afcm.sendSuccessOk}) {

                @Override
                public boolean close() {

                    if ((result.getTan() > 0) && (finishedListener != null)) {
                        Event event = new Event();
                        event.data = dataMap;
                        event.text = result.getData();
                        finishedListener.handleEvent(event);
                    }

                    if (this.getReturnCode() == 1) {
                        AbstractFormController.this.pvc.openView(ExtensionUtil.findNavNodeExtension(AbstractFormController.this.registry,
                                                                                                    "premiumregistrationLandingpage_viewEntry"));
                    }
                    return super.close();
                }

            };
        }

        dialog.setBlockOnOpen(false);

        // After a send, standard users see their quota usage appended. A failed count leaves
        // anzahlMeldungen at -1 and the suffix is omitted. With 12 of 50, the
        // sendSuccessMaxMeldungen text formatted with 12 and 50 is added after a space.
        if (result.getTan() > 0) {

            if (this.premiumaktivierungService.isStandardUser(benutzer)) {

                int anzahlMeldungen = -1;
                try {
                    anzahlMeldungen = StaticUiUtils.getNumberOfAnzahlMeldungen(benutzer, this.webProxyService,
                                                                               this.context);
                } catch (Exception ex) {
                    LOG.warn("Fehler beim Abrufen der AnzahlMeldungen", ex); //$NON-NLS-1$
                }

                Integer max =
                    Integer.parseInt(this.paramService.getParameter("Regstelle.maxMeldungen").getWert());

                String successMessage = afcm.sendSuccess;
                if (anzahlMeldungen >= 0) {
                    successMessage += " " + String.format(afcm.sendSuccessMaxMeldungen, anzahlMeldungen, max);
                }

                dialog.open(66, afcm.sendSuccessHeader,
                            successMessage, downloadUrl, afcm.sendSuccessLink);
            } else {
                String successMessage = afcm.sendSuccess;

                dialog.open(7, afcm.sendSuccessHeader, successMessage,
                            downloadUrl, afcm.sendSuccessLink);
            }

        } else if (result.hasWarnings()) {
            // Without a TAN the dialog reports a validation. Warnings choose the warning texts,
            // which getDialogMessages has already formatted with the warning count.
            dialog.open(8, afcm.validationWarningsHeader, afcm.validationWarnings,
                        downloadUrl, afcm.validationSuccessLink);
        } else {
            // Validierung ohne Warnungen erfolgreich
            dialog.open(8, afcm.validationSuccessHeader, afcm.validationSuccess,
                        downloadUrl, afcm.validationSuccessLink);
        }
    }

    /**
     * Adds a save-draft button to a dialog's button bar. It must run from
     * createButtonsForButtonBar after the default buttons exist, since it widens the bar's layout
     * by one column for the new button.
     */
    private void createDraftButtonIfServiceExists(final BaseMessageDialog dialog, Composite parent,
                                                  final String jsonData, final EntwurfType entwurfType) {
        // Only create draft button if service exists
        if (this.entwurfService == null) {
            return;
        }
        // Create column of buttons area
        GridLayout layout = (GridLayout) parent.getLayout();
        // The cast needs the button bar to use a GridLayout. Raising numColumns keeps the new
        // button in the same row as the others.
        layout.numColumns++;

        // Don't set all buttons to equal width anymore
        layout.makeColumnsEqualWidth = false;

        Button butt = new Button(parent, 0);
        butt.setText(this.messages.saveDraftDialogButton);
        // The button is created even when drafts are not supported, but it is then disabled.
        butt.setEnabled(this.getFvBusinessLogic().isSaveDraftSupported());
        butt.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                super.widgetSelected(e);

                try {
                    // The draft is saved with the JSON and type captured when the dialog was
                    // built. A failure throws and leaves the dialog open; success shows a notice
                    // and closes the originating dialog.
                    AbstractFormController.this.entwurfService.saveEntwurf(AbstractFormController.this.context,
                                                                           AbstractFormController.this.getFvBusinessLogic().getFormularBusinessLogic(),
                                                                           jsonData, entwurfType);
                } catch (Exception ex) {
                    SvnetException svex = new SvnetException("Fehler beim Speichern des Entwurfs.", ex, this);
                    svex.setId("1491826847056");
                    throw svex;
                }

                BaseMessageDialog bmd = new BaseMessageDialog(AbstractFormController.this.parentShell);
                bmd.setBlockOnOpen(false);
                bmd.openInformation(AbstractFormController.this.messages.savedDraftDialogTitle,
                                    AbstractFormController.this.messages.savedDraftDialogMessage);
                dialog.close();

            }

        });
    }

    /**
     * Liefert alle Messages fuer die Rueckmeldung eines Formulars. Kann eventuell durch abgeleitete Klassen
     * ueberschrieben werden.
     * 
     * @param result Ruckmeldung.
     * @return Messages.
     */
    protected AbstractFormControllerMessages getDialogMessages(RueckMeldung result) {
        // Builds a new message set in which every text starts empty and is filled only when
        // translations were injected. The templates get the TAN and the warning count, both -1 for
        // a null result; a TAN of 4711 is formatted into sendSuccess and sendSuccessLink.
        AbstractFormControllerMessages afcm = new AbstractFormControllerMessages();

        afcm.sendSuccess = ""; //$NON-NLS-1$
        afcm.sendSuccessHeader = ""; //$NON-NLS-1$
        afcm.sendSuccessLink = ""; //$NON-NLS-1$

        afcm.sendWarnings = ""; //$NON-NLS-1$
        afcm.sendWarningsHeader = ""; //$NON-NLS-1$

        afcm.validationSuccess = ""; //$NON-NLS-1$
        afcm.validationSuccessHeader = ""; //$NON-NLS-1$
        afcm.validationSuccessLink = ""; //$NON-NLS-1$

        afcm.validationWarnings = ""; //$NON-NLS-1$
        afcm.validationWarningsHeader = ""; //$NON-NLS-1$

        if (this.abstractFormControllerMessages != null) {
            int tan = -1;
            int warnings = -1;
            if (result != null) {
                tan = result.getTan();
                warnings = result.getWarnungen().size();
            }

            afcm.sendSuccess = String.format(this.abstractFormControllerMessages.sendSuccess, tan);
            afcm.sendSuccessHeader = this.abstractFormControllerMessages.sendSuccessHeader;
            afcm.sendSuccessLink = String.format(this.abstractFormControllerMessages.sendSuccessLink, tan);

            afcm.sendWarnings = this.abstractFormControllerMessages.sendWarnings;
            afcm.sendWarningsHeader = this.abstractFormControllerMessages.sendWarningsHeader;

            afcm.validationSuccess = String.format(this.abstractFormControllerMessages.validationSuccess, warnings);
            afcm.validationSuccessHeader = this.abstractFormControllerMessages.validationSuccessHeader;
            afcm.validationSuccessLink = this.abstractFormControllerMessages.validationSuccessLink;

            afcm.validationWarnings =
                String.format(this.abstractFormControllerMessages.validationWarnings, warnings);
            afcm.validationWarningsHeader = this.abstractFormControllerMessages.validationWarningsHeader;

            afcm.alreadySendFormWarningTitle = this.abstractFormControllerMessages.alreadySendFormWarningTitle;
            afcm.alreadySendFormWarningText = this.abstractFormControllerMessages.alreadySendFormWarningText;
            afcm.sendSuccessMaxMeldungen = this.abstractFormControllerMessages.sendSuccessMaxMeldungen;
            afcm.sendSuccessStartLink = this.abstractFormControllerMessages.sendSuccessStartLink;
            afcm.sendSuccessOk = this.abstractFormControllerMessages.sendSuccessOk;
        }

        return afcm;
    }

    @Override
    public void clearForm(Listener finishedListener) {
        IHtmlFormView view = this.getCurrentContentView();

        if (view == null) {
            return;
        }

        view.clearForm();

        // Auch Validierungsdaten aus der Preview zuruecksetzen
        if (this.window != null) {
            if (this.window.getContext() != null) {
                // Clearing also removes the stored result from the window context, so an old
                // result cannot enable send-anyway.
                this.window.getContext().set(RueckMeldung.class, null);
            }
        }

        if (finishedListener != null) {
            // The finished listener gets an empty event only after the form and the stored result
            // are cleared.
            finishedListener.handleEvent(new Event());
        }
    }

    /**
     * Entfernt die Betraege aus dem Formular.
     */
    @Override
    public void clearFormAmounts() {

        IHtmlFormView view = this.getCurrentContentView();
        if (view == null) {
            return;
        }
        // Like clearForm, removes the stored result, but notifies no listener.
        view.clearFormAmounts();
        // Alte Daten entfernen:
        if (this.window != null) {
            if (this.window.getContext() != null) {
                this.window.getContext().set(RueckMeldung.class, null);
            }
        }
    }

    /**
     * Automatisches Fuellen aller Formularfelder gemaess jsonData. Daten, die im Formular nicht vorhanden sind, werden
     * ignoriert.
     * 
     * @param json String in JSON.
     */
    @Override
    public void fillForm(String json) {

        IHtmlFormView view = this.getCurrentContentView();

        if (view == null) {
            return;
        }

        // Does nothing when no HTML form view is current; how fields are filled is left to the
        // view.
        view.fillForm(json);
    }

    /**
     * Entfernt die Daten in der View.
     */
    public void resetView() {

        IHtmlFormView view = this.getCurrentContentView();

        if (view == null) {
            return;
        }

        view.resetView();
    }

    /**
     * Liefert die gerade gueltige View (offen und focussiert).
     * 
     * @return IHtmlFormView.
     */
    @Override
    protected IHtmlFormView getCurrentContentView() {

        // The view is found in two steps: the content part's object must be a SwtView, and that
        // wrapper's object must be an IHtmlFormView. Anything else yields null, which the callers
        // that check it treat as nothing to do.
        if (this.contentPart == null) {
            return null;
        }

        SwtView swtView = null;

        if (this.contentPart.getObject() instanceof SwtView) {
            swtView = (SwtView) this.contentPart.getObject();
        }

        if ((swtView != null) && (swtView.getObject() instanceof IHtmlFormView)) {
            return ((IHtmlFormView) swtView.getObject());
        } else {
            return null;
        }

    }

    /**
     * Enabled ein Toolitem.
     * 
     * @param item ToolItem.
     * @param buttonId Id des Buttons.
     */
    @Override
    public void enableButton(ToolItem item, String buttonId) {

        if ((item == null) || (buttonId == null)) {
            return;
        }

        IHtmlFormView view = this.getCurrentContentView();

        if (view == null) {
            return;
        }

        // Most items need a loaded, enabled, non-read-only view. clear, send and validate also
        // need isDirty, while zoom and company data do not. fillUserDataGroup skips isLoaded, and
        // unknown ids are only logged.
        switch (buttonId) {
            case "clear":
                item.setEnabled(view.isLoaded() && view.isEnabled() && view.isDirty() && !view.isFormReadOnly());
                break;

            case SEND:
                item.setEnabled(view.isLoaded() && view.isEnabled() && view.isDirty() && !view.isFormReadOnly());
                break;

            case SEND_ANYWAY:
                RueckMeldung rm = null;

                if (this.window != null) {
                    IEclipseContext eCtxt = this.window.getContext();

                    if (eCtxt != null) {
                        rm = eCtxt.get(RueckMeldung.class);
                    }
                }

                // Send-anyway is the inverse case: the view must be disabled, as save leaves it
                // after a result with warnings only. The stored result must also have warnings and
                // no errors. With no stored result the item's state is left unchanged.
                if (rm != null) {
                    item.setEnabled(view.isLoaded() && !view.isEnabled() && view.isDirty() && (rm != null)
                            && !rm.hasErrors() && rm.hasWarnings() && !view.isFormReadOnly());
                }
                break;

            case VALIDATE:
                item.setEnabled(view.isLoaded() && view.isEnabled() && view.isDirty() && !view.isFormReadOnly());
                break;

            case "minify":
                item.setEnabled(view.isLoaded() && view.isEnabled() && !view.isFormReadOnly());
                break;

            case "magnify":
                item.setEnabled(view.isLoaded() && view.isEnabled() && !view.isFormReadOnly());
                break;

            case FILL_COMPANY_DATA:
                item.setEnabled(view.isLoaded() && view.isEnabled() && !view.isFormReadOnly());
                break;

            case "fillUserDataGroup":
                item.setEnabled(view.isEnabled() && !view.isFormReadOnly());
                break;

            case "formular_edit":
                // Edit is offered only while the view is loaded but disabled.
                item.setEnabled(view.isLoaded() && !view.isEnabled() && !view.isFormReadOnly());
                break;

            case "savedraft":
                // Starts as exceeded, so a failed quota check disables the draft button instead of
                // enabling it.
                boolean isMaxMeldungenExceeded = true;

                try {
                    isMaxMeldungenExceeded = view.maxMeldungenExceeded();
                } catch (WebRequestException wrex) {
                    LOG.warn("Pr\u00fcfung maxMeldungenExceeded bei Button-Enabling fehlgeschlagen.", wrex);
                }

                item.setEnabled(view.isEnabled() && view.isDirty() && !view.isFormReadOnly()
                    && !isMaxMeldungenExceeded);
                break;

            default:
                LOG.debug("Default Switch bei Id '{}'", buttonId);
                break;
        }
    }

    /**
     * Fuehrt den eigentlichen Validierungslauf durch.
     * 
     * @param flatData Flaches JSON.
     * @return Rueckmeldung
     * @throws Exception Exception bei remote Validierung.
     */
    protected abstract RueckMeldung validate(String flatData) throws Exception;

    /**
     * Diese Methode fuehrt eine Validierung durch, aber ohne Senden zum Server.
     * 
     * @param flatData Flaches JSON.
     * @param finishedInternValidation Listener.
     */
    private void internValidateLocalSide(String flatData, final Listener finishedInternValidation) {

        LOG.info("Starte lokale Validierung."); //$NON-NLS-1$
        long startLocalValidation = System.currentTimeMillis();
        // Last link of the local chain, receiving the data after the Betriebsnummer check. With
        // doit set, the data is rewritten through updateBetriebsnummer using the number in
        // event.text. Only when doit is false is finishedInternValidation called, with the data in
        // a new event.
        Listener finishedBnValidation = new Listener() {

            @Override
            public void handleEvent(Event finishedBnValidationEvent) {
                String dataToUse = ""; //$NON-NLS-1$
                if (finishedBnValidationEvent.data != null) {
                    dataToUse = finishedBnValidationEvent.data.toString();
                }
                if (finishedBnValidationEvent.doit) {
                    // doit -> update bnr
                    dataToUse = AbstractFormController.this.updateBetriebsnummer(dataToUse, finishedBnValidationEvent.text);
                } else {
                    // nicht doit -> continue
                    if (finishedInternValidation != null) {
                        Event event = new Event();
                        event.data = dataToUse;
                        finishedInternValidation.handleEvent(event);
                    }
                }
            }
        };

        // Middle link, called by validateLocalSide with the checked data. It injects bnValidation
        // into this controller's context before each check and passes finishedBnValidation as its
        // callback.
        Listener outerValidationListener = new Listener() {

            @Override
            public void handleEvent(Event outerValidationListenerEvent) {
                String currentData = ""; //$NON-NLS-1$
                if (outerValidationListenerEvent.data != null) {
                    currentData = outerValidationListenerEvent.data.toString();
                }

                ContextInjectionFactory.inject(AbstractFormController.this.bnValidation, AbstractFormController.this.context);

                AbstractFormController.this.bnValidation.checkBn(AbstractFormController.this.context, finishedBnValidation,
                                      currentData);
            }
        };

        // Ruft die spezielle formularbezogene Validierung auf.:
        // Achtung, wenn Validierung Fehler liefert, darf outerValidationListener nicht aufgerufen werden.
        this.validateLocalSide(flatData, outerValidationListener);

        // The logged duration ends when validateLocalSide returns, so any part of the chain that
        // completes later is not included.
        if (LOG.isDebugEnabled()) {
            LOG.debug("Lokale Validierung beendet. Dauer: {}", System.currentTimeMillis() - startLocalValidation);//$NON-NLS-1$
        }

    }

    /**
     * @param optionalListener Listener.
     * @return Wrapper um einen optionalen {@link Listener#handleEvent(Event)} aufzurufen, sobald die Speicherung
     *         abgeschlossen ist.
     */
    protected Listener getSaveFinishedListener(final Listener optionalListener) {
        // Subclasses can override this to add steps after saving. By default it forwards the event
        // and ignores a null listener.
        return new Listener() {
            @Override
            public void handleEvent(Event finishedBnValidationEvent) {
                if (optionalListener != null) {
                    optionalListener.handleEvent(finishedBnValidationEvent);
                }
            }
        };
    }

    /**
     * @param optionalListener Listener.
     * @return Wrapper um einen optionalen {@link Listener#handleEvent(Event)} aufzurufen, sobald die Previewerzeugung
     *         abgeschlossen ist.
     */
    protected Listener getPreviewFinishedListener(final Listener optionalListener) {
        // Same forwarding as the save wrapper. validateAndPreview passes it to the success dialog,
        // or fires it with an empty event when errors are found.
        return new Listener() {
            @Override
            public void handleEvent(Event finishedBnValidationEvent) {
                if (optionalListener != null) {
                    optionalListener.handleEvent(finishedBnValidationEvent);
                }
            }
        };
    }

    /**
     * Takes the flattened JSON and the new Betriebsnummer and writes the number into the browser
     * field named by getSvTraegerFeldId. It also sets the number in the original nested JSON kept
     * under ORG and returns that JSON flattened again, so the data matches what the form shows.
     */
    private String updateBetriebsnummer(String flatMap, String newBn) {
        // find field to set the new betriebsnummer
        Map<String, Object> dataMap;
        try {
            dataMap = (Map<String, Object>) JSonMapper.deserialize(flatMap, Map.class);
            IHtmlFormView view = this.getCurrentContentView();

            String fieldToSet = this.getFvBusinessLogic().getFormularBusinessLogic().getSvTraegerFeldId();

            // Wert fuer das JavaScript-String-Literal maskieren
            String escapedBn = newBn == null ? null : newBn.replace("\\", "\\\\").replace("'", "\\'");
            // Backslashes are doubled before single quotes get their backslash; the reverse order
            // would double the added backslashes too. For example, 12'3 becomes 12\'3 inside the
            // single-quoted script literal.
            view.executeScript("$('#" + fieldToSet + "').val('" + escapedBn + "').change();");

            // update original from to be able to change it back in interface if
            // needed
            Map<String, Object> origMap = (Map<String, Object>) JSonMapper.deserialize(dataMap.get("ORG").toString(),
                                                                                       Map.class);
            // The ORG entry that convertToFlatJSON adds must exist. Its JSON is deserialized,
            // updated and flattened again, which stores a fresh ORG.
            origMap.put(fieldToSet, newBn);

            String serialized = JSonMapper.serialize(origMap);
            return this.convertToFlatJSON(serialized);

        } catch (IOException ioEx) {
            // IO failures and all other exceptions are wrapped separately, each with its own id.
            SvnetException svex = new SvnetException("Fehler beim \u00dcberf\u00fchren der Werte", ioEx, this);
            svex.setId("1438692721200");
            throw svex;
        } catch (Exception ex) {
            SvnetException svex = new SvnetException("Allgemeienr Fehler beim \u00dcberf\u00fchren der Werte", ex, this);
            svex.setId("1438873536079");
            throw svex;
        }
    }

    /**
     * Fuehrt anwendungsspezifische Lokale Validierungen durch.
     * 
     * @param flatData Flaches JSON.
     * @param validatedListener Listener.
     */
    protected void validateLocalSide(String flatData, Listener validatedListener) {
        // By default the data passes unchanged to the next link. Subclasses add their checks and
        // call the listener with the data to use in event.data.
        if (validatedListener != null) {
            Event event = new Event();
            event.data = flatData;
            validatedListener.handleEvent(event);
        }
    }

    /**
     * Fuehrt den eigentlichen Sendevorgang durch.
     * 
     * @param flatData Flaches JSON
     * @return Rueckmeldung
     * @throws Exception Exception beim Senden
     */
    protected abstract RueckMeldung send(String flatData) throws Exception;

    /**
     * Speichert Daten, die in Dropdowns, etc. dargestellt werden koennen.
     * 
     * @param data fachverfahrenspezifische Daten im JSON-Format
     */
    protected abstract void saveSelectableData(String data);

    /**
     * Aktualisiert die RueckMeldung im Eclipse-Kontext.
     * 
     * @param result Rueckmeldung.
     */
    protected void updateRueckMeldungInContext(RueckMeldung result) {
        // Without a window or window context nothing is stored, and the toolbar states then cannot
        // see results.
        if (this.window == null) {
            return;
        }

        IEclipseContext ctxt = this.window.getContext();
        if (ctxt == null) {
            return;
        }

        LOG.debug("Aktualisiere R\u00fcckmeldung in Context.");
        // Stores the result only when it has errors or warnings, together with the first error, or
        // if there is none the first warning, as RueckmeldungsFehlerWarnungInfos. A null or clean
        // result removes the RueckMeldung entry.
        if ((result != null) && (result.hasErrors() || result.hasWarnings())) {
            // RueckMeldung in Context setzen
            ctxt.set(RueckMeldung.class, result);

            if (result.hasErrors()) {
                ctxt.set(RueckmeldungsFehlerWarnungInfos.class,
                         result.getFehler().get(0));
            } else if (result.hasWarnings()) {
                ctxt.set(RueckmeldungsFehlerWarnungInfos.class,
                         result.getWarnungen().get(0));
            }

        } else {
            ctxt.set(RueckMeldung.class, null);
        }
    }

    @Override
    public void dispose() {
        // After the base cleanup the stored result is cleared, so a closed form leaves no
        // validation state in the window context.
        super.dispose();

        // Auch Validierungsdaten aus der Preview zuruecksetzen
        if (this.window != null) {
            if (this.window.getContext() != null) {
                this.window.getContext().set(RueckMeldung.class, null);
            }
        }
    }
}
