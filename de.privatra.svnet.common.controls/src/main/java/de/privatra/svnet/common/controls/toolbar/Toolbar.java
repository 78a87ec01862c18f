/*
 * Builds a two-part SWT tool area from extension-registry configuration tied to the active
 * configuration element and rebuilds it whenever that element changes. recreateButtons tears down
 * the previous composite and controllers, then collects button configs and controllers from the
 * toolController children of the related elements. The configs are sorted with
 * ButtonInfoComparator, and createButton places each on the left or right bar with images,
 * translation key, test id and injected action. Injection calls createContent first, then the
 * locale and active-element handlers, which re-translate through Translator. getButton finds items
 * by their stored id, and preDestroy uninjects the controllers.
 */
package de.privatra.svnet.common.controls.toolbar;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.Translator;
import de.privatra.svnet.common.util.ExtensionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.layout.RowLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The composite, both bars, the controllers and the current element form one state that
 * recreateButtons replaces as a whole and that getButton and isDisposed read.
 */
public class Toolbar {
	private static final Logger LOG = LoggerFactory.getLogger(Toolbar.class);
	private static final String KEY_ID = "id";
	/**
	 * Name of the element under each related configuration element whose children become buttons;
	 * it may also carry the controller class attribute.
	 */
	private static final String TB_CONTROLLER = "toolController"; //$NON-NLS-1$
	private static final String TB_CONTROLLER_CLASS = "controller"; //$NON-NLS-1$
	/**
	 * Button configs with this element name become drop-down items whose own children become menu
	 * entries.
	 */
	private static final String TB_BUTTON_GROUP = "toolButtonGroup"; //$NON-NLS-1$
	/**
	 * Only this exact region value puts a button on the right bar; any other value, null included,
	 * puts it on the left.
	 */
	private static final String REGION_RIGHT = "right"; //$NON-NLS-1$
	private static final int BUTTON_SPACING = 10;
	private static final int TOOLBAR_COMPOSITES = 2;

	/**
	 * Parent of every controller's child context and injection context for actions; modify on it
	 * announces each rebuild.
	 */
	@Inject
	@Optional
	private IEclipseContext context;
	@Inject
	@Optional
	private IStylingEngine styleEngine;
	@Inject
	@Optional
	private IExtensionRegistry registry;
	@Inject
	@Optional
	private IUiUtils uiUtils;
	/**
	 * Parent of the rebuilt composite; while it is absent or disposed, recreateButtons does
	 * nothing.
	 */
	@Inject
	@Optional
	private Composite toolbarCompParent;
	@Inject
	@Optional
	@Named("org.eclipse.e4.core.locale")
	private Locale currentLocale;

	/**
	 * Controllers of the current configuration, each holding its own child context; emptied before
	 * every rebuild and in preDestroy.
	 */
	private List<IButtonController> accessControllers = new ArrayList<>();

	private Composite toolbarComp;
	private ToolBar leftToolbar;
	private ToolBar rightToolbar;
	/**
	 * Compared by identity, so an equal but distinct element instance still triggers a full
	 * rebuild.
	 */
	private IConfigurationElement currentConfigurationElement;

	/**
	 * Constructor
	 */
	public Toolbar() {
		LOG.debug("Neue Toolbar erzeugt: {}", this);
	}

	/**
	 * Runs after field injection, so toolbarCompParent and the other fields are already set when
	 * the first build happens.
	 */
	@PostConstruct
	public void createContent(@Named("org.eclipse.e4.core.locale") Locale locale, @Active IConfigurationElement ae) {
		LOG.info("PostConstruct Toolbar. Instanz: {}", this); //$NON-NLS-1$

		recreateButtons(ae);

		translate(locale);
	}

