package de.privatra.svnet.common.controls;

import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.osgi.framework.Bundle;
import org.osgi.framework.wiring.BundleWiring;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hilfsklasse für die Übersetzungsaufgaben.
 * <ul>
 * <li>Veranlasst die Veränderung von statischen Texten und Tooltips innerhalb einer
 * Ansicht.</li>
 * </ul>
 */
public class Translator {

  /** Logger für diese Klasse. */
  private static final Logger LOG = LoggerFactory.getLogger(Translator.class);

  /** Postfix für ToolTips in Resources. */
  private static final String TOOLTIP_POSTFIX = "_TT";

  /** Identifier in Resoucendatei für diese Controls. */
  public static final String ID = "l10n.key";

  /** Identifier für Platzhalter in Resources. */
  public static final String PLACEHOLDER = "l10n.ph";

  /** Identifier für ClassLoader, Controls. */
  public static final String CLASSLOADER_ID = "l10n.classloader";

  /** Identifier für Controls, deren Text nicht übersetzt werden soll. */
  public static final String SKIP_TEXT = "l10n.notext";

  /** Identifier für Controls, welche kein ToolTip haben sollen. */
  public static final String SKIP_TOOLTIP = "l10n.noTooltip";

  /**
   * Liefert die {@link BundleWiring} zu einem {@link IConfigurationElement}. Verwendet
   * wird das {@link RegistryContributor} des Configuration Elements. Dann wird das
   * zugehörige Bundle ermittelt und dann das BundleWiring.
   *
   * @param element {@link IConfigurationElement}.
   * @return BundleWiring {@link BundleWiring} oder NULL, wenn nicht gefunden.
   */
  public static final BundleWiring getBundleWiring(IConfigurationElement element) {

    // Welches Bundle hat die Ansicht angemeldet
    RegistryContributor contributor = (RegistryContributor) element.getContributor();

    // Laden und Anzeigen des Bundles
    Bundle bundle = Platform.getBundle(contributor.getActualName());
    // The bundle is looked up by the contributor's name, so the wiring belongs to the plug-in that
    // declared the extension.
    LOG.debug("Bundle for Extension element {}: {}", element.getAttribute("name"),
            bundle.getSymbolicName());

    // Abfragen der BundleWiring
    return bundle.adapt(BundleWiring.class);
  }

  /**
   * Fügt in das data-Property eines SWT-Controls den ClassLoader des Controls ein.
   * Es wird nur eingetragen, wenn dort noch kein ClassLoader vorhanden ist.
   *
   * @param widget {@link Widget}, in dem der ClassLoader eingetragen wird.
   * @param element {@link IConfigurationElement}.
   */
  public static final void addClassLoaderIfNotExists(Widget widget,
          IConfigurationElement element) {

    // The first stored class loader wins, and no bundle lookup happens once one is present.
    if (widget.getData(CLASSLOADER_ID) != null) {
      return;
    }
    // Ermitteln der BundleWiring
    BundleWiring bundleWiring = getBundleWiring(element);

    // Nur Eintragen, wenn noch nicht vorhanden
    addClassLoaderIfNotExists(widget, bundleWiring.getClassLoader());
  }

  /**
   * Fügt in das data-Property eines SWT-Controls einen ClassLoader ein.
   * Es wird nur eingetragen, wenn dort noch kein ClassLoader vorhanden ist.
   *
   * @param widget {@link Widget}, in dem der ClassLoader eingetragen wird.
   * @param classLoader {@link ClassLoader}, welcher dem SWT-Control als
   *            Resourcenstandort notiert wird.
   */
  public static final void addClassLoaderIfNotExists(Widget widget,
          ClassLoader classLoader) {

    if (widget.getData(CLASSLOADER_ID) != null) {
      return;
    }

    // translate later reloads its bundle through this loader for this widget and all its children.
    widget.setData(CLASSLOADER_ID, classLoader);
  }

