/*
 * Shows the menu entries of one category as a single-selection JFace tree, whose root node comes
 * from MenuUtilService.getAppStructureForCategory for the window context. Selecting a MenuNode
 * expands it and opens its view through the part view controller, unless its configuration element
 * is already the active one in the window context. A tracker injected into the window context
 * reacts to changes of the active IConfigurationElement: it switches the category and selects the
 * matching node. While it does so, isSelecting is set, so neither the selection listener nor the
 * expand listener opens a view in response. Locale changes update the label provider and refresh
 * the tree.
 */
package de.privatra.svnet.common.controls.menu;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.model.IAppStructureNode;
import de.privatra.svnet.common.persistence.services.IParamService;
import de.privatra.svnet.common.util.ExtensionUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Menü der Anwendung
 * 
 */
public class MenuView {

	/**
	 * Einheitliches Logging für diese Klasse
	 */
	private static final Logger LOG = LoggerFactory.getLogger(MenuView.class);

	/**
	 * Styling Service
	 */
	@Inject
	private IStylingEngine engine;

	/**
	 * UI Utility Service
	 */
	@Inject
	private IUiUtils uiUtils;

	/**
	 * Holds the Current Translation Locale
	 */
	@Inject
	@Named("org.eclipse.e4.core.locale")
	private Locale currentLocale;

	@Inject
	MenuUtilService menuUtilService;

	@Inject
	IParamService paramService;

	/**
	 * Öffnet die zu einem Menüeintrag gehörenden Views
	 */
	@Inject
	private IPartViewController pvc;

	/**
	 * Viewer auf dem Baum der Eclipse-Elemente.
	 */
	private TreeViewer tree;

	/**
	 * Context
	 */
	private IEclipseContext windowContext;

	/**
	 * Injected into the window context in createContent and uninjected in preDestroy; its injected
	 * method runs again whenever the active IConfigurationElement changes.
	 */
	private MenuContextTracker menuContextTracker = new MenuContextTracker();

	/**
	 * Name der aktuellen Kategorie
	 */
	private String currentCategory;

	/**
	 * Gesetzt, während die Auswahl programmatisch angepasst wird
	 */
	private boolean isSelecting = false;

	/**
	 * One label provider instance is kept so that translate can change its locale later.
	 */
	private MenuSelectionListener menuSelectionListener = new MenuSelectionListener();
	private MenuViewLabelProvider labelProvider = new MenuViewLabelProvider();

	/**
	 * Create the composite.
	 * 
	 * @param parent
	 */
	@PostConstruct
	public void createContent(final Composite parent, final MWindow window) {

		// CSS id used by the styling engine; the tree itself gets the class "menuTree".
		engine.setId(parent, "menu");

		// SWT.SINGLE keeps the selection to one node, which the selection listener relies on when
		// it reads only getFirstElement.
		tree = new TreeViewer(parent, SWT.FULL_SELECTION | SWT.SINGLE);
		tree.getTree().setLayout(new FillLayout());
		engine.setClassname(tree.getTree(), "menuTree");
		uiUtils.setTestId(tree.getTree(), "menuTree");

		// for tooltips
		ColumnViewerToolTipSupport.enableFor(tree);

		// für die Treebaum-Verwaltung zustaendig:
		tree.setContentProvider(new MenuViewContentProvider());

		tree.setLabelProvider(labelProvider);

		// for sorting:
		tree.setSorter(new MenuViewSorter());

		tree.addSelectionChangedListener(menuSelectionListener);

		// beim Aufklappen eines Knotens diesen auswählen
		tree.getTree().addListener(SWT.Expand, (Listener & Serializable) event -> {

			// Skipped while the tracker adjusts the selection, so programmatic expansion does not
			// trigger a view opening.
			if (!isSelecting && (event != null) && (tree.getTree() != null) && !tree.getTree().isDisposed()) {

				if (!(event.item instanceof TreeItem)) {
					return;
				}
				final TreeItem treeItem = (TreeItem) event.item;
				if (treeItem.isDisposed()) {
					return;
				}
				final Object data = treeItem.getData();

				if (data == null) {
					return;
				}
				final StructuredSelection selection = new StructuredSelection(data);

				// Selecting here fires selectionChanged, which opens the expanded node's view
				// unless it is already active.
				tree.setSelection(selection, true);
				tree.setExpandedState(data, true);
				tree.refresh();

			}

		});

		// windowContext must be set before refreshMenu, because building the tree reads the
		// session and a Boolean flag from it. The empty category matches every category element
		// there, so the first tree lists the entries of all categories.
		windowContext = window.getContext();
		refreshMenu("");

		// Tracker, um auf Fokuswechsel zu reagieren
		ContextInjectionFactory.inject(menuContextTracker, windowContext);
	}