	/**
	 * Calling this again with the same element instance returns early and keeps the existing
	 * buttons.
	 */
	public void recreateButtons(IConfigurationElement ae) {
		if (toolbarCompParent == null || toolbarCompParent.isDisposed()) {
			return;
		}

		// Wenn die aktive Konfiguration gleich geblieben ist, muss nichts
		// unternommen werden
		if (currentConfigurationElement == ae) {
			return;
		}
		currentConfigurationElement = ae;

		// Vorhandene Toolbar verwerfen und neu aufbauen
		if (toolbarComp != null) {
			toolbarComp.dispose();
		}

		// Controller der bisherigen Konfiguration freigeben
		for (int i = accessControllers.size() - 1; i >= 0; --i) {
			// Removing from the end keeps remaining indices valid; each controller is uninjected
			// before its context is disposed, because uninject still needs that context.
			IButtonController oldController = accessControllers.remove(i);
			IEclipseContext oldContext = oldController.getContext();
			ContextInjectionFactory.uninject(oldController, oldContext);
			oldContext.dispose();
		}

		// Two grid columns: the left bar takes all spare width and the right bar stays at the
		// right edge.
		toolbarComp = new Composite(toolbarCompParent, SWT.NONE);
		toolbarComp.setLayout(new GridLayout(2, false));
		Composite toolArea = this.toolbarComp;
		rightToolbar = null;
		leftToolbar = null;
		Widget[] wChilds = toolArea.getChildren();
		if (wChilds.length == TOOLBAR_COMPOSITES && wChilds[0] instanceof ToolBar && wChilds[1] instanceof ToolBar) {
			leftToolbar = (ToolBar) wChilds[0];
			rightToolbar = (ToolBar) wChilds[1];
		} else {
			// Both bars get identical style bits, row layout with 10-pixel spacing and the toolbar
			// CSS class; only their grid data differs.
			leftToolbar = new ToolBar(toolArea, 8389632);
			RowLayoutFactory.fillDefaults().type(SWT.HORIZONTAL).margins(0, 0).spacing(BUTTON_SPACING)
			        .applyTo(leftToolbar);
			styleEngine.setClassname(leftToolbar, "toolbar"); //$NON-NLS-1$
			GridData gdLeft = new GridData(SWT.FILL, SWT.NONE, true, false);
			leftToolbar.setLayoutData(gdLeft);
			rightToolbar = new ToolBar(toolArea, 8389632);
			RowLayoutFactory.fillDefaults().type(SWT.HORIZONTAL).margins(0, 0).spacing(BUTTON_SPACING)
			        .applyTo(rightToolbar);
			styleEngine.setClassname(rightToolbar, "toolbar"); //$NON-NLS-1$
			GridData gdRight = new GridData(SWT.RIGHT, SWT.NONE, false, false);
			rightToolbar.setLayoutData(gdRight);
		}
		// Buttons (Extensions) auslesen
		List<ButtonInfo> buttonInfoList = new ArrayList<>();
		// Configs from all toolController elements of all related elements go into one list, so
		// sorting orders them across contributors, not per controller.
		for (IConfigurationElement childElement : ExtensionUtil.getRelatives(registry, ae)) {
			for (IConfigurationElement controllerIce : childElement.getChildren(TB_CONTROLLER)) {
				for (IConfigurationElement buttonConfig : controllerIce.getChildren()) {
					buttonInfoList.add(new ButtonInfo(buttonConfig));
				}

				// Wenn ein Control vorhanden ist, erzeugen wir Instanzen um sie
				// später per Injection zu versorgen (hier nur Controller)
				if (controllerIce.getAttribute(TB_CONTROLLER_CLASS) != null
				        && !controllerIce.getAttribute(TB_CONTROLLER_CLASS).isEmpty()) {
					try {
						// Each controller gets a child context named by the element's name
						// attribute holding this toolbar, then is created from the controller
						// attribute and injected into that context.
						IEclipseContext iacContext = context.createChild(controllerIce.getAttribute("name")); //$NON-NLS-1$
						iacContext.set(Toolbar.class, this);
						IButtonController iac = (IButtonController) controllerIce.createExecutableExtension(
						        TB_CONTROLLER_CLASS);
						ContextInjectionFactory.inject(iac, iacContext);
						accessControllers.add(iac);
					} catch (CoreException | InvalidRegistryObjectException ex) {
						// A failed controller aborts the rebuild after the old composite was
						// already disposed and before any button is created.
						SvnetException svEx = new SvnetException("Fehler bei Erstellung des Controllers", ex); //$NON-NLS-1$
						svEx.setId("1428930644710"); //$NON-NLS-1$
						throw svEx;
					}
				}
			}
		}

		// Extensions nach Order-Nr sortieren
		Collections.sort(buttonInfoList, new ButtonInfoComparator());

		// Jetzt die Buttons zuordnen
		for (ButtonInfo buttonInfo : buttonInfoList) {
			// Buttons links/rechts/
			ToolBar targetToolbar = leftToolbar;
			// The region picks the bar; order within each bar follows the sorted list.
			if (REGION_RIGHT.equals(buttonInfo.getRegion())) {
				targetToolbar = rightToolbar;
			}
			createButton(targetToolbar, buttonInfo);
		}

		// Bekannt machen, dass die Toolbar geändert wurde
		context.modify(Toolbar.class, this);
	}