  /**
   *
   * Diese Methode versetzt textuelle Bestandteile des Controls in die jetzige
   * Landessprache.
   *
   * @param rb {@link ResourceBundle}
   * @param widget {@link Widget}
   */
  public static void translate(ResourceBundle rb, Widget widget) {

    if (widget == null) {
      LOG.debug("Widget ist null");
      return;
    } else if (widget.isDisposed()) {
      LOG.debug("Widget disposed {}", widget);
      return;
    }

    // _Allererst_ Resourcebundle auf Aktualität prüfen, ggf. erzeugen
    ResourceBundle rb2 = rb;
    // Done before anything else: a widget that carries its own class loader reloads the same base
    // name and locale through that loader, and the reloaded bundle is also what its children
    // receive.
    Object classloaderRaw = widget.getData(CLASSLOADER_ID);
    if (classloaderRaw instanceof ClassLoader) {

      rb2 = getResourceBundleForClassLoader(rb.getBaseBundleName(), rb.getLocale(),
              (ClassLoader) classloaderRaw);
    }

    // If reloading through the widget's class loader fails, neither this widget nor any of its
    // children are translated.
    if (rb2 == null) {
      LOG.debug("ResourceBundle ist null");
      return;
    }

    // Neu erzeugen von Id, Text und Tooltip (ph = Platzhalter)
    String newText = "";
    // A missing key leaves these empty, and the empty values overwrite existing text and tooltips
    // unless SKIP_TEXT or SKIP_TOOLTIP is set. Example: ID "save" reads the keys "save" and
    // "save_TT".
    String newToolTip = "";
    String l10Id = "NO_ID";

    Object l10nIdRaw = widget.getData(ID);
    // Any object works as the ID, because only its toString value is used as the key.
    if (l10nIdRaw != null) {
      l10Id = (l10nIdRaw).toString();
    } else {
      LOG.debug("{} hat keine ID", widget);
    }

    // Text setzen
    if (rb2.containsKey(l10Id)) {

      newText = rb2.getString(l10Id);
    } else {
      LOG.debug("Nicht gefunden in Resource: {}", l10Id);
    }

    // Tooltip setzen
    if (rb2.containsKey(l10Id + TOOLTIP_POSTFIX)) {

      newToolTip = rb2.getString(l10Id + TOOLTIP_POSTFIX);
    } else {
      LOG.debug("Nicht gefunden in Resource: {}{}", l10Id, TOOLTIP_POSTFIX);
    }

    // Platzhalter (PH) setzen
    Object placeholder = widget.getData(PLACEHOLDER);
    if (placeholder != null) {
      // The placeholder is passed as one format argument, so text "%s rows" with placeholder 3
      // gives "3 rows". Texts without a specifier are unchanged because extra arguments are
      // ignored.
      newText = String.format(newText, placeholder);
      newToolTip = String.format(newToolTip, placeholder);
    }

    //
    // Replacelogik der einzelnen Widgets
    //

    // Bearbeiten von Kinder. Siehe unten bei ToolBar
    if (widget instanceof Composite) {
      // Children are translated first with rb2, so nested widgets inherit the reloaded bundle
      // unless they carry their own class loader.
      Composite composite = (Composite) widget;
      for (Control ctrl : composite.getChildren()) {
        translate(rb2, ctrl); // Rekursion
      }
    }

    // Bearbeiten von ToolItems.
    if (widget instanceof ToolBar) {
      ToolBar toolBar = (ToolBar) widget;
      for (ToolItem ti : toolBar.getItems()) {
        translate(rb2, ti); // Rekursion
      }
    }

    if (widget instanceof Button) { // Buttons

      Button button = (Button) widget;

      // Text setzen, wenn gewollt. Sonst muss der Text gesetzt sein!
      if (widget.getData(SKIP_TEXT) == null) {
        button.setText(newText);
        // Pack resizes the button to fit the new text length.
        button.pack();
      }

      // Tooltip setzen
      if (widget.getData(SKIP_TOOLTIP) == null) {
        button.setToolTipText(newToolTip);
      }

    } else if (widget instanceof Label) { // Labels

      Label label = (Label) widget;

      // Text setzen, wenn gewollt. Sonst muss der Text gesetzt sein!
      if (widget.getData(SKIP_TEXT) == null) {
        label.setText(newText);
        label.pack();
      }

      // Tooltip setzen
      if (widget.getData(SKIP_TOOLTIP) == null) {
        label.setToolTipText(newToolTip);
      }
    }

    if (widget instanceof CTabFolder) { // Bearbeiten von CTabItems

      CTabFolder tabFolder = (CTabFolder) widget;
      CTabItem[] items = tabFolder.getItems();
      for (CTabItem tabItem : items) {
        translate(rb2, tabItem); // Rekursion
      }
    }

    if (widget instanceof Tree) { // Bearbeiten von TreeItems

      Tree tree = (Tree) widget;
      TreeItem[] items = tree.getItems();
      for (TreeItem treeItem : items) {
        translate(rb2, treeItem); // Rekursion
      }
    }

    if (widget instanceof TreeItem) {

      TreeItem treeItem = (TreeItem) widget;
      TreeItem[] items = treeItem.getItems();
      for (TreeItem treeSubItem : items) {
        translate(rb2, treeSubItem); // Rekursion
      }
    }

    // CTabItem and ToolItem are also Items, so they must be checked before the generic Item
    // branch, which sets only the text.
    if (widget instanceof CTabItem) {

      // Übersetzung von TabItems
      CTabItem item = (CTabItem) widget;
      if (widget.getData(SKIP_TEXT) == null) {
        item.setText(newText);
      }
      if (widget.getData(SKIP_TOOLTIP) == null) {
        item.setToolTipText(newToolTip);
      }

    } else if (widget instanceof ToolItem) {

      // Übersetzung von ToolItems
      ToolItem item = (ToolItem) widget;
      if (widget.getData(SKIP_TEXT) == null) {
        item.setText(newText);
      }
      if (widget.getData(SKIP_TOOLTIP) == null) {
        item.setToolTipText(newToolTip);
      }
    } else if (widget instanceof Item) {

      Item item = (Item) widget;

      // Text setzen, wenn gewollt. Sonst muss der Text gesetzt sein!
      if (widget.getData(SKIP_TEXT) == null) {
        item.setText(newText);
      }
    }

    if (widget instanceof Table) {

      Table table = (Table) widget;
      for (TableColumn column : table.getColumns()) {
        translate(rb2, column); // Rekursion
      }

    } else if (widget instanceof TableColumn) {

      // TableColumn is also an Item, so the Item branch above has already set the same text; this
      // branch adds the tooltip.
      TableColumn column = (TableColumn) widget;

      // Text setzen, wenn gewollt. Sonst muss der Text gesetzt sein!
      if (widget.getData(SKIP_TEXT) == null) {
        column.setText(newText);
      }

      // Tooltip setzen
      if (widget.getData(SKIP_TOOLTIP) == null) {
        column.setToolTipText(newToolTip);
      }
    }
  }

