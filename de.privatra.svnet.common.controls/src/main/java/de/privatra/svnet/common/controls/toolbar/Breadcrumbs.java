package de.privatra.svnet.common.controls.toolbar;

import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.Translator;

import java.util.Locale;
import java.util.MissingResourceException;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Breadcrumb component showing the path of the active configuration element.
 * Each ancestor in the path is rendered as a link that opens its view.
 */
public class Breadcrumbs {

  private static final Logger LOG = LoggerFactory.getLogger(Breadcrumbs.class);

  // default margin for the canvas
  private static final int DEFAULT_MARGIN = 5;

  /**
   * Two columns: the placeholder link and the breadcrumb link.
   */
  private static final int GRID_LAYOUT_COLUMNS = 2;

  // just a magic number (at the moment) but this is sufficient to display the
  // whole breadcrumb into the available space
  // without cutting of
  private static final int BREADCRUM_WIDTH = 1012;

  private Link breadcrumbsLink;

  private IConfigurationElement currentShownElement;

  // separator which will be used as delimiter
  private String delimiter = " > ";

  @Inject
  private IStylingEngine styleEngine;
  
  @Inject
  private IPartViewController pvc;

  @Inject
  @Named("org.eclipse.e4.core.locale")
  private Locale currentLocale;

  /**
   * The element is remembered even before createContent, which then renders it.
   */
  @Inject
  @Optional
  private void focusChanged(@Active IConfigurationElement element) {
    // update the label
    loadData(element);
  }

  @PostConstruct
  public void createContent(Composite parent) {

    // setup the composite
    Composite breadcrumbComposite = new Composite(parent, SWT.FILL);
    GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
    breadcrumbComposite.setLayoutData(gd);

    GridLayout gl = new GridLayout(GRID_LAYOUT_COLUMNS, false);
    gl.marginWidth = DEFAULT_MARGIN;
    gl.marginHeight = DEFAULT_MARGIN;
    breadcrumbComposite.setLayout(gl);
    breadcrumbComposite.setBackgroundMode(1);

    // Placeholder in the first grid column, so the breadcrumb sits in the second.
    Link dummyLink = new Link(breadcrumbComposite, SWT.NONE);
    dummyLink.setText(" ");
    // setup the link
    this.breadcrumbsLink = new Link(breadcrumbComposite, SWT.WRAP);

    // Each ancestor link's href is the element's hashCode, which arrives here as event.text.
    this.breadcrumbsLink.addListener(SWT.Selection, new Listener() {

      private static final long serialVersionUID = 3824076506425429129L;

      @Override
      public void handleEvent(Event event) {
        // No element shown yet, so the click is ignored.
        if (currentShownElement == null) {
          return;
        }

        String elementHash = event.text;
        openRecursive(currentShownElement, elementHash);
      }

      /**
       * in this method we will check if the current element is the one to open
       * if not, we will take the parent one and again check, until we find the view to open
       * 
       * @param element
       * @param hashTofind
       */
      private void openRecursive(IConfigurationElement element, String hashTofind) {
        if (element == null) {
          // reached the last possible element
          return;
        }
        
        // Walks up from the shown element, so if two ancestors share a hash, the nearest one
        // opens. With no match nothing opens.
        if(String.valueOf(element.hashCode()).equals(hashTofind)) {
          pvc.openView(element);
        } else {
          Object parentRaw = element.getParent();
          if (parentRaw instanceof IConfigurationElement) {
            IConfigurationElement parent = (IConfigurationElement) parentRaw;
            openRecursive(parent, hashTofind);
          }
          
        }
      }
    });

    GridData gdBreadcrumbsLink = new GridData(SWT.FILL, SWT.NONE, true, false);
    gdBreadcrumbsLink.minimumWidth = BREADCRUM_WIDTH;
    this.breadcrumbsLink.setLayoutData(gdBreadcrumbsLink);

    styleEngine.setClassname(breadcrumbComposite, "breadcrumbs-composite");
    styleEngine.setClassname(this.breadcrumbsLink, "breadcrumbs");

    // Renders an element that focusChanged delivered before the widgets existed.
    if (currentShownElement != null) {
      loadData(currentShownElement);
    }
  }

  /**
   * Remembers the given element and updates the breadcrumb link with its path.
   */
  private void loadData(final IConfigurationElement element) {
    currentShownElement = element;

    // The element stays stored, so a later createContent can render it.
    if (this.breadcrumbsLink == null || breadcrumbsLink.isDisposed()) {
      return;
    }

    this.breadcrumbsLink.setText(createBreadcrumbsLink(element, ""));
    this.breadcrumbsLink.redraw();

  }

  /**
   * Creates a breadcrumb string that can be set to a {@link Link}. Each ancestor
   * element inside this breadcrumb is marked as link element.
   * 
   * @param element
   * @param childChain
   *          breadcrumb built so far
   * @return breadcrumb text for the current element
   */
  private String createBreadcrumbsLink(final IConfigurationElement element, final String childChain) {

    // Only category, menuBranch and viewEntry (case-insensitive) are allowed. Any other type
    // returns "" and drops the chain built so far, so one such ancestor empties the whole
    // breadcrumb.
    String type = element.getName();
    if (!"category".equalsIgnoreCase(type) && !"menuBranch".equalsIgnoreCase(type)
        && !"viewEntry".equalsIgnoreCase(type)) {
      return "";
    }

    String label = element.getAttribute("name");
    String translatedElementName = label;

    // On a failed lookup the raw name attribute is shown.
    try {
      translatedElementName = Translator.getLocalizedString("l10n.breadcrumbs", element, label, currentLocale);
    } catch (NullPointerException | MissingResourceException ex) {
      LOG.warn("Fehler beim Laden der Breadcrumbübersetzung für '{}' {}", label, ex);
    }

    StringBuilder sb = new StringBuilder();

    // The first call has an empty chain, so the shown element is plain text and only ancestors
    // become links. Example: viewEntry "B" under category "A" gives ` <a href="hashOfA">A</a> >
    // B`.
    if (childChain == null || childChain.isEmpty()) {
      sb.append(translatedElementName);
    } else {
      sb.append(" <a href=\"");
      sb.append(element.hashCode());
      sb.append("\">");
      sb.append(translatedElementName);
      sb.append("</a>");
    }

    if (childChain != null && !childChain.isEmpty()) {
      sb.append(delimiter);
      sb.append(childChain);
    }

    // The parent may be an extension rather than an element; recursion stops there.
    Object parentObject = element.getParent();
    if (parentObject != null && parentObject instanceof IConfigurationElement) {
      IConfigurationElement parentElement = (IConfigurationElement) parentObject;
      return createBreadcrumbsLink(parentElement, sb.toString());
    } else {
      return sb.toString();
    }
  }

  /**
   * Re-renders so labels are translated with the now current locale.
   */
  @Inject
  @Optional
  private void getNotifiedLocale(@Named("org.eclipse.e4.core.locale") Locale newLocale) {
    if (this.currentShownElement != null) {
      loadData(this.currentShownElement);
    }
  }
}
