/*
 * Shows the users of one company as a scrollable five-column grid, built from the injected
 * Useradministration model. Each row holds the user's name, email, a read-only premium checkbox
 * bound to the user bean, the role label and a read-only combo of actions. Choosing an action
 * changes the Benutzer bean and calls the UseradministrationController to save or register it, or
 * opens the details view through the part view controller. A reload event on the broker topic
 * throws away the grid and rebuilds it from the current input. The input must therefore be
 * injected before createContent runs, since building the grid reads it.
 */
package de.privatra.svnet.common.controls.useradministration;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.AbstractFormView;
import de.privatra.svnet.common.controls.DirtySelectionListener;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.useradministration.controller.UseradministrationController;
import de.privatra.svnet.common.controls.useradministration.model.Useradministration;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.SVNETROLLE;
import de.privatra.svnet.common.persistence.services.IBNService;
import de.privatra.svnet.common.util.ExtensionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.core.services.translation.TranslationService;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Ansicht der Useradministration.
 */
public class UseradministrationView extends AbstractFormView {

    /**
     * Matches the five cells made per row, both in createHeaders and in each pass of the user loop
     * (name, email, checkbox, role, action combo), so the grid wraps into one row per user.
     */
    private static final int SPALTENANZAHL = 5;
    private static final int INDENTION = 5;
    /**
     * Width hint for the name, email and action cells, while KLEINESPALTE sizes the checkbox and
     * role cells. ZEILENHOEHE is the height hint of every cell and of the main header.
     */
    private static final int EINZELSPALTE = 240;
    private static final int KLEINESPALTE = 150;
    private static final int ZEILENHOEHE = 50;

    /**
     * Width hint of the action combo, which sits inside a 240-wide cell.
     */
    private static final int LINKSPALTE = 180;

    /**
     * These strings are both the combo items and the case labels in widgetSelected, so editing one
     * changes the dispatch, and they must stay distinct.
     */
    private static final String BITTE_WAEHLEN = "Bitte wählen";
    private static final String BEARBEITEN = "Anzeigen/Bearbeiten";
    private static final String FREISCHALTEN = "Freischalten";
    private static final String FREISCHALTUNG_ENTZIEHEN = "Freischaltung entziehen";
    private static final String VERTRETER = "Als Stellvertreter setzen";
    private static final String VERTRETER_ENTZIEHEN = "Stellvertreterrolle entziehen";
    private static final String FIRMENADMIN = "Als Firmenadmin vorschlagen";

    /**
     * The injected Part.
     */
    @Inject
    private MPart part;

    /**
     * The injected MWindow Instance.
     */
    @Inject
    protected MWindow window;

    /**
     * The injected Event
     */
    @Inject
    private IEventBroker eventBroker;

    /**
     * The injected style engine
     */
    @Inject
    private IStylingEngine styleEngine;

    /**
     * The injected registry.
     */
    @Inject
    private IExtensionRegistry registry;

    /**
     * The injected config etement for views
     */
    @Inject
    private IConfigurationElement viewEl;

    /**
     * The injected window Controller.
     */
    @Inject
    private IPartViewController pvc;

    /**
     * Used only to look up the IClientSession in isKassenBenutzer.
     */
    @Inject
    private IEclipseContext windowContext;

    @Inject
    @Named(TranslationService.LOCALE)
    private Locale currentLocale;

    /**
     * Header and dialog texts, filled by e4 translation from field names.
     */
    @Inject
    @Translation
    private UseradministrationViewMessages messages;

    @Inject
    private IBNService bnService;

    /**
     * Cast to UseradministrationController at every use, so any other implementation fails with
     * ClassCastException as soon as the grid is built.
     */
    @Inject
    private IBaseController controller;

    /**
     * Das Anzeigemodell.
     */
    private Useradministration input;

    /**
     * Das Panel.
     */
    private ScrolledComposite sc;

    /**
     * Das Panel.
     */
    private Composite contentPanel;

    /** ChangeHandler. */
    private ReloadEventHandler reloadEvent = new ReloadEventHandler();