  /**
   * Lädt sicher ein Resource-Bundle für einen speziellen ClassLoader.
   *
   * @param baseName Bundlename
   * @param locale {@link Locale}
   * @param classLoader {@link ClassLoader}
   * @return {@link ResourceBundle} oder NULL, wenn es nicht geladen werden konnte.
   */
  private static ResourceBundle getResourceBundleForClassLoader(String baseName,
          Locale locale, ClassLoader classLoader) {

    // Resourcebundle für den ClassLoader des Widget ermitteln
    try {

      // Any load failure is logged and turned into null, which callers treat as "not translated".
      return ResourceBundle.getBundle(baseName, locale, classLoader);

    } catch (Exception ex) {
      LOG.warn("ResourceBundle '{}' ({}) konnte nicht geladen werden.", baseName,
              classLoader);
    }

    return null;
  }

  /**
   * Liefert einen lokalisierten String aus einem Ressourcen-Bundle.
   *
   * @param rb
   *          Ressourcen-Bundle
   * @param configElement
   *          {@link IConfigurationElement}
   * @param key
   *          Schlüssel, unter dem der String in der Ressourenbundle Datei abgespeichert
   *          sein muss
   * @return der in der Regionseinstellung gültige String unter dem angegebenen Schlüssel
   */
  public static String getLocalizedString(ResourceBundle rb,
          IConfigurationElement configElement, String key) {

    // Reloads rb's base name and locale through the class loader of configElement's contributing
    // bundle.
    return getLocalizedString(rb.getBaseBundleName(), configElement, key, rb.getLocale());
  }

  /**
   * Liefert einen lokalisierten String aus einem Ressourcen-Bundle.
   *
   * @param baseName des Ressourcenbundles.
   * @param configElement {@link IConfigurationElement}
   * @param key Schlüssel, unter dem der String in der Ressourenbundle Datei abgespeichert
   *            sein muss
   * @param locale  {@link Locale}
   * @return der in der Regionseinstellung gültige String unter dem angegebenen Schlüssel
   */
  public static String getLocalizedString(String baseName,
          IConfigurationElement configElement, String key, Locale locale) {

    // The key itself is the fallback for every failure. Example: a missing key "title" returns
    // "title".
    String result = key;

    // Prüfen
    if (configElement == null) {
      LOG.debug("IConfigurationElement ist null.");
      return result;
    }

    // Holen der BundleWiring
    BundleWiring bundleWiring = Translator.getBundleWiring(configElement);
    if (bundleWiring == null) {
      LOG.debug("BundleWiring ist null.");
      return result;
    }

    ClassLoader classLoader = bundleWiring.getClassLoader();

    // Resourcebundle für den ClassLoader des Widget ermitteln.
    ResourceBundle rb = getResourceBundleForClassLoader(baseName, locale, classLoader);
    if (rb != null && rb.containsKey(key)) {
      result = rb.getString(key);
    } else {
      LOG.debug("Nicht gefunden in Resource '{}': '{}'", bundleWiring.getBundle()
              .getSymbolicName(), key);
    }
    return result;
  }

}