	@PreDestroy
	public void preDestroy() {
		if (windowContext != null && menuContextTracker != null) {

			ContextInjectionFactory.uninject(menuContextTracker, windowContext);
		}
	}

	/**
	 * Aktualisiert den Menübaum
	 * 
	 * @param category
	 *          Die Kategorie, deren Menüeinträge angezeigt werden sollen.
	 */
	public final void refreshMenu(final String category) {
		final Control treeControl = tree.getControl();
		// The tree is rebuilt only when the category changes. For example, a call with "x" after
		// "" rebuilds, while a second call with "x" leaves the tree and its expansion untouched.
		// Because currentCategory starts as null, the first call always builds. The category must
		// not be null.
		if (!category.equals(currentCategory) && treeControl != null && !treeControl.isDisposed()) {
			currentCategory = category;

			final IAppStructureNode categoryNode = menuUtilService.getAppStructureForCategory(category, windowContext);
			tree.setInput(categoryNode);

			// Reapplies the current locale so the new input is labelled and refreshed.
			translate(currentLocale);
		}
	}

	private void translate(final Locale newLocale) {

		// Locale injection can run before createContent, because injected methods are called
		// before @PostConstruct, and the tree is still null then.
		if (tree == null) {
			// Abort, because not created.
			return;
		}

		labelProvider.setLocale(newLocale);
		tree.refresh();

	}

	/**
	 * Runs at injection and again whenever the context locale changes.
	 */
	@Inject
	@Optional
	private void getNotifiedLocale(@Named("org.eclipse.e4.core.locale") final Locale newLocale) {
		translate(newLocale);
	}

	private class MenuSelectionListener implements ISelectionChangedListener {

		@Override
		public void selectionChanged(final SelectionChangedEvent event) {
			try {
				// Selection changes caused by the tracker must not open views.
				if (isSelecting) {
					return;
				}
				final IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();
				final Object selectedObject = structuredSelection.getFirstElement();
				if (selectedObject instanceof MenuNode) {

					final MenuNode menuNode = (MenuNode) selectedObject;
					final IConfigurationElement ice = menuNode.getConfigurationElement();
					tree.setExpandedState(menuNode, true);
					if (windowContext != null) {
						final IConfigurationElement currentIce = windowContext.getActive(IConfigurationElement.class);
						// Compared by identity, so a view that is already active is not opened
						// again.
						if (ice == currentIce) {
							return;
						}
					}

					// einen neue View öffnen:
					LOG.debug("Öffne die View '{}'", ice.getAttribute("name"));

					pvc.openView(ice);
				}
			} catch (final Exception ex) {
				final SvnetException svnetEx = new SvnetException("Es gab Probleme beim Öffnen der View.", ex, this);
				svnetEx.setId("1488198434242");
				throw svnetEx;
			}
		}

	}

	private class MenuContextTracker {

		@Inject
		@Optional
		protected void subscribeNotifiedViewFocus(@Active final IConfigurationElement element) {

			// The new Exception is passed as the last logging argument, so the debug log carries
			// the stack trace of the caller.
			LOG.debug("Aenderung IConfigurationElement in Context: '{}', Quelle: {}", element != null ? element.getAttribute("name") : null, new Exception());
			try {
				// Set before refreshMenu, because setInput and setSelection can fire selection
				// events. The finally block resets it even when an exception occurs.
				isSelecting = true;
				refreshMenu(ExtensionUtil.findCategoryName(element));

				if ((element != null) && (tree != null) && !tree.getTree().isDisposed()) {
					// Category elements are not selected; only the category switch applies to
					// them.
					if (!"category".equals(element.getName())) {

						LOG.info("Markiere Menüeintrag passend zu {}", element.getAttribute("name"));

						final IAppStructureNode categoryNode = (IAppStructureNode) tree.getInput();
						final MenuNode foundNode = menuUtilService.findMenuNode(categoryNode, element);

						boolean alreadySelected = false;
						final IStructuredSelection selection = (IStructuredSelection) tree.getSelection();
						final Iterator<?> iterator = selection.iterator();
						while (iterator.hasNext()) {
							final MenuNode node = (MenuNode) iterator.next();
							if ((node != null) && node.equals(foundNode)) {
								alreadySelected = true;
								break;
							}
						}

						// foundNode is null when no node in the tree has the same extension path,
						// for example when the entry was filtered out for the user.
						if (!alreadySelected && (foundNode != null)) {
							tree.setSelection(new StructuredSelection(foundNode), true);
							tree.setExpandedState(foundNode, true);
						}
					}

				}
			} finally {
				isSelecting = false;

			}

		}

	}

}