	/**
	 * Einen ToolButton an der angegebenen Toolbar erzeugen.
	 * @param toolbar
	 *            Tragende Toolbar
	 * @param info
	 *            Behaltdaten und Zugriffsdaten für den Button
	 */
	private ToolItem createButton(final ToolBar toolbar, ButtonInfo info) {
		// Returning null here lets the loop in recreateButtons continue with the next button.
		if (info == null || toolbar == null || toolbar.isDisposed()) {
			LOG.debug("Argument null oder disposed"); //$NON-NLS-1$
			return null;
		}

		try {
			String cssClass = "toolbar-buttons-left"; //$NON-NLS-1$
			if (REGION_RIGHT.equals(info.getRegion())) {
				cssClass = "toolbar-buttons-right"; //$NON-NLS-1$
			}
			final ToolItem item;
			// The element name, not the region, decides between a drop-down group and a plain
			// item.
			if (info.getConfigElement().getName().equals(TB_BUTTON_GROUP)) {
				// Toolbar Group
				item = new ToolItem(toolbar, SWT.DROP_DOWN);
				IConfigurationElement[] children = info.getConfigElement().getChildren();
				final Menu menu = new Menu(toolbar.getShell());
				for (final IConfigurationElement child : children) {
					MenuItem mItem = new MenuItem(menu, SWT.PUSH);
					// The id attribute serves as both translation key and lookup id; the entry is
					// translated at once with currentLocale, since translate later only walks the
					// toolbar composite.
					mItem.setData("l10n.key", child.getAttribute(KEY_ID)); //$NON-NLS-1$
					mItem.setData(KEY_ID, child.getAttribute(KEY_ID));
					Translator.addClassLoaderIfNotExists(mItem, info.getClassLoader());
					ResourceBundle rb = ResourceBundle.getBundle("l10n.menu", currentLocale); //$NON-NLS-1$
					Translator.translate(rb, mItem);

					// Icons come from the contributing plugin: for contributor name p and icon_32
					// value icons/a.png the URL is platform:/plugin/p/icons/a.png; a failed load
					// only logs and leaves the entry without image.
					String prefix = String.format("platform:/plugin/%s/", child.getContributor().getName());
					try (InputStream inputStream = new URL(prefix + child.getAttribute("icon_32")) //$NON-NLS-1$
					        .openStream();) {
						Image image = new Image(item.getDisplay(), inputStream);
						mItem.setImage(image);
					} catch (IOException ex) {
						LOG.warn("Fehler beim Laden des Button Bildes für '{}' {}", info.getId(), ex); //$NON-NLS-1$
					}

					// The action comes from the child's action attribute and is injected into the
					// toolbar context before it receives selections.
					SelectionListener sl = (SelectionListener) child.createExecutableExtension("action"); //$NON-NLS-1$
					if (sl != null) {
						ContextInjectionFactory.inject(sl, context);
						mItem.addSelectionListener(sl);
					}
					// Only a click on the arrow part opens the menu: for item bounds x=10, y=0,
					// height=24 the menu appears at toolbar point (10, 24) converted to display
					// coordinates.
					item.addListener(SWT.Selection, (Listener & Serializable) event -> {
						if (event.detail == SWT.ARROW) {
							Rectangle rect = item.getBounds();
							Point pt = new Point(rect.x, rect.y + rect.height);
							pt = toolbar.toDisplay(pt);
							menu.setLocation(pt.x, pt.y);
							menu.setVisible(true);
						}
					});
				}
			} else {
				// Normaler ToolButton
				item = new ToolItem(toolbar, 8389696);
			}

			// Both item kinds get the region's CSS class and the same images, id and action
			// handling below.
			styleEngine.setClassname(item, cssClass);
			// Bilder setzen
			setImages(item, info);

			// Zusätzliche Info hinterlegen (für finden vorhandener Buttons)
			item.setData(KEY_ID, info.getId());

			// Übersetzung anmelden
			item.setData("l10n.key", info.getId()); //$NON-NLS-1$
			// The item text is not set here; callers of recreateButtons run translate afterwards,
			// which picks up the l10n.key.
			Translator.addClassLoaderIfNotExists(item, info.getClassLoader());

			// Test Id setzen
			if (uiUtils != null) {
				// The test id equals the button id and is set only when IUiUtils was injected.
				uiUtils.setTestId(item, info.getId());
			}

			// Action zuweisen
			SelectionListener sl = info.getAction();

			// The action is injected into the toolbar context, not into any controller's child
			// context.
			if (sl != null) {
				ContextInjectionFactory.inject(sl, context);
				item.addSelectionListener(sl);
			}
			// Initial erstmal sperren
			item.setEnabled(false);

			// Button-Id an konfigurierbare Action übergeben
			if (sl instanceof ConfigurableAction) {
				// The action learns the id of the button it is attached to.
				ConfigurableAction ca = (ConfigurableAction) sl;
				ca.setButtonId(info.getId());
			}
			// Am Ende den Button zurückgeben
			return item;
		} catch (Exception e) {
			// Any failure, including a cast error from a wrong action class, is rethrown as
			// SvnetException carrying the button id.
			SvnetException svEx = new SvnetException("Fehler beim Erzeugen des Buttons" //$NON-NLS-1$
			        + info.getId(), e, this.getClass());
			svEx.setId("1417082590786"); //$NON-NLS-1$
			throw svEx;
		}
	}