    /**
     * Create contents of the view part.
     *
     * @param parent
     *            Das uebergeordnete Composite
     */
    @PostConstruct
    public void createContent(Composite parent) throws Exception {
        // scroll
        sc = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
        // Scrolls to a control when it gets focus. Expanding both ways lets the content fill the
        // viewport when it is smaller than the minimum size.
        sc.setShowFocusedControl(true);
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);

        // Reads input, so setInput must have been called before this point.
        createMainPanel();
        // Listener zum Neuaufbau der Ansicht
        eventBroker.subscribe("de/privatra/svnet/useradministration/reload/view", reloadEvent);
    }

    /** Aufgeraeumt werden muss fuer garbage collection. */
    @PreDestroy
    public void unsubscribeEvents() {
        // Without this, the broker would keep calling a handler that rebuilds a disposed view.
        eventBroker.unsubscribe(reloadEvent);
    }

    /**
     * Erzeugt die Controls des Panels.
     */
    public void createMainPanel() {
        // Panel aufbauen
        contentPanel = new Composite(sc, SWT.NONE);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL, GridData.FILL_VERTICAL, false, false);
        // 1020 equals three 240-wide columns plus two 150-wide columns (3*240 + 2*150), before
        // borders and spacing.
        gd.widthHint = 1020;
        contentPanel.setLayoutData(gd);
        contentPanel.setBackground(sc.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        sc.setContent(contentPanel);
        // Cells fill left to right in creation order, wrapping every SPALTENANZAHL cells, with
        // 1-pixel gaps acting as grid lines.
        GridLayoutFactory.fillDefaults().spacing(1, 1).numColumns(SPALTENANZAHL).applyTo(contentPanel);
        styleEngine.setClassname(contentPanel, "swt_form_panel");

        Label header = null;
        // Header 1
        header = new Label(contentPanel, SWT.NONE);
        gd = new GridData();
        gd.heightHint = ZEILENHOEHE;
        // Spanning all five columns makes the column headers that follow start on a fresh row.
        gd.horizontalSpan = SPALTENANZAHL;
        header.setLayoutData(gd);
        header.setText(messages.useradministrationHeader);
        styleEngine.setClassname(header, "swt_form_h1");

        // Daten aus Formmodell laden
        createPanel(contentPanel);

        // Dem Scrolled Composite muss die Groesse bekannt gemacht werden,
        // damit er scrollbar ist
        sc.setMinSize(contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        // Sizes the panel to its computed preferred size after the scroll minimum has been set
        // from that same size.
        contentPanel.pack();
    }

    /**
     * Adds the header row, then exactly five cells per user, so the grid order must not change.
     */
    private void createPanel(Composite contentPanel) {
        // Headerzeile
        createHeaders(contentPanel);

        // Dirty Listener fuer alle Buttons anlegen
        DirtySelectionListener dirtylistener = new DirtySelectionListener(part, eventBroker);
        // A new binding context on every build; it holds one checkbox-to-bean binding per user.
        DataBindingContext bindingContext = new DataBindingContext();

        // Gibt es eine Premiumregistrierung der Firma?
        boolean premiumFuerFirmaLaeuft = ((UseradministrationController) controller)
            .existsPendingPremiumRegistrationForBnr(input.getFirma().getBnr());

        // A pending company-wide registration, checked once, marks every user as pending.
        // Otherwise each user is checked by id.
        for (Benutzer b : input.getBenutzer()) {
            boolean registrierungLaeuft =
                premiumFuerFirmaLaeuft || ((UseradministrationController) controller).existsPendingPremiumRegistrationForUser(b.getBenutzerId());

            // Benutzer
            Label l = new Label(createComposite(contentPanel, 1, EINZELSPALTE, "white"), SWT.NONE);
            styleEngine.setClassname(l, "white");
            GridData gd = new GridData();
            gd.horizontalIndent = INDENTION;
            gd.verticalIndent = INDENTION;
            gd.verticalAlignment = SWT.CENTER;
            l.setLayoutData(gd);
            // Builds "Vorname Nachname\n(Name)", dropping absent parts. Vorname "V", no Nachname
            // and Name "login" gives "V\n(login)". With both absent it gives just "(login)".
            StringBuilder nametext = new StringBuilder();
            if (b.getVorname() != null || b.getNachname() != null) {
                if (b.getVorname() != null) {
                    nametext.append(b.getVorname());
                }
                if (b.getNachname() != null) {
                    if (nametext.length() > 0) {
                        nametext.append(" ");
                    }
                    nametext.append(b.getNachname());
                }
            }
            if (nametext.length() > 0) {
                nametext.append("\n");
            }
            nametext.append("(");
            nametext.append(b.getName());
            nametext.append(")");
            l.setText(nametext.toString());

            // Email
            l = new Label(createComposite(contentPanel, 1, EINZELSPALTE, "white"), SWT.NONE);
            styleEngine.setClassname(l, "white");
            gd = new GridData();
            gd.horizontalIndent = INDENTION;
            gd.verticalIndent = INDENTION;
            gd.verticalAlignment = SWT.CENTER;
            l.setLayoutData(gd);
            StringBuilder mailtext = new StringBuilder();
            mailtext.append(b.getEmail());
            // A frei value of "n" or "N" adds a second line marking the email as unconfirmed.
            if (b.getFrei().equalsIgnoreCase("n")) {
                mailtext.append("\nnicht bestätigt");
            }
            l.setText(mailtext.toString());

            // "freigeschaltet" (fuer Premiumnutzung)
            gd = new GridData(SWT.CENTER, SWT.CENTER, true, true);
            gd.verticalIndent = INDENTION;
            Button freigeschaltet = new Button(createComposite(contentPanel, 1, KLEINESPALTE, "white"), SWT.CHECK);
            styleEngine.setClassname(freigeschaltet, "white");
            freigeschaltet.setLayoutData(gd);
            // nur, wenn der Benutzer was aendert, kann er es speichern
            freigeschaltet.addSelectionListener(dirtylistener);
            // Checked only for the exact value "1". Null, "0" or anything else leaves it
            // unchecked, and the box is disabled so it only displays.
            freigeschaltet.setSelection(b.getPremiumfreischaltung() != null && b.getPremiumfreischaltung().equals("1"));
            freigeschaltet.setEnabled(false);
            // The binding converts checkbox to bean through convertToString and bean to checkbox
            // through convertToBoolean. For example, bean "1" shows checked, and checking the box
            // would store "1".
            IConverter convertToString = IConverter.create(Boolean.class, String.class, (o1) -> convertToString((Boolean) o1));
            IConverter convertToBoolean = IConverter.create(String.class, Boolean.class, (o1) -> convertToBoolean((String) o1));
            IObservableValue<?> freis = WidgetProperties.selection().observe(freigeschaltet);
            IObservableValue<?> freiv = BeanProperties.value("premiumfreischaltung").observe(b);
            bindingContext.bindValue(freis, freiv, UpdateValueStrategy.create(convertToString), UpdateValueStrategy.create(convertToBoolean));


            // Stellvertreter-rolle
            Composite composite = createComposite(contentPanel, 1, KLEINESPALTE, "white");
            Label stellv = new Label(composite, SWT.NONE);
            styleEngine.setClassname(stellv, "white");
            gd = new GridData(SWT.CENTER, SWT.CENTER, true, true);
            gd.horizontalIndent = INDENTION;
            gd.verticalIndent = INDENTION;
            stellv.setLayoutData(gd);
            String rolle = null;
            // STANDARD and STANDARD_INAKTIV both show "Standard". ADMIN and VERTRETER get their
            // own labels, and any other value, null included, shows "Premiumnutzer".
            if (SVNETROLLE.STANDARD.toString().equals(b.getRolle()) || SVNETROLLE.STANDARD_INAKTIV.toString().equals(b.getRolle())) {
                rolle = "Standard";
            } else {
                if (SVNETROLLE.ADMIN.toString().equals(b.getRolle())) {
                    rolle = "Firmenadministrator";
                } else if (SVNETROLLE.VERTRETER.toString().equals(b.getRolle())) {
                    rolle = "Stellvertreter";
                } else {
                    rolle = "Premiumnutzer";
                }
            }
            stellv.setText(rolle);

            // Aktionen
            List<String> aktionen = new ArrayList<>();
            aktionen.add(BITTE_WAEHLEN);
            aktionen.add(BEARBEITEN);
            if (!SVNETROLLE.ADMIN.toString().equals(b.getRolle()) && !SVNETROLLE.VERTRETER.toString().equals(b.getRolle())) {
                if (b.getPremiumfreischaltung() != null && b.getPremiumfreischaltung().equals("1")) {
                    aktionen.add(FREISCHALTUNG_ENTZIEHEN);
                } else {
                    aktionen.add(FREISCHALTEN);
                }
            }
            // The representative toggle exists only for PREMIUMNUTZER (grant) and VERTRETER
            // (revoke).
            if (SVNETROLLE.PREMIUMNUTZER.toString().equals(b.getRolle())) {
                aktionen.add(VERTRETER);
            } else if (SVNETROLLE.VERTRETER.toString().equals(b.getRolle())) {
                aktionen.add(VERTRETER_ENTZIEHEN);
            }
            // Nur eine Firma, die keine Kassen BN hat kann Firmenadmin
            // vorschlagen
            boolean isKassenbenutzer = isKassenBenutzer();
            // Example: a non-Kassen admin viewing a PREMIUMNUTZER with no pending registration
            // gets five entries: choose, edit, activation toggle, set representative, propose
            // company admin.
            if (isKassenbenutzer == false &&
                    input.getAktuellerBenutzer().getRolle().equals(SVNETROLLE.ADMIN.toString())
                    && (SVNETROLLE.VERTRETER.toString().equals(b.getRolle()) || SVNETROLLE.PREMIUMNUTZER.toString().equals(b.getRolle()))
                    && registrierungLaeuft == false) {
                aktionen.add(FIRMENADMIN);
            }

            // Adds the fifth cell of the row.
            createActions(contentPanel, "white", b, registrierungLaeuft, l, stellv, aktionen);
        }

    }


    private boolean isKassenBenutzer() {
        // The session's "SESSION_BENUTZER" value is cast to Benutzer. Only its Bnr is passed to
        // the business-number service.
        IClientSession session = windowContext.get(IClientSession.class);
        Benutzer benutzer = (Benutzer) session.getValue("SESSION_BENUTZER");
        return bnService.isKassenBN(benutzer.getBnr());
    }


    /**
     * Nur "1" ergibt true.
     */
    private boolean convertToBoolean(String o1) {
        // The null check comes first, so a missing value returns false instead of failing on
        // equals.
        boolean back = false;
        if (null != o1 && o1.equals("1")) {
            back = true;
        }
        return back;
    }



    /**
     * Inverse of convertToBoolean: true becomes "1" and false becomes "0", which round-trips
     * through the binding.
     */
    private String convertToString(boolean o1) {
        String back = "0";
        if (o1) {
            back = "1";
        }
        return back;
    }

    /**
     * Headers use the same order and widths as the per-user cells (240, 240, 150, 150, 240), which
     * keeps the columns aligned.
     */
    private void createHeaders(Composite contentPanel) {
        Label h2 = null;
        h2 = new Label(createComposite(contentPanel, 1, EINZELSPALTE, "ua_header"), SWT.NONE);
        GridData gd = new GridData();
        gd.horizontalIndent = INDENTION;
        gd.verticalIndent = INDENTION;
        h2.setLayoutData(gd);
        h2.setText("Benutzer");
        styleEngine.setClassname(h2, "ua_header");

        h2 = new Label(createComposite(contentPanel, 1, EINZELSPALTE, "ua_header"), SWT.NONE);
        gd = new GridData();
        gd.horizontalIndent = INDENTION;
        gd.verticalIndent = INDENTION;
        h2.setLayoutData(gd);
        h2.setText("Email");
        styleEngine.setClassname(h2, "ua_header");

        h2 = new Label(createComposite(contentPanel, 1, KLEINESPALTE, "ua_header"), SWT.NONE);
        gd = new GridData();
        gd.horizontalIndent = INDENTION;
        gd.verticalIndent = INDENTION;
        h2.setLayoutData(gd);
        h2.setText("Aktiv");
        styleEngine.setClassname(h2, "ua_header");

        // Rolle (Stellvertreter oder Standard)
        h2 = new Label(createComposite(contentPanel, 1, KLEINESPALTE, "ua_header"), SWT.NONE);
        gd = new GridData();
        gd.horizontalIndent = INDENTION;
        gd.verticalIndent = INDENTION;
        h2.setLayoutData(gd);
        h2.setText("Rolle");
        styleEngine.setClassname(h2, "ua_header");

        h2 = new Label(createComposite(contentPanel, 1, EINZELSPALTE, "ua_header"), SWT.NONE);
        gd = new GridData();
        gd.horizontalIndent = INDENTION;
        gd.verticalIndent = INDENTION;
        h2.setLayoutData(gd);
        h2.setText("Aktionen");
        styleEngine.setClassname(h2, "ua_header");
    }

    /**
     * Aktion koennen fuer verschiedene Rollen aktiv oder inaktiv sein.
     */
    private void createActions(Composite contentPanel, String currentColor, Benutzer b, boolean registrierungLaeuft, Label l, Label stellv,
        List<String> aktionen) {

        // Same name text as the row label, plus " [Firmenadmin]" for ADMIN. It is formatted only
        // into the representative messages.
        StringBuilder nametext = new StringBuilder();
        if (b.getVorname() != null || b.getNachname() != null) {
            if (b.getVorname() != null) {
                nametext.append(b.getVorname());
            }
            if (b.getNachname() != null) {
                if (nametext.length() > 0) {
                    nametext.append(" ");
                }
                nametext.append(b.getNachname());
            }
        }
        if (nametext.length() > 0) {
            nametext.append("\n");
        }
        nametext.append("(" + b.getName() + ")");
        if (SVNETROLLE.ADMIN.toString().equals(b.getRolle())) {
            nametext.append(" [Firmenadmin]");
        }

        // Aktionen (Links zum aktivieren und deaktivieren)
        final String[] linktexts = aktionen.toArray(new String[aktionen.size()]);
        final Combo links = new Combo(createComposite(contentPanel, 1, EINZELSPALTE, currentColor), SWT.READ_ONLY);
        // Stores the user id on the combo so the edit action can read it back from the event
        // source.
        links.setData("USERADMINISTRATION_USER_ID", b.getBenutzerId());
        // Restyles the passed label l, which is this row's email label.
        styleEngine.setClassname(l, currentColor);
        GridData gd = new GridData(SWT.CENTER, SWT.CENTER, true, true);
        gd.horizontalIndent = INDENTION;
        gd.verticalIndent = INDENTION;
        gd.widthHint = LINKSPALTE;
        links.setLayoutData(gd);
        links.setItems(linktexts);
        // Starts on the neutral entry so no action is chosen when the grid is built.
        links.select(0);
        links.addSelectionListener(new SelectionAdapter() {
            private static final long serialVersionUID = -5753590870464561286L;


            @Override
            public void widgetSelected(SelectionEvent arg0) {
                // de-select combo
                Combo cbo = (Combo) arg0.getSource();
                // The item's text, not its index, selects the branch, since the item lists differ
                // per user.
                String selektiert = cbo.getItem(cbo.getSelectionIndex());
                // Moves keyboard focus from the combo onto the scrolled composite.
                UseradministrationView.this.sc.forceFocus();
                switch (selektiert) {
                    case BITTE_WAEHLEN:
                        // Hier passiert nichts
                        break;
                    // Both entries share one branch. The direction comes from the bean's current
                    // value, not from the chosen text, and the bean is updated before the
                    // controller saves it with id, Bnr and the matching header and text.
                    case FREISCHALTEN:
                    case FREISCHALTUNG_ENTZIEHEN:
                        // Freischaltung umschalten
                        if (b.getPremiumfreischaltung() != null && b.getPremiumfreischaltung().equals("1")) {
                            b.setPremiumfreischaltung("0");
                            ((UseradministrationController) controller).saveUserActivation(b.getBenutzerId(), b.getBnr(),
                                messages.userdeactivatedheader, messages.userdeactivated);
                        } else {
                            b.setPremiumfreischaltung("1");
                            ((UseradministrationController) controller).saveUserActivation(b.getBenutzerId(), b.getBnr(),
                                messages.useractivatedheader, messages.useractivated);
                        }
                        break;
                    // Passes the stored user id as a parameter to the details view entry, then
                    // resets the combo so "edit" can be chosen again. Other branches leave the
                    // combo on the chosen item.
                    case BEARBEITEN:
                        // Ansicht Benutzer anzeigen
                        Map<String, Object> params = new HashMap<>();
                        params.put("USERADMINISTRATION_USER_ID", cbo.getData("USERADMINISTRATION_USER_ID"));
                        IConfigurationElement iceToLoad =
                            ExtensionUtil.findNavNodeExtension(registry, "useradministrationdetails_viewEntry");
                        pvc.openDetailsView(iceToLoad, params);
                        cbo.select(0);
                        break;
                    // Promoting PREMIUMNUTZER to VERTRETER also sets premium to "1". Demoting
                    // leaves the premium value unchanged, and any other role does nothing.
                    case VERTRETER:
                    case VERTRETER_ENTZIEHEN:
                        // Stellvertreterrolle umschalten
                        if (SVNETROLLE.PREMIUMNUTZER.toString().equals(b.getRolle())) {
                            b.setRolle(SVNETROLLE.VERTRETER.toString());
                            b.setPremiumfreischaltung("1");
                            ((UseradministrationController) controller).saveUser(b.getBenutzerId(), messages.setuserrepresentativeheader,
                                String.format(messages.setuserrepresentativetext, nametext.toString()));
                        } else if (SVNETROLLE.VERTRETER.toString().equals(b.getRolle())) {
                            b.setRolle(SVNETROLLE.PREMIUMNUTZER.toString());
                            ((UseradministrationController) controller).saveUser(b.getBenutzerId(), messages.unsetuserrepresentativeheader,
                                String.format(messages.unsetuserrepresentativetext, nametext.toString()));
                        }
                        break;
                    // registrierungLaeuft is the value captured when the row was built, not
                    // re-queried at selection time.
                    case FIRMENADMIN:
                        // Premiumregistrierung explizit anlegen
                        if (!registrierungLaeuft) {
                            ((UseradministrationController) controller).createPremiumregistration(b.getBenutzerId(), input.getFirma().getBnr());
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Erzeugt ein Composite, in der die Controls in der entsprechenden Spaltenbreite ausgerichtet sind.
     */
    private Composite createComposite(Composite parent, int span, int width, String cssclass) {
        // A bordered cell with fixed width and height hints, centred in its grid slot. The
        // single-column, zero-spacing layout lets the child fill it, and the CSS class styles the
        // cell itself.
        Composite c = new Composite(parent, SWT.BORDER);
        styleEngine.setClassname(c, cssclass);
        GridData gd = new GridData();
        gd.widthHint = width;
        gd.horizontalSpan = span;
        gd.heightHint = ZEILENHOEHE;
        gd.verticalAlignment = SWT.CENTER;
        gd.horizontalAlignment = SWT.CENTER;
        c.setLayoutData(gd);
        GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(c);
        return c;
    }

    /** Listener auf Reload-Event. */
    protected class ReloadEventHandler implements EventHandler {

        public ReloadEventHandler() {
        }

        @Override
        public void handleEvent(Event event) {
            // Disposes the old grid with all its widgets, then rebuilds it from whatever input is
            // current. createMainPanel sets the new panel as the scrolled content.
            contentPanel.dispose();
            createMainPanel();
            contentPanel.pack();
            contentPanel.layout(true);
        }

    }


    @Inject
    @Optional
    public void setInput(@Named("input") Useradministration input) {
        this.input = input;
    }

    @Override
    public String getName() {
        // The view name comes from the "name" attribute of the injected configuration element.
        return viewEl.getAttribute("name");
    }

    /**
     * resetView, setEnabled and resetFocus do nothing, and isEnabled always reports true.
     */
    @Override
    public void resetView() {

    }

    @Override
    public Object getFormData() {
        // Returns the same model object the grid was built from, including bean changes made by
        // actions.
        return input;
    }

    @Override
    public void setEnabled(boolean enable) {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public MPart getPart() {
        return part;
    }

    @Override
    public boolean isDirty() {
        // Dirtiness comes only from the part's own flag, and no part counts as clean.
        if (part != null && part.isDirty()) {
            return true;
        }
        return false;
    }

    @Override
    public void resetFocus() {
    }

}