	/**
	 * Icons, Hover- und Disabled-Images setzen
	 * @param item
	 * @param info
	 */
	private void setImages(final ToolItem item, ButtonInfo info) {
		// The three images load independently, so a missing hover icon still leaves the normal and
		// disabled images set.
		try (InputStream inputStream = new URL(info.getIcon()).openStream();) {
			Image image = new Image(item.getDisplay(), inputStream);
			item.setImage(image);
		} catch (IOException ex) {
			LOG.warn("Fehler beim Laden des Button Bildes für '{}' {}", info.getId(), ex); //$NON-NLS-1$
		}
		try (InputStream inputStream = new URL(info.getIconHover()).openStream();) {
			Image image = new Image(item.getDisplay(), inputStream);
			item.setHotImage(image);
		} catch (IOException ex) {
			LOG.warn("Fehler beim Laden des Button Bildes für '{}' {}", info.getId(), ex); //$NON-NLS-1$
		}
		try (InputStream inputStream = new URL(info.getIconInactive()).openStream();) {
			Image image = new Image(item.getDisplay(), inputStream);
			item.setDisabledImage(image);
		} catch (IOException ex) {
			LOG.warn("Fehler beim Laden des Button Bildes für '{}' {}", info.getId(), ex); //$NON-NLS-1$
		}
		// The images created here are OS resources, so this listener disposes them when the item
		// is disposed.
		item.addDisposeListener(new DisposeListener() {
			private static final long serialVersionUID = 8860204991981728462L;

			@Override
			public void widgetDisposed(DisposeEvent event) {
				if (item.getImage() != null) {
					item.getImage().dispose();
				}
				if (item.getHotImage() != null) {
					item.getHotImage().dispose();
				}
				if (item.getDisabledImage() != null) {
					item.getDisabledImage().dispose();
				}
			}
		});
	}

	/**
	 * Übersetzt die Buttons bei Sprachwechsel
	 * @param newLocale
	 */
	private void translate(Locale newLocale) {
		// Before the first build, or after the composite is gone, there is nothing to translate.
		if (toolbarComp == null || toolbarComp.isDisposed()) {
			return;
		}
		ResourceBundle rb = ResourceBundle.getBundle("l10n.menu", newLocale); //$NON-NLS-1$
		Translator.translate(rb, toolbarComp);
	}

	/**
	 * Injection calls this on every change of the context locale; it translates the existing
	 * widgets and does not rebuild them.
	 */
	@Inject
	@Optional
	private void getNotifiedLocale(@Named("org.eclipse.e4.core.locale") Locale newLocale) {
		translate(newLocale);
	}

	/*
	 * Jede Änderung der Active Config wirkt sich auf die Toolbar aus
	 */
	@Inject
	@Optional
	private void getNotifiedAcitveConfigChanged(@Active IConfigurationElement ae) {
		// The rebuild must come first so new buttons exist before they are translated;
		// currentLocale is used because no locale is passed here.
		recreateButtons(ae);
		translate(currentLocale);
	}

	/**
	 * Gibt einen bestimmten ToolItem anhand der Id zurück
	 * @param id
	 * @return ToolItem wenn gefunden, sonst null
	 */
	public ToolItem getButton(String id) {
		if (id == null) {
			return null;
		}
		// If either bar is missing or disposed, no search happens; the logged exception records
		// the caller's stack.
		if (rightToolbar == null || rightToolbar.isDisposed() || leftToolbar == null || leftToolbar.isDisposed()) {
			LOG.warn("Aufruf getButton mit Id: {}", id); //$NON-NLS-1$
			LOG.warn("Keine Buttons initialisiert in Toolbar {}", this, new Exception()); //$NON-NLS-1$
			return null;
		}
		// The right bar is searched first, so with duplicate ids the right-side item is returned.
		for (ToolBar toolbar : new ToolBar[] { rightToolbar, leftToolbar }) {
			ToolItem[] items = toolbar.getItems();
			for (ToolItem item : items) {
				String btnId = (String) item.getData(KEY_ID);
				if (id.equals(btnId)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Gibt die Toolbar-Composite zurück
	 */
	public Composite getToolbarComposite() {
		// Null before the first build; after a rebuild it is the new composite.
		return this.toolbarComp;
	}

	/**
	 * Uninjiziert alle registrierten Controller
	 */
	@PreDestroy
	public void preDestroy() {
		LOG.info("PreDestory Toolbar. Instanz: {}", this); //$NON-NLS-1$
		// Each controller is uninjected from its own context and removed from the list.
		for (int i = accessControllers.size() - 1; i >= 0; --i) {
			// Alle registrierten Controller müssen uninjected werden
			IButtonController ibc = accessControllers.remove(i);
			ContextInjectionFactory.uninject(ibc, ibc.getContext());
			LOG.debug("Uninjected: {}", ibc); //$NON-NLS-1$
		}
		LOG.info("PreDestory Toolbar beendet. Instanz: {}", this); //$NON-NLS-1$
	}

	/**
	 * Gibt an, ob die Toolbar schon disposed wurde
	 * @return boolean True: Wurde disposed
	 */
	public boolean isDisposed() {
		// True only when both bars are missing or disposed; one live bar makes it false.
		return (rightToolbar == null || rightToolbar.isDisposed()) && (leftToolbar == null
		        || leftToolbar.isDisposed());
	}

	/**
	 * Counts configs the way recreateButtons collects them, without creating widgets:
	 * toolController elements with 3 and 2 children give 5, and a group counts once regardless of
	 * its menu entries.
	 */
	public static int getButtonCount(IExtensionRegistry registry, IConfigurationElement ae) {
		int buttonCount = 0;
		for (IConfigurationElement childElement : ExtensionUtil.getRelatives(registry, ae)) {
			for (IConfigurationElement controllerIce : childElement.getChildren(TB_CONTROLLER)) {
				buttonCount += controllerIce.getChildren().length;
			}
		}
		return buttonCount;
	}
}
